/*
 * Converts sizes given in a design resolution, or as fractions, into pixels of the current window.
 * init reads the default display's metrics and picks the landscape or portrait setup from the
 * rotation. It then stores the window size and the reciprocal of the scaled design size for each
 * axis. The design and ratio methods only multiply by these fields, so init must run first. Status
 * and navigation bar sizes come from system dimen resources and are added or subtracted according
 * to the screen and hideNav flags.
 */
package com.weldabex.jlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;

public class Dimens {
    public DisplayMetrics _metrics;
    public int _wWindow;
    public float _wWin;
    public float _wRec;
    public int _hWindow;
    public float _hWin;
    public float _hRec;

    public static int getStatusBarHeight(Context ctx) {
        Resources resources = ctx.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
    public static int getNavigationBarWidth(Context ctx) {
        Resources resources = ctx.getResources();
        int id = resources.getIdentifier("navigation_bar_width", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
    public static int getNavigationBarHeight(Context ctx) {
        Resources resources = ctx.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public Dimens() {
        _metrics = new DisplayMetrics();
    }

    public void init(Activity activity) {
        init(activity, false, false);
    }
    public void init(Activity activity, int dW, int dH) {
        init(activity, false, false, dW, dH);
    }
    public void init(Activity activity, boolean screen, boolean hideNav) {
        init(activity, screen, hideNav, -1, -1);
    }
    public void init(Activity activity, boolean screen, boolean hideNav, int dW, int dH) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(_metrics);
        // Rotation values 1 and 3 are the 90 and 270 degree turns; for them the design width and
        // height are swapped, so design sizes are given for the unrotated display.
        if ((display.getRotation() & 1) != 0) setupLandscape(activity, screen, hideNav, dH, dW);
        else setupPortrait(activity, screen, hideNav, dW, dH);
    }

    public void setupLandscape(Activity activity, boolean screen, boolean hideNav, int dW, int dH) {
        int statusBarHeight = getStatusBarHeight(activity);
        int navBarWidth = getNavigationBarWidth(activity);
        // The navigation bar width is added to get the full screen width; the window width
        // includes it only when hideNav is set.
        int sW = _metrics.widthPixels + navBarWidth;
        int wW = hideNav ? _metrics.widthPixels + navBarWidth : _metrics.widthPixels;
        if(dW <= 0) dW = sW;
        _wWindow = wW;
        _wWin = _wWindow;
        // designw(size) works out to about size * sW / dW: with sW 1920, wW 1800 and dW 960,
        // round(900) gives _wRec = 1/900, and designw(100) = 100 / 900 * 1800 = 200.
        _wRec = 1.f / (dW > 0 ? Math.round((float) wW / sW * dW) : wW);
        int sH = _metrics.heightPixels;
        int wH = _metrics.heightPixels;
        if(dH <= 0) dH = sH;
        if (!screen) wH -= statusBarHeight;
        _hWindow = wH;
        _hWin = _hWindow;
        _hRec = 1.f / (dH > 0 ? Math.round((float) wH / sH * dH) : wH);
        Log.i(String.format(Locale.US, "bar: {%d, %d}", statusBarHeight, navBarWidth));
        Log.i(String.format(Locale.US, "display: {%d, %d}", _metrics.widthPixels, _metrics.heightPixels));
        Log.i(String.format(Locale.US, "design: {%d, %d}", dW, dH));
        Log.i(String.format(Locale.US, "screen: {%d, %d}", sW, sH));
        Log.i(String.format(Locale.US, "window: {%d, %d}", wW, wH));
    }
    public void setupPortrait(Activity activity, boolean screen, boolean hideNav, int dW, int dH) {
        int statusBarHeight = getStatusBarHeight(activity);
        int navBarHeight = getNavigationBarHeight(activity);
        int sW = _metrics.widthPixels;
        int wW = _metrics.widthPixels;
        if(dW <= 0) dW = sW;
        _wWindow = wW;
        _wWin = _wWindow;
        // In portrait no bar is counted on the width, so window and screen width match and the
        // design width is used directly.
        _wRec = 1.f / dW;
        // The defaults make design units equal pixels: height 1800, nav bar 120 and status bar 60
        // give sH and dH of 1920 and wH of 1740, so _hRec is 1/1740 and designh(s) returns s.
        int sH = _metrics.heightPixels + navBarHeight;
        int wH = _metrics.heightPixels;
        if(dH <= 0) dH = sH;
        if (!screen) wH -= statusBarHeight;
        if (hideNav) wH += navBarHeight;
        _hWindow = wH;
        _hWin = _hWindow;
        _hRec = 1.f / (dH > 0 ? Math.round((float) wH / sH * dH) : wH);
        Log.i(String.format(Locale.US, "bar: {%d, %d}", statusBarHeight, navBarHeight));
        Log.i(String.format(Locale.US, "display: {%d, %d}", _metrics.widthPixels, _metrics.heightPixels));
        Log.i(String.format(Locale.US, "design: {%d, %d}", dW, dH));
        Log.i(String.format(Locale.US, "screen: {%d, %d}", sW, sH));
        Log.i(String.format(Locale.US, "window: {%d, %d}", wW, wH));
    }

    public int windoww() { return _wWindow; }
    public int windowh() { return _hWindow; }
    public float designw(float size) { return (_wRec * size) * _wWin; }
    public float designh(float size) { return (_hRec * size) * _hWin; }
    public float ratiow(float ratio) { return ratio * _wWin; }
    public float ratioh(float ratio) { return ratio * _hWin; }
    /**
     * The integer forms round and never return less than 1, so zero, negative or tiny sizes still
     * give one pixel.
     */
    public int designwi(float size) { return Math.max(Math.round((_wRec * size) * _wWin), 1); }
    public int designhi(float size) { return Math.max(Math.round((_hRec * size) * _hWin), 1); }
    public int ratiowi(float ratio) { return Math.max(Math.round(ratio * _wWin), 1); }
    public int ratiohi(float ratio) { return Math.max(Math.round(ratio * _hWin), 1); }
}
