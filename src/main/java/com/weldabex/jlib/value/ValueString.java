/*
 * Wraps a String and parses it on demand for the numeric and boolean accessors, falling back to 0
 * or false when parsing fails. s() and p() replace tab, newline and carriage return with the
 * markers <t>, <n> and <r>, so output stays on one line. o() returns the raw text.
 */
package com.weldabex.jlib.value;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;

public class ValueString extends Value {

    public ValueString () {
        _value = "";
    }

    public ValueString (final String str) {
        _value = (str == null) ? "" : str;
    }

    public ValueString (final Value value) {
        // Uses the source's s(), so an array becomes its compact text, such as [1,2]. ValueNull's
        // null s() gives "".
        _value = (value == null || value.s() == null) ? "" : value.s();
    }

    @Override
    public int i () {
        int num;

        try {
            // parseInt rejects fractions and out-of-range values, so both "1.5" and "99999999999"
            // yield 0.
            num = Integer.parseInt((String)_value);

        }
        catch (Exception e) {
            num = 0;
        }

        return num;
    }

    @Override
    public long l () {
        long num;

        try {
            num = Long.parseLong((String)_value);

        }
        catch (Exception e) {
            num = 0L;
        }

        return num;
    }

    @Override
    public float f () {
        float num;

        try {
            num = Float.parseFloat((String) _value);

        }
        catch (Exception e) {
            num = 0.0f;
        }

        return num;
    }

    @Override
    public double d () {
        double num;

        try {
            num = Double.parseDouble((String) _value);

        }
        catch (Exception e) {
            num = 0.0;
        }

        return num;
    }

    @Override
    public boolean b () {
        boolean result;

        try {
            // parseBoolean gives true only for "true" in any case; "1" and "yes" give false.
            result = Boolean.parseBoolean((String) _value);
        }
        catch (Exception ex) {
            result = false;
        }

        return result;
    }

    @Override
    public Number n () {
        Number result;

        try {
            // Long is tried first so whole numbers stay exact: "42" gives Long 42, "4.2" falls
            // through to Double 4.2, and "abc" gives Integer 0.
            result = Long.valueOf((String)_value);
        }
        catch (Exception ex1) {
            try {
                result = Double.valueOf((String) _value);
            }
            catch (Exception ex2) {
                result = 0;
            }
        }

        return result;
    }

    @Override
    public String s() {
        final String str = (String)_value;

        // replaceAll takes regex patterns, and these single characters match literally; for
        // example, "a\tb" becomes a<t>b.
        return str.replaceAll("\t", "<t>").replaceAll("\n", "<n>").replaceAll("\r", "<r>");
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
        final String str = (String)_value;

        final String formatted = str.replaceAll("\t", "<t>").replaceAll("\n", "<n>").replaceAll("\r", "<r>");

        // Unlike s(), p() wraps the text in double quotes.
        builder.append('"').append(formatted).append('"');
    }
}
