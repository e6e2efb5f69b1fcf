/*
 * Thin static wrappers over android.util.Log that tag every entry "jlib"; d, i, w and e go through
 * println, which splits the message on newlines so each line becomes its own entry, while v passes
 * the message whole.
 */
package com.weldabex.jlib.utils;

public class Log
{
    public static final String LOG_TAG = "jlib";

    public static void v(String message) {
        android.util.Log.v(LOG_TAG, message);
    }

    public static void d(String message) {
        println(android.util.Log.DEBUG, LOG_TAG, message);
    }

    public static void i(String message) {
        println(android.util.Log.INFO, LOG_TAG, message);
    }

    public static void w(String message) {
        println(android.util.Log.WARN, LOG_TAG, message);
    }

    public static void e(String message) {
        println(android.util.Log.ERROR, LOG_TAG, message);
    }

    // prints the message to stderr and terminates the process
    public static void a(String err)
    {
        System.err.print(err);
        System.exit(-1);
    }

    // logs the current thread and the calling class and method
    public static void c() {
        Thread cur = Thread.currentThread();
        StackTraceElement[] stack = cur.getStackTrace();
        // The frame at index 3 of the current thread's stack trace is the one written, at debug
        // level, as thread::class::method().
        android.util.Log.d(LOG_TAG, cur.getName() + "::" + stack[3].getClassName() + "::" + stack[3].getMethodName() + "()");
    }

    public static void println(int priority, String tag, String message) {
        // String.split drops trailing empty strings, so "a\n\nb\n" logs three entries including a
        // blank one, and an empty message still logs one empty entry.
        String[] lines = message.split("\n");
        for(String line : lines) {
            android.util.Log.println(priority, tag, line);
        }
    }
}
