/*
 * Represents JSON null and never sets _value. Most accessors return zero, false or new empty
 * collections, but n(), s() and o() return null. Only p() writes the literal text null.
 */
package com.weldabex.jlib.value;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;

public class ValueNull extends Value {

    public ValueNull () {

    }

    /**
     * The source value is ignored, so any conversion to null produces the same empty node.
     */
    public ValueNull (final Value value) {

    }

    @Override
    public Number n () {
        return null;
    }

    @Override
    public int i () {
        return 0;
    }

    @Override
    public long l () {
        return 0;
    }

    @Override
    public float f () {
        return 0.0f;
    }

    @Override
    public double d () {
        return 0.0;
    }

    @Override
    public boolean b () {
        return false;
    }

    @Override
    public String s() {
        return null;
    }

    @Override
    public ArrayList<Value> a () {
        return new ArrayList<Value>();
    }

    @Override
    public LinkedHashMap<String, Value> m () {
        return new LinkedHashMap<String, Value>();
    }

    @Override
    public Object o () throws JSONException {
        return null;
    }

    @Override
    public void p (final StringBuilder builder, final String tabs) {
        builder.append("null");
    }
}
