/*
 * Wraps a JSON object as a LinkedHashMap from key to Value, kept in insertion order. Numeric
 * accessors give the entry count, and b() reports whether the map is non-empty. a() lists the
 * values in key order and drops the keys. s() builds compact text and p() builds indented text;
 * both walk the keys in order and delegate to each value's own s() or p(). o() rebuilds a
 * JSONObject.
 */
package com.weldabex.jlib.value;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ValueMap extends Value {

    public ValueMap () {
        _value = new LinkedHashMap<String, Value>();
    }

    public ValueMap (final LinkedHashMap<String, Value> map) {
        // The given map is stored without copying, so it stays shared with the caller.
        _value = (map == null) ? new LinkedHashMap<String, Value>() : map;
    }

    public ValueMap (final Value value) {
        // Uses the source's m(): the map itself for a map, an index-keyed map for an array, and an
        // empty map otherwise; for example, the array [true] becomes {"0":true}.
        _value = (value == null) ? new LinkedHashMap<String, Value>() : value.m();
    }

    @Override
    public Number n () {
        // The entry count; for example, {"a":1,"b":2} gives 2.
        return ((LinkedHashMap<String, Value>)_value).size();
    }

    @Override
    public int i () {
        return ((LinkedHashMap<String, Value>)_value).size();
    }

    @Override
    public long l () {
        return ((LinkedHashMap<String, Value>)_value).size();
    }

    @Override
    public float f () {
        return ((LinkedHashMap<String, Value>)_value).size();
    }

    @Override
    public double d () {
        return ((LinkedHashMap<String, Value>)_value).size();
    }

    @Override
    public boolean b () {
        return (((LinkedHashMap<String, Value>)_value).size() != 0);
    }

    @Override
    public String s() {
        final LinkedHashMap<String, Value> map = (LinkedHashMap<String, Value>)_value;

        final int size = map.size();

        final String result;

        if (size > 0) {
            final StringBuilder builder = new StringBuilder(size << 4);

            builder.append('{');

            final Iterator<String> iter = map.keySet().iterator();

            // size > 0 guarantees a first key. It is written before the loop so that commas fall
            // only between entries.
            final String firstKey = iter.next();

            // Keys are written as they stand between quotes, and each value writes itself through
            // its own s().
            builder.append('"').append(firstKey).append("\":").append(map.get(firstKey).s());

            while (iter.hasNext()) {
                final String nextKey = iter.next();

                builder.append(",\"").append(nextKey).append("\":").append(map.get(nextKey).s());
            }

            builder.append('}');

            result = builder.toString();
        }
        else {
            result = "{}";
        }

        return result;
    }

    @Override
    public ArrayList<Value> a () {
        final LinkedHashMap<String, Value> map = (LinkedHashMap<String, Value>)_value;

        final int size = map.size();

        final ArrayList<Value> result;

        if (size > 0) {
            result = new ArrayList<Value>(size);

            final Set<String> keys = map.keySet();

            for (final String key : keys) {
                // Values follow key insertion order, so {"a":1,"b":2} gives [1,2].
                result.add(map.get(key));
            }
        }
        else {
            result = new ArrayList<Value>();
        }

        return result;
    }

    @Override
    public LinkedHashMap<String, Value> m () {
        return (LinkedHashMap<String, Value>)_value;
    }

    @Override
    public Object o () throws JSONException {
        final LinkedHashMap<String, Value> mapFrom = (LinkedHashMap<String, Value>)_value;

        final Set<String> keys = mapFrom.keySet();

        final JSONObject mapTo = new JSONObject();

        for (final String key : keys) {
            mapTo.put(key, mapFrom.get(key).o());
        }

        return mapTo;
    }

    @Override
    public void p (final StringBuilder builder, final String tabs) {
        final LinkedHashMap<String, Value> map = (LinkedHashMap<String, Value>)_value;

        final int size = map.size();

        if (size > 0) {
            // Uses the same layout as ValueArray.p: one entry per line, two spaces deeper, with
            // the closing brace back at the caller's indentation.
            final String nextTab = tabs + "  ";

            builder.append("{\n").append(nextTab);

            final Iterator<String> iter = map.keySet().iterator();

            final String firstKey = iter.next();

            builder.append('"').append(firstKey).append("\":");

            // Nested containers receive nextTab, so their closing brackets line up with their
            // key's line.
            map.get(firstKey).p(builder, nextTab);

            while (iter.hasNext()) {
                final String nextKey = iter.next();

                builder.append(",\n").append(nextTab).append('"').append(nextKey).append("\":");

                map.get(nextKey).p(builder, nextTab);
            }

            builder.append('\n').append(tabs).append("}");
        }
        else {
            // An empty map prints inline as {}.
            builder.append("{}");
        }
    }
}
