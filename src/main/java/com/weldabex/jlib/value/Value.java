/*
 * Wraps parsed JSON in a tree of Value nodes. fromJson tokenizes text with org.json, and fromObj
 * dispatches each parsed object to a subclass by its runtime type, recursing through fromMap and
 * fromArr for objects and arrays. Each subclass keeps its payload in the shared _value field and
 * answers all the accessors, converting where the kind differs. o() rebuilds org.json objects for
 * toJson, while toString walks p() to build indented text. format combines parsing and indented
 * printing.
 */
package com.weldabex.jlib.value;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

abstract public class Value implements Serializable {

    /**
     * Holds the subclass's payload: an ArrayList for ValueArray, a LinkedHashMap for ValueMap, a
     * Boolean, Number or String for the scalars, and nothing for ValueNull; subclasses cast it on
     * every access, so it must match the subclass's type.
     */
    public Object _value;

    public Value () {

    }

    public static Value fromObj (final Object obj) throws JSONException {
        final Value result;

        // Both Java null and org.json's NULL sentinel become ValueNull, so JSON nulls appear in
        // the tree as nodes rather than as missing entries.
        if (obj == null || obj == JSONObject.NULL) {
            result = new ValueNull();
        }
        else if (obj instanceof JSONObject) {
            result = fromMap((JSONObject)obj);
        }
        else if (obj instanceof JSONArray) {
            result = fromArr((JSONArray)obj);
        }
        else if (obj instanceof String) {
            result = new ValueString((String)obj);
        }
        else if (obj instanceof Number) {
            result = new ValueNumber((Number)obj);
        }
        else if (obj instanceof Boolean) {
            result = new ValueBoolean((Boolean)obj);
        }
        else {
            // Any other type aborts the whole conversion, because the exception propagates up
            // through the nested fromMap and fromArr calls.
            throw new JSONException("Unknown Type: " + obj.getClass());
        }

        return result;
    }

    public static Value fromMap (final JSONObject obj) throws JSONException {
        // LinkedHashMap keeps the order in which the key iterator yields keys, and that order then
        // drives s(), p() and o() output.
        final LinkedHashMap<String, Value> map = new LinkedHashMap<String, Value>(obj.length());
        final Iterator<String> iter = obj.keys();

        while (iter.hasNext()) {
            final String key = iter.next();

            final Object value = obj.get(key);

            map.put(key, fromObj(value));
        }

        return new ValueMap(map);
    }

    public static Value fromArr (final JSONArray obj) throws JSONException {
        final int length = obj.length();

        final ArrayList<Value> arr = new ArrayList<Value>(length);

        for (int i = 0; i < length; ++i) {
            final Object item = obj.get(i);

            arr.add(fromObj(item));
        }

        return new ValueArray(arr);
    }

    public static Value fromJson (final String data) throws JSONException {
        final JSONTokener tokener = new JSONTokener(data);

        // nextValue reads a single JSON value, so "5" gives a ValueNumber and "{...}" gives a
        // ValueMap; any text after that first value is not examined here.
        return fromObj(tokener.nextValue());
    }

    public static String toJson (final Value value) throws JSONException {
        // o() converts the tree back into org.json objects, whose toString gives compact JSON.
        return value.o().toString();
    }

    public static String format (final String data) {
        String result;

        try {
            final Value value = Value.fromJson(data);

            // toString gives the indented p() form, not compact JSON.
            result = value.toString();
        }
        catch (Exception ex) {
            // Any failure, including a parse error, reaches the caller only as a null result.
            ex.printStackTrace();

            result = null;
        }

        return result;
    }

    // value as a list
    abstract public ArrayList<Value> a ();

    // value as a map
    abstract public LinkedHashMap<String, Value> m ();

    // value as a number
    abstract public Number n ();

    // value as an int
    abstract public int i ();

    // value as a long
    abstract public long l ();

    // value as a float
    abstract public float f ();

    // value as a double
    abstract public double d ();

    // value as a boolean
    abstract public boolean b ();

    // value as a compact string
    abstract public String s ();

    // value as an org.json object
    abstract public Object o () throws JSONException;

    @Override
    public String toString () {
        final StringBuilder builder = new StringBuilder();

        // Starts with no indentation; each container level adds two spaces for its children.
        p(builder, "");

        return builder.toString();
    }

    // appends an indented representation of the value
    abstract public void p (final StringBuilder builder, final String tabs);
}
