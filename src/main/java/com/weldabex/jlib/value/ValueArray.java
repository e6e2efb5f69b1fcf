/*
 * Wraps a JSON array as an ArrayList of Value. Numeric accessors report the element count, and b()
 * reports whether the array is non-empty. m() re-keys the elements by their index as strings. s(),
 * o() and p() call the same method on each element, so nested output comes from each element's own
 * subclass.
 */
package com.weldabex.jlib.value;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class ValueArray extends Value {

    public ValueArray () {
        _value = new ArrayList<Value>();
    }

    public ValueArray (final ArrayList<Value> list) {
        // The given list is stored as is, not copied, so changes through either reference show in
        // both.
        _value = (list == null) ? new ArrayList<Value>() : list;
    }

    public ValueArray (final Value value) {
        // Takes the source's a(): the list itself for an array, the values of a map in key order,
        // or an empty list for scalars and null.
        _value = (value == null) ? new ArrayList<Value>() : value.a();
    }

    @Override
    public Number n () {
        // The element count; for example, [1,"x",null] gives 3 from every numeric accessor.
        return ((ArrayList<Value>)_value).size();
    }

    @Override
    public int i () {
        return ((ArrayList<Value>)_value).size();
    }

    @Override
    public long l () {
        return ((ArrayList<Value>)_value).size();
    }

    @Override
    public float f () {
        return ((ArrayList<Value>)_value).size();
    }

    @Override
    public double d () {
        return ((ArrayList<Value>)_value).size();
    }

    @Override
    public boolean b () {
        return (((ArrayList<Value>)_value).size() != 0);
    }

    @Override
    public String s() {
        final ArrayList<Value> arr = (ArrayList<Value>)_value;

        final int size = arr.size();

        final String result;

        if (size > 0) {
            // The initial capacity assumes about 16 characters per element, since size << 4 equals
            // size * 16.
            final StringBuilder builder = new StringBuilder(size << 4);

            // The first element is written before the loop so that commas fall only between
            // elements.
            builder.append('[').append(arr.get(0).s());

            for (int i = 1; i < size; ++i) {
                builder.append(',').append(arr.get(i).s());
            }

            builder.append(']');

            result = builder.toString();
        }
        else {
            result = "[]";
        }

        return result;
    }

    @Override
    public ArrayList<Value> a () {
        return (ArrayList<Value>)_value;
    }

    @Override
    public LinkedHashMap<String, Value> m () {
        final ArrayList<Value> arr = (ArrayList<Value>)_value;

        final int size = arr.size();

        final LinkedHashMap<String, Value> result;

        if (size > 0) {
            result = new LinkedHashMap<String, Value>(size);

            for (int i = 0; i < size; ++i) {
                // Keys are the decimal indexes, so ["x","y"] becomes {"0":"x","1":"y"}, holding
                // the same element objects.
                result.put(Integer.toString(i), arr.get(i));
            }
        }
        else {
            result = new LinkedHashMap<String, Value>();
        }

        return result;
    }

    @Override
    public Object o () throws JSONException {
        final ArrayList<Value> arrFrom = (ArrayList<Value>)_value;

        final JSONArray arrTo = new JSONArray();

        for (final Value value : arrFrom) {
            arrTo.put(value.o());
        }

        return arrTo;
    }

    @Override
    public void p (final StringBuilder builder, final String tabs) {
        final ArrayList<Value> arr = (ArrayList<Value>)_value;

        final int size = arr.size();

        if (size > 0) {
            // Elements go on their own lines, two spaces deeper than tabs, and the closing bracket
            // returns to the caller's indentation.
            final String nextTab = tabs + "  ";

            builder.append("[\n").append(nextTab);

            arr.get(0).p(builder, nextTab);

            for (int i = 1; i < size; ++i) {
                builder.append(",\n").append(nextTab);

                arr.get(i).p(builder, nextTab);
            }

            builder.append('\n').append(tabs).append("]");
        }
        else {
            // An empty array prints inline, with no newline.
            builder.append("[]");
        }
    }
}
