/*
 * Wraps a boxed Number and uses Number's own conversions for the primitive accessors. b() is true
 * for any nonzero value, and the container accessors return new empty collections.
 */
package com.weldabex.jlib.value;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;

public class ValueNumber extends Value {

    public ValueNumber () {
        _value = 0;
    }

    public ValueNumber (final int number) {
        _value = number;
    }

    public ValueNumber (final long number) {
        _value = number;
    }

    public ValueNumber (final float number) {
        _value = number;
    }

    public ValueNumber (final double number) {
        _value = number;
    }

    public ValueNumber (final Number number) {
        // A null Number becomes Integer 0.
        _value = (number == null) ? 0 : number;
    }

    public ValueNumber (final Value value) {
        // Takes the source's n(): the size for containers, 1 or 0 for booleans, and the parsed
        // number for strings. A source with no number, such as ValueNull, gives 0.
        _value = (value == null || value.n() == null) ? 0 : value.n();
    }

    @Override
    public Number n () {
        return (Number)_value;
    }

    @Override
    public int i () {
        // intValue truncates; for example, 3.9 gives 3.
        return ((Number)_value).intValue();
    }

    @Override
    public long l () {
        return ((Number)_value).longValue();
    }

    @Override
    public float f () {
        return ((Number)_value).floatValue();
    }

    @Override
    public double d () {
        return ((Number)_value).doubleValue();
    }

    @Override
    public boolean b () {
        // The comparison is done as a double, so 0 and 0.0 give false and 0.5 gives true.
        return ((Number)_value).doubleValue() != 0;
    }

    @Override
    public String s() {
        // Uses the boxed type's toString, so a Double 2 prints as 2.0 while an Integer 2 prints as
        // 2.
        return _value.toString();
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
        return _value;
    }

    @Override
    public void p (final StringBuilder builder, final String tabs) {
        builder.append(_value);
    }
}
