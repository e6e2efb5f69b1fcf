/*
 * Forwards the lifecycle, frame and input callbacks of a ViewOpenGL renderer to native code
 * through a long handle that a subclass builds in createDirector. The handle is created when the
 * surface is created and none is held. It is passed first to every static native call, and reset
 * to 0 after native_onDelete when the surface is destroyed. Each callback and dispatch does
 * nothing while the handle is 0. onSurfaceChanged must run before touch dispatches, since the
 * stored surface height is used to flip Y coordinates.
 */
package com.weldabex.jlib.render;

import com.weldabex.jlib.view.ViewOpenGL;

public abstract class RendererNative implements ViewOpenGL.Renderer {

    /**
     * Timestamp of the previous frame or resume in nanoseconds; the frame delta is measured from
     * it.
     */
    public long _lastNano;
    public long _director;

    public int _wSurface;
    public int _hSurface;

    public abstract long createDirector();

    @Override
    public void onSurfaceCreated() {
        _lastNano = System.nanoTime();
        // An existing handle is kept, so a second surface creation without a destroy in between
        // does not build another director.
        if(_director == 0) _director = createDirector();
    }

    @Override
    public void onSurfaceDestroy() {
        if(_director != 0) {
            native_onDelete(_director);
            _director = 0;
        }
    }

    @Override
    public void onSurfaceChanged(int w, int h) {
        _wSurface = w;
        _hSurface = h;
        if(_director != 0) native_onResize(_director, w, h);
    }

    @Override
    public void onDrawFrame() {
        if(_director != 0) {
            long nano = System.nanoTime();
            // Seconds since the last frame or resume: for example, 16,666,667 ns gives about
            // 0.0167 s.
            double dt = (nano - _lastNano) * 1.0E-9;
            _lastNano = nano;
            native_onUpdate(_director, dt);
        }
    }

    public void dispatchResume() {
        // Restarting the clock here keeps the paused interval out of the first dt after resume.
        _lastNano = System.nanoTime();
        if(_director != 0) native_onResume(_director);
    }

    public void dispatchPause() {
        if(_director != 0) native_onPause(_director);
    }

    public void dispatchTouchMove(int[] ids, float[] xs, float[] ys) {
        if(_director != 0) {
            // Y is flipped in the caller's own array, so it holds bottom-up values afterwards:
            // with a surface height of 1920, y 100 becomes 1820.
            for(int i = 0, size = ys.length; i < size; i++)
                ys[i] = _hSurface - ys[i];
            native_onTouchMove(_director, ids, xs, ys);
        }
    }

    public void dispatchTouchDown(int id, float x, float y) {
        if(_director != 0) native_onTouchDown(_director, id, x, _hSurface - y);
    }

    public void dispatchTouchUp(int id, float x, float y) {
        if(_director != 0) native_onTouchUp(_director, id, x, _hSurface - y);
    }

    public void dispatchTouchCancel(int[] ids, float[] xs, float[] ys) {
        if(_director != 0) {
            for(int i = 0, size = ys.length; i < size; i++)
                ys[i] = _hSurface - ys[i];
            native_onTouchCancel(_director, ids, xs, ys);
        }
    }

    public void dispatchKeyEvent(int keyCode, boolean down) {
        if(_director != 0) native_onKeyEvent(_director, keyCode, down);
    }

    public void dispatchSensorEvent(int type, long time, float x, float y, float z) {
        if(_director != 0) native_onSensorEvent(_director, type, time, x, y, z);
    }

    public static native void native_onResize(long director, int w, int h);
    public static native void native_onUpdate(long director, double dt);
    public static native void native_onPause(long director);
    public static native void native_onResume(long director);
    public static native void native_onDelete(long director);

    public static native void native_onTouchMove(long director, int[] ids, float[] xs, float[] ys);
    public static native void native_onTouchDown(long director, int id, float x, float y);
    public static native void native_onTouchUp(long director, int id, float x, float y);
    public static native void native_onTouchCancel(long director, int[] ids, float[] xs, float[] ys);

    public static native void native_onKeyEvent(long director, int keyCode, boolean down);
    public static native void native_onSensorEvent(long director, int type, long time, float x, float y, float z);
}
