/*
 * Simulates a one-dimensional fling: init sets two bounds and two deceleration rates, start sets
 * position and velocity, and step or update advance both under constant deceleration until
 * velocity reaches zero. Rate d1 applies only while moving outward past both bounds.
 */
package com.weldabex.jlib.utils;

public class Scroller
{
    public float _d0,_d1;
    public float _p0,_p1;
    public float _p,_v;

    public void init(float p0,float p1,float d0,float d1)
    {
        _p0 = p0;
        _p1 = p1;
        _d0 = d0;
        _d1 = d1;
    }

    public void start(float p,float v)
    {
        _p = p;
        _v = v;
    }

    public boolean step(float dt)
    {
        boolean isStop = false;

        if (_v == 0.f) {
            isStop = true;
        } else {
            float p = _p;
            float v = _v;
            float dv,p0 = _p0,p1 = _p1,d0 = _d0,d1 = _d1;

            if (v > 0.f)
            {
                // beyond both bounds the second deceleration applies
                if (p >= p0 && p >= p1) {
                    dv = d1;
                } else {
                    dv = d0;
                }

                dv *= dt;

                // Clamping stops v at exactly zero instead of reversing it: v=10, d0=4, dt=0.5
                // gives dv=2, p grows by 5-0.5=4.5 and v becomes 8, whereas v=1 clamps dv to 1 and
                // stops.
                if (dv >= v)
                {
                    dv = v;
                    isStop = true;
                }

                float dp = 0.5f * dv * dt;

                p += v * dt - dp;
                v -= dv;
            }
            else
            {
                if (p <= p0 && p <= p1) {
                    dv = d1;
                } else {
                    dv = d0;
                }

                // Here dv is negative, so dv <= v means the step would carry v past zero.
                dv = -dv * dt;

                if (dv <= v)
                {
                    dv = v;
                    isStop = true;
                }

                float dp = 0.5f * dv * dt;
                p += v * dt - dp;
                v -= dv;
            }

            _v = v;
            _p = p;
        }

        return isStop;
    }

    public boolean update(float dt, float t)
    {
        while (t > 0.f)
        {
            // The last sub-step uses the leftover time: dt=0.016 and t=0.05 run 0.016, 0.016,
            // 0.016 and about 0.002, returning true as soon as a step stops.
            float td = (t >= dt ? dt : t);

            if (step(td)) {
                return true;
            }

            t -= dt;
        }

        return  false;
    }
}
