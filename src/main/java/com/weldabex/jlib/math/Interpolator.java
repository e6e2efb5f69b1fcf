package com.weldabex.jlib.math;

/**
 * Colors and scalars interpolation
 */
public class Interpolator
{
    /**
     * Interpolates from "src" color to "dst" color linearly
     * @param src source color value
     * @param dst target color value
     * @param p relative position [0..1] for interpolation between source and target
     */
    public static int makeColor(int src, int dst, float p)
    {
        // Channels are unpacked as ARGB; the mask removes the sign bits the arithmetic shift
        // copies from a set alpha byte.
        float sa = (src >> 24) & 0xff, sr = (src >> 16) & 0xff, sg = (src >> 8) & 0xff, sb = (src) & 0xff;
        float da = (dst >> 24) & 0xff, dr = (dst >> 16) & 0xff, dg = (dst >> 8) & 0xff, db = (dst) & 0xff;

        // p is not clamped, so values outside 0..1 extrapolate; the clamp below keeps each channel
        // in 0..255.
        float a = sa + (da - sa) * p;
        float r = sr + (dr - sr) * p;
        float g = sg + (dg - sg) * p;
        float b = sb + (db - sb) * p;

        int res = 0;
        // Example: alpha 0 to 255 at p = 0.5 gives 127.5, rounded to 128.
        res |= Math.min(255, Math.max(0, Math.round(a))) << 24;
        res |= Math.min(255, Math.max(0, Math.round(r))) << 16;
        res |= Math.min(255, Math.max(0, Math.round(g))) << 8;
        res |= Math.min(255, Math.max(0, Math.round(b)));
        return res;
    }

    /**
     * Interpolates from "src" color to "dst" color linearly
     * @param src source color value
     * @param dst target color value
     * @param pc relative position [0..1] for interpolation between source and target color channels
     * @param pa relative position [0..1] for interpolation between alpha channels
     */
    public static int makeColor(int src, int dst, float pc, float pa)
    {
        float sa = (src >> 24) & 0xff, sr = (src >> 16) & 0xff, sg = (src >> 8) & 0xff, sb = (src) & 0xff;
        float da = (dst >> 24) & 0xff, dr = (dst >> 16) & 0xff, dg = (dst >> 8) & 0xff, db = (dst) & 0xff;

        // Alpha follows pa, while the three color channels share pc.
        float a = sa + (da - sa) * pa;
        float r = sr + (dr - sr) * pc;
        float g = sg + (dg - sg) * pc;
        float b = sb + (db - sb) * pc;

        int res = 0;
        res |= Math.min(255, Math.max(0, Math.round(a))) << 24;
        res |= Math.min(255, Math.max(0, Math.round(r))) << 16;
        res |= Math.min(255, Math.max(0, Math.round(g))) << 8;
        res |= Math.min(255, Math.max(0, Math.round(b)));
        return res;
    }

    /**
     * Interpolates from "src" color to "dst" color linearly
     * @param src source color value
     * @param dst target color value
     * @param pr relative position [0..1] for interpolation between source and target
     * @param pg relative position [0..1] for interpolation between source and target
     * @param pb relative position [0..1] for interpolation between source and target
     * @param pa relative position [0..1] for interpolation between source and target
     */
    public static int makeColor(int src, int dst, float pr, float pg, float pb, float pa)
    {
        float sa = (src >> 24) & 0xff, sr = (src >> 16) & 0xff, sg = (src >> 8) & 0xff, sb = (src) & 0xff;
        float da = (dst >> 24) & 0xff, dr = (dst >> 16) & 0xff, dg = (dst >> 8) & 0xff, db = (dst) & 0xff;

        // Each channel has its own position.
        float a = sa + (da - sa) * pa;
        float r = sr + (dr - sr) * pr;
        float g = sg + (dg - sg) * pg;
        float b = sb + (db - sb) * pb;

        int res = 0;
        res |= Math.min(255, Math.max(0, Math.round(a))) << 24;
        res |= Math.min(255, Math.max(0, Math.round(r))) << 16;
        res |= Math.min(255, Math.max(0, Math.round(g))) << 8;
        res |= Math.min(255, Math.max(0, Math.round(b)));
        return res;
    }

    /**
     * Converts source color to its grayscale counterpart
     * according to this weights: 0.299 * RED + 0.587 * GREEN + 0.114 * BLUE
     * @param src source color
     */
    public static int makeGray(int src)
    {
        float sr = (src >> 16) & 0xff, sg = (src >> 8) & 0xff, sb = (src) & 0xff;
        // Alpha is copied unchanged.
        int a = src & 0xff000000;
        // The weights sum to 1, so l stays within 0..255; pure red 255 gives 76.
        int l = Math.round(0.299f * sr + 0.587f * sg + 0.114f * sb);
        int dst = a;
        dst |= l << 16;
        dst |= l << 8;
        dst |= l;
        return dst;
    }

    /**
     * Interpolates from start scalar to end scalar
     * by linear law
     * @param s start value
     * @param e end value
     * @param p relative position [0..1] for interpolation
     */
    public static float makeScalar(float s, float e, float p)
    {
        // No clamping; p outside 0..1 extrapolates.
        return s + (e - s) * p;
    }

    /**
     * Interpolates from start scalar to end scalar
     * by linear law
     * @param s start value
     * @param e end value
     * @param p relative position [0..1] for interpolation
     */
    public static long makeInteger(long s, long e, float p)
    {
        // The difference passes through float, so differences above 2^24 lose precision; the
        // product is truncated toward zero, e.g. 0 to 10 at p = 0.25 gives 2.
        return (long)((float)(e - s) * p) + s;
    }
}
