// Stand-in for the app's native engine (its C++ directors and GL renderer), which is not rebuilt
// here: Robolectric shadows of the native methods of RendererNative, ViewPost and ViewShow. Each
// call is logged under the tag "engine" with its director, its arguments and its thread. ViewPost's
// filter hands back a copy of the last input (no filtering); ViewShow keeps the last image.
package com.weldabex.jlib.shadows;

import android.graphics.Bitmap;
import android.util.Log;

import com.weldabex.jlib.render.RendererNative;
import com.weldabex.jlib.view.ViewPost;
import com.weldabex.jlib.view.ViewShow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Native engine calls here only log and record. Directors get ids from one counter shared by
 * ViewPost and ViewShow, which starts at 1 and never reuses an id, and every access to _images
 * synchronizes on the map. filter calls its callback before it returns, on the caller's thread.
 * setPreview and initParams do nothing with their values beyond logging them.
 */
public class ShadowEngine {

    public static final String TAG = "engine";

    static long _lastDirector;
    /** The last bitmap handed to each director, as ViewPost's input or ViewShow's image. */
    public static final HashMap<Long, Bitmap> _images = new HashMap<Long, Bitmap>();

    static synchronized long newDirector(String owner) {
        log(++_lastDirector, "create", owner);
        return _lastDirector;
    }

    static void log(long director, String call, Object... args) {
        Log.i(TAG, "director " + director + " " + call + Arrays.deepToString(args)
            + " on " + Thread.currentThread().getName());
    }

    @Implements(RendererNative.class)
    public static class ShadowRendererNative {
        @Implementation
        public static void native_onResize(long director, int w, int h) { log(director, "onResize", w, h); }
        @Implementation
        public static void native_onUpdate(long director, double dt) { log(director, "onUpdate", dt); }
        @Implementation
        public static void native_onPause(long director) { log(director, "onPause"); }
        @Implementation
        public static void native_onResume(long director) { log(director, "onResume"); }
        @Implementation
        public static void native_onDelete(long director) { log(director, "onDelete"); }
        @Implementation
        public static void native_onTouchMove(long director, int[] ids, float[] xs, float[] ys) { log(director, "onTouchMove", ids, xs, ys); }
        @Implementation
        public static void native_onTouchDown(long director, int id, float x, float y) { log(director, "onTouchDown", id, x, y); }
        @Implementation
        public static void native_onTouchUp(long director, int id, float x, float y) { log(director, "onTouchUp", id, x, y); }
        @Implementation
        public static void native_onTouchCancel(long director, int[] ids, float[] xs, float[] ys) { log(director, "onTouchCancel", ids, xs, ys); }
        @Implementation
        public static void native_onKeyEvent(long director, int keyCode, boolean down) { log(director, "onKeyEvent", keyCode, down); }
        @Implementation
        public static void native_onSensorEvent(long director, int type, long time, float x, float y, float z) { log(director, "onSensorEvent", type, time, x, y, z); }
    }

    @Implements(ViewPost.class)
    public static class ShadowViewPost extends ShadowViewGroup {
        @Implementation
        public static long createDirector(final ViewPost thiz) { return newDirector("ViewPost"); }
        @Implementation
        public static void setInput(final long director, final Bitmap input) {
            log(director, "setInput", input);
            synchronized (_images) { _images.put(director, input); }
        }
        @Implementation
        public static void setPreview(final long director, final int preview) { log(director, "setPreview", preview); }
        @Implementation
        public static void initParams(final long director, final int filter, final float[] fparams, final int[] iparams) {
            log(director, "initParams", filter, fparams, iparams);
        }
        @Implementation
        public static void filter(final long director, final ViewPost.FilterCallback callback) {
            log(director, "filter", callback);
            Bitmap input;
            synchronized (_images) { input = _images.get(director); }
            callback.onResult(input == null ? null : input.copy(input.getConfig(), true));
        }
    }

    @Implements(ViewShow.class)
    public static class ShadowViewShow extends ShadowViewGroup {
        @Implementation
        public static long createDirector() { return newDirector("ViewShow"); }
        @Implementation
        public static void resetImage(final long director, final Bitmap bitmap) {
            log(director, "resetImage", bitmap);
            synchronized (_images) { _images.put(director, bitmap); }
        }
    }
}
