package com.weldabex.jlib.utils;

/**
 * Smoothed speed of a moving position in units per second, capped at l.
 */
public class Tracker
{
    public static final float NEW_WEIGHT = 0.6f;
    public static final float OLD_WEIGHT = 0.4f;

    // time of the last sample in ms
    public long t;
    // speed limit
    public float l;
    // smoothed speed
    public float v;
    // last position
    public float p;

    public void initialize(float position, float maxSpeed)
    {
        this.t = System.currentTimeMillis();
        this.l = maxSpeed;
        this.p = position;
        this.v = 0.0f;
    }

    public float update(float position)
    {
        long newTime = System.currentTimeMillis();
        float dt = (newTime - t) * 0.001f;

        float ds = position - this.p;
        // No displacement is no speed, even when no time has passed.
        float speed = (ds == 0) ? 0 : ds / dt;

        t = newTime;
        this.p = position;

        // Weighted blend of the new sample and the previous value. Previous 100 and sample 200
        // give 160. The result is then clamped to ±l, keeping its sign.
        this.v = speed * NEW_WEIGHT + this.v * OLD_WEIGHT;
        if(Math.abs(this.v) > l) {
            this.v = Math.copySign(l, this.v);
        }

        // Returns the displacement since the last call, not the speed.
        return ds;
    }
}
