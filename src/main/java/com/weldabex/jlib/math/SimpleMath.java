/*
 * Clamps a value into [min, max] for int, long, float and double. A value below min gives min,
 * above max gives max, otherwise the value itself.
 */
package com.weldabex.jlib.math;

public class SimpleMath
{
    public static int clamp(int val, int min, int max)
    {
        return val < min ? min : val > max ? max : val;
    }

    public static long clamp(long val, long min, long max)
    {
        return val < min ? min : val > max ? max : val;
    }

    public static float clamp(float val, float min, float max)
    {
        return val < min ? min : val > max ? max : val;
    }

    public static double clamp(double val, double min, double max)
    {
        return val < min ? min : val > max ? max : val;
    }
}
