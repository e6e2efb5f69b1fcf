/*
 * Wraps a Boolean. Numeric accessors map true to 1 and false to 0, and the container accessors
 * return new empty collections.
 */
package com.weldabex.jlib.value;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;

public class ValueBoolean extends Value {

    public ValueBoolean () {
        _value = false;
    }

    public ValueBoolean (final boolean value) {
        _value = value;
    }

    public ValueBoolean (final Value value) {
        // Uses the source's b(): a nonzero number, a non-empty container, or the string "true" in
        // any case gives true.
        _value = (value == null) ? false : value.b();
    }

    @Override
    public Number n () {
        return ((Boolean)_value).booleanValue() ? 1 : 0;
    }

    @Override
    public int i () {
        return ((Boolean)_value).booleanValue() ? 1 : 0;
    }

    @Override
    public long l () {
        return ((Boolean)_value).booleanValue() ? 1L : 0L;
    }

    @Override
    public float f () {
        return ((Boolean)_value).booleanValue() ? 1.0f : 0.0f;
    }

    @Override
    public double d () {
        return ((Boolean)_value).booleanValue() ? 1.0 : 0.0;
    }

    @Override
    public boolean b () {
        return ((Boolean)_value).booleanValue();
    }

    @Override
    public String s() {
        return _value.toString();
    }

    @Override
    public ArrayList<Value> a () {
        // A new list is returned on each call, so adding to it does not change this value.
        return new ArrayList<Value>();
    }

    @Override
    public LinkedHashMap<String, Value> m () {
        return new LinkedHashMap<String, Value>();
    }

    @Override
    public Object o () throws JSONException {
        // The Boolean is returned as is, which org.json accepts as a value.
        return _value;
    }

    @Override
    public void p (final StringBuilder builder, final String tabs) {
        builder.append(_value);
    }
}
