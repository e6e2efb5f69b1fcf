/*
 * Holds only nested callback interfaces: a no-argument event, a render hook taking a view and
 * canvas, and int-returning callbacks that receive a new int, boolean or float value, or, for int
 * and float, the new and previous values.
 */
package com.weldabex.jlib.utils;

import android.graphics.Canvas;
import android.view.View;

public class Interfaces {
    public interface OnCallbackListener {
        void onEvent();
    }
    public interface OnRenderListener {
        int render(View view, Canvas canvas);
    }
    public interface OnIntegerValuedListener {
        int onValued(int value);
    }
    public interface OnBooleanValuedListener {
        int onValued(boolean value);
    }
    public interface OnFloatValuedListener {
        int onValued(float value);
    }
    public interface OnIntegerChangedListener {
        int onChanged(int value, int prevValue);
    }
    public interface OnFloatChangedListener {
        int onChanged(float value, float prevValue);
    }
}
