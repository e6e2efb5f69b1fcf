package com.weldabex.jlib.math;

/**
 * Position and speed model
 */
public class Integrator
{
    public float _p, _v;
    public long _t;

    /**
     * Prepare to use
     *
     * @param init_v initial speed
     * @param init_p initial position
     */
    public void init(float init_v, float init_p)
    {
        // Starts the clock, so the first force, slide or move call integrates from here.
        _t = System.currentTimeMillis();
        _v = init_v;
        _p = init_p;
    }

    /**
     * Keep on movement with acceleration "a"
     * since last call
     *
     * @param a acceleration
     * @param n number of integration steps for t..t+dt
     */
    public void force(float a, int n)
    {
        long ct = System.currentTimeMillis();
        // Step length in seconds; n must be at least 1. Example: 100 ms elapsed with n = 4 gives
        // dt = 0.025.
        float dt = (ct - _t) * 1e-3f / n;
        // Each step adds a*dt to the speed before moving by it.
        float dv = a * dt;
        // Stored before the loop so the next call measures time from now.
        _t = ct;
        for (int i = 0; i < n; i++)
        {
            _v += dv;
            _p += _v * dt;
        }
    }

    /**
     * Keep on slowing-down movement with acceleration "a"
     * since last call
     *
     * @param a acceleration
     * @param n number of integration steps for t..t+dt
     */
    public boolean slide(float a, int n)
    {
        long ct = System.currentTimeMillis();
        float dt = (ct - _t) * 1e-3f / n;
        // Takes the sign of the speed, so subtracting it always brakes toward zero; the sign of a
        // is ignored.
        float dv = Math.copySign(a * dt, _v);
        _t = ct;
        for (int i = 0; i < n; i++)
            if (Math.abs(_v) <= Math.abs(dv))
            {
                _p += _v * dt;
                _v = 0;
                return true;
            }
            else
            {
                _v -= dv;
                _p += _v * dt;
            }
        return false;
    }

    /**
     * Keep on movement with constant speed "v",
     * approaching target point "p" since last call
     *
     * @param v speed
     * @param p target position
     */
    public boolean move(float v, float p)
    {
        long ct = System.currentTimeMillis();
        float dp = p - _p;
        // Speed points toward the target; the sign of v is ignored.
        float v1 = Math.copySign(v, dp);
        float ds = v1 * ((ct - _t) * 1e-3f);
        _t = ct;

        //stop if ahead
        if (Math.abs(dp) < Math.abs(ds))
        {
            _p = p;
            return true;
        }
        else
        {
            _p += ds;
            return false;
        }
    }
}
