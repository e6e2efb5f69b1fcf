/*
 * Provides Drawable shapes (oval, rounded rectangle and capsule, each plain or as stroke plus
 * fill) that size themselves from a target View's width and height at draw time instead of from
 * the drawable's bounds. Each shape keeps one anti-aliased Paint and recolours it before every
 * draw, scaling each colour's own alpha by the value given to setAlpha. The path-based shapes
 * cache their Path and rebuild it only while a _dirty flag is set, either by a layout change of
 * the target or by a geometry setter. Colour changes need no rebuild because colour is applied to
 * the paint. The stroke variants inset the stroke by half its width and the fill by a further
 * half, so the fill meets the stroke's inner edge.
 */
package com.weldabex.jlib.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Custom view drawables collection
 */
public class Drawables
{
    /**
     * Draws circle with simple color
     * in (0,0)-(this.w,this.h) rectangle
     */
    public static class Oval extends Drawable
    {
        /**
         * Packed ARGB colour; draw combines its alpha with _alpha.
         */
        public int _color;
        /**
         * View whose width and height size the oval; draw does nothing while it is null.
         */
        public View _target;
        /**
         * Shared paint, recoloured on every draw; a colour filter set on it stays for later draws.
         */
        public Paint _paint;
        // setAlpha's value, applied over the color's own alpha on every draw
        public int _alpha = 255;
        /**
         * Draw rewrites only right and bottom; left and top stay at zero from construction, so the
         * oval always starts at the canvas origin.
         */
        public RectF _rect;

        public Oval(View t, int c)
        {
            _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            _rect = new RectF(0, 0, 0, 0);

            _target = t;
            _color = c;
        }

        /**
         * The colour stays 0, fully transparent, until setColor is called.
         */
        public Oval(View t)
        {
            _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            _rect = new RectF(0, 0, 0, 0);

            _target = t;
        }

        /**
         * Draws nothing until setTarget supplies a view.
         */
        public Oval()
        {
            _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            _rect = new RectF(0, 0, 0, 0);
        }

        public void setTarget(View t)
        {
            _target = t;
        }

        /**
         * Takes effect at the next draw; nothing here invalidates the view.
         */
        public void setColor(int c)
        {
            _color = c;
        }

        public View getTarget()
        {
            return _target;
        }

        public int getColor()
        {
            return _color;
        }

        @Override
        public void draw(Canvas canvas)
        {
            // Size comes from the view, not from getBounds, so the oval spans the whole target
            // even when the drawable's bounds differ.
            if (_target != null)
            {
                _rect.right = _target.getWidth();
                _rect.bottom = _target.getHeight();

                // setColor also sets the paint's alpha, so the scaled alpha has to be applied
                // after it.
                _paint.setColor(_color);
                // Integer scaling by _alpha/255: colour alpha 200 with setAlpha(128) gives
                // 200*128/255 = 25600/255, truncated to 100.
                _paint.setAlpha(Color.alpha(_color) * _alpha / 255);
                canvas.drawOval(_rect, _paint);
            }
        }

        /**
         * Only stores the value; the next draw uses it.
         */
        @Override
        public void setAlpha(int alpha)
        {
            _alpha = alpha;
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter)
        {
            // Set on the shared paint, so it applies to every later draw.
            _paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity()
        {
            // Reported as translucent because the area outside the oval is left uncovered and the
            // colours may carry partial alpha.
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Draws circle stroke with fill
     * in (halfStroke, halfStroke)-(this.w-halfStroke,this.h-halfStroke) rectangle
     */
    public static class OvalStroke extends Drawable
    {
        /**
         * Fill and stroke colours; draw combines each one's alpha with _alpha.
         */
        public int _colorFill, _colorLine;
        /**
         * Stroke width in pixels; draw uses it for the stroke and for both insets.
         */
        public float _width;
        public View _target;
        public Paint _paint;
        // setAlpha's value, applied over the color's own alpha on every draw
        public int _alpha = 255;
        /**
         * Rewritten completely on every draw, first as the stroke rectangle and then inset to the
         * fill rectangle.
         */
        public RectF _rect;

        public OvalStroke(View t, int cf, int cl, float w)
        {
            _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            _rect = new RectF();

            _target = t;
            _colorFill = cf;
            _colorLine = cl;
            _width = w;
        }

        public OvalStroke(View t)
        {
            _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            _rect = new RectF();
            // Starts at the paint's default stroke width until setWidth is called.
            _width = _paint.getStrokeWidth();

            _target = t;
        }

        public OvalStroke()
        {
            _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            _rect = new RectF();
            _width = _paint.getStrokeWidth();
        }

        public void setTarget(View t)
        {
            _target = t;
        }

        public void setColor(int cf, int cl)
        {
            _colorFill = cf;
            _colorLine = cl;
        }

        /**
         * Read at the next draw; the rectangles are recomputed every time, so nothing cached needs
         * clearing.
         */
        public void setWidth(float w)
        {
            _width = w;
        }

        public View getTarget()
        {
            return _target;
        }

        public int getColorFill()
        {
            return _colorFill;
        }

        public int getColorLine()
        {
            return _colorLine;
        }

        public float getWidth()
        {
            return _width;
        }

        @Override
        public void draw(Canvas canvas)
        {
            if (_target != null)
            {
                // The stroke is centred on the outline, so an inset of half the width keeps it
                // inside the view. Width 4 on a 100x60 view gives the stroke rect (2,2)-(98,58).
                float halfw = _width * 0.5f;
                _rect.top = _rect.left = halfw;
                _rect.right = _target.getWidth() - halfw;
                _rect.bottom = _target.getHeight() - halfw;

                // Style, colour and width are all set here because the previous draw left the
                // shared paint in FILL style.
                _paint.setStyle(Paint.Style.STROKE);
                _paint.setColor(_colorLine);
                _paint.setAlpha(Color.alpha(_colorLine) * _alpha / 255);
                _paint.setStrokeWidth(_width);
                canvas.drawOval(_rect, _paint);

                // A further half-width inset puts the fill's edge on the stroke's inner edge,
                // (4,4)-(96,56) in the example above.
                _rect.left += halfw;
                _rect.top += halfw;
                _rect.right -= halfw;
                _rect.bottom -= halfw;

                _paint.setStyle(Paint.Style.FILL);
                _paint.setColor(_colorFill);
                _paint.setAlpha(Color.alpha(_colorFill) * _alpha / 255);
                canvas.drawOval(_rect, _paint);
            }
        }

        @Override
        public void setAlpha(int alpha)
        {
            _alpha = alpha;
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter)
        {
            // One paint serves both the stroke and the fill, so the filter affects both.
            _paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity()
        {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Draws rounded rectangle with simple color and
     * radius angles (or radiusArr array)
     * in (0,0)-(this.w,this.h) rectangle
     */
    public static class RoundRect extends Drawable
    {
        public Paint _paint;
        // setAlpha's value, applied over the color's own alpha on every draw
        public int _alpha = 255;
        /**
         * Cached outline; draw rebuilds it only while _dirty is set.
         */
        public Path _path;
        public RectF _rect;
        public int _color;
        /**
         * Single radius used for both x and y of every corner while _radiusArr is null.
         */
        public float _radius;
        /**
         * Per-corner radii passed to Path.addRoundRect, which takes eight values as x/y pairs;
         * when non-null it overrides _radius.
         */
        public float[] _radiusArr;
        public View _target;
        /**
         * Starts true so the first draw builds the path; layout changes and the radius setters set
         * it again, and draw clears it.
         */
        public boolean _dirty = true;

        public RoundRect(View t, float r, int c)
        {
            _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            _path = new Path();
            _rect = new RectF(0, 0, 0, 0);

            _target = t;
            _radius = r;
            _color = c;

            // Any layout change can resize the view, so the cached path is marked for rebuilding.
            _target.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
            {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
                {
                    _dirty = true;
                }
            });
        }

        /**
         * _radius stays 0 here; the array supplies the corners.
         */
        public RoundRect(View t, float[] r, int c)
        {
            _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            _path = new Path();
            _rect = new RectF(0, 0, 0, 0);

            _target = t;
            _radiusArr = r;
            _color = c;

            _target.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
            {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
                {
                    _dirty = true;
                }
            });
        }

        public RoundRect(View t)
        {
            _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            _path = new Path();
            _rect = new RectF(0, 0, 0, 0);

            // setTarget also marks the path for rebuilding on every new layout of the view.
            setTarget(t);
        }

        /**
         * setTarget must be called before draw, which reads the target's size without a null
         * check.
         */
        public RoundRect()
        {
            _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            _path = new Path();
            _rect = new RectF(0, 0, 0, 0);
        }

        /**
         * Each call adds another layout listener. A listener added for an earlier view is not
         * removed and keeps marking this drawable dirty.
         */
        public void setTarget(View t)
        {
            _target = t;

            _target.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
            {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
                {
                    _dirty = true;
                }
            });
        }

        public void setRadius(float r)
        {
            _radius = r;
            _dirty = true;
        }

        public void setRadiusArr(float[] r)
        {
            _radiusArr = r;
            _dirty = true;
        }

        /**
         * Colour is applied to the paint at draw time, so it does not mark the path dirty.
         */
        public void setColor(int c)
        {
            _color = c;
        }

        public View getTarget()
        {
            return _target;
        }

        public int getColor()
        {
            return _color;
        }

        public float getRadius()
        {
            return _radius;
        }

        public float[] getRadiusArr()
        {
            return _radiusArr;
        }

        @Override
        public void draw(Canvas canvas)
        {
            // The rectangle is refreshed on every draw but reaches the path only when the path is
            // rebuilt.
            _rect.right = _target.getWidth();
            _rect.bottom = _target.getHeight();
            if (_dirty)
            {
                _path.reset();
                // Whenever the array is set it is used, even if setRadius was called after it.
                if (_radiusArr == null)
                    _path.addRoundRect(_rect, _radius, _radius, Path.Direction.CCW);
                else
                    _path.addRoundRect(_rect, _radiusArr, Path.Direction.CCW);
            }

            _paint.setColor(_color);
            _paint.setAlpha(Color.alpha(_color) * _alpha / 255);
            canvas.drawPath(_path, _paint);
            // Cleared after drawing, so later draws reuse the path until a listener or setter sets
            // the flag again.
            _dirty = false;
        }

        @Override
        public void setAlpha(int alpha)
        {
            // Only stored; the next draw applies it.
            _alpha = alpha;
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter)
        {
            _paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity()
        {
            // Translucent because the corners outside the outline stay uncovered.
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Draws rounded rectangle stroke with fill and
     * radius angles (or radiusArr array)
     * in (halfStroke, halfStroke)-(this.w-halfStroke,this.h-halfStroke) rectangle
     */
    public static class RoundRectStroke extends Drawable
    {
        public Paint _paint;
        // setAlpha's value, applied over the color's own alpha on every draw
        public int _alpha = 255;
        /**
         * Scratch buffer for the radii actually passed to Path. Both the stroke and fill paths use
         * it, and it is refilled just before each addRoundRect call.
         */
        public float[] _radiusArrEx = new float[8];
        /**
         * _path1 holds the stroke outline and _path2 the fill; both are cached while _dirty is
         * false.
         */
        public Path _path1, _path2;
        public RectF _rect;
        public int _colorFill, _colorLine;
        public float _radius, _width;
        public float[] _radiusArr;
        public View _target;
        /**
         * Both paths are rebuilt together because both dirty checks in draw read this flag, and it
         * is cleared only at the end of draw.
         */
        public boolean _dirty = true;

        public RoundRectStroke(View t, float r, float w, int cf, int cl)
        {
            _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            _rect = new RectF(0, 0, 0, 0);
            _path1 = new Path();
            _path2 = new Path();

            _target = t;
            _radius = r;
            _width = w;
            _colorFill = cf;
            _colorLine = cl;

            _target.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
            {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
                {
                    _dirty = true;
                }
            });
        }

        public RoundRectStroke(View v, float[] r, float w, int cf, int cl)
        {
            _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            _rect = new RectF(0, 0, 0, 0);
            _path1 = new Path();
            _path2 = new Path();

            _target = v;
            _radiusArr = r;
            _width = w;
            _colorFill = cf;
            _colorLine = cl;

            _target.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
            {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
                {
                    _dirty = true;
                }
            });
        }

        public RoundRectStroke(View t)
        {
            _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            _rect = new RectF(0, 0, 0, 0);
            _path1 = new Path();
            _path2 = new Path();
            // Starts at the paint's default stroke width until setWidth is called.
            _width = _paint.getStrokeWidth();

            _target = t;
            _target.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
            {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
                {
                    _dirty = true;
                }
            });
        }

        public RoundRectStroke()
        {
            _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            _rect = new RectF(0, 0, 0, 0);
            _path1 = new Path();
            _path2 = new Path();
            _width = _paint.getStrokeWidth();
        }

        public void setTarget(View t)
        {
            _target = t;

            _target.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
            {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
                {
                    _dirty = true;
                }
            });
        }

        /**
         * Colours are applied on each draw and need no path rebuild.
         */
        public void setColor(int cf, int cl)
        {
            _colorFill = cf;
            _colorLine = cl;
        }

        /**
         * Width shifts both insets and all derived radii, so both paths must be rebuilt.
         */
        public void setWidth(float w)
        {
            _width = w;
            _dirty = true;
        }

        public void setRadius(float r)
        {
            _radius = r;
            _dirty = true;
        }

        public void setRadiusArr(float[] r)
        {
            _radiusArr = r;
            _dirty = true;
        }

        public View getTarget()
        {
            return _target;
        }

        public int getColorFill()
        {
            return _colorFill;
        }

        public int getColorLine()
        {
            return _colorLine;
        }

        public float getWidth()
        {
            return _width;
        }

        public float getRadius()
        {
            return _radius;
        }

        public float[] getRadiusArr()
        {
            return _radiusArr;
        }

        @Override
        public void draw(Canvas canvas)
        {
            float halfw = _width * 0.5f;
            if (_dirty)
            {
                // The stroke's centreline runs halfw inside the view, so the whole stroke stays
                // within it.
                _rect.top = _rect.left = halfw;
                _rect.right = _target.getWidth() - halfw;
                _rect.bottom = _target.getHeight() - halfw;

                _path1.reset();
                // The centreline radius is cut by halfw so the stroke's outer edge keeps the
                // requested radius: radius 10 and width 4 give 8 on the centreline, 10 outside and
                // 6 inside.
                if (_radiusArr == null)
                    _path1.addRoundRect(_rect, _radius - halfw, _radius - halfw, Path.Direction.CCW);
                else
                {
                    // _radiusArr needs at least eight entries; each one is cut by halfw, like the
                    // single radius.
                    for (int i = 0; i < 8; i++)
                        _radiusArrEx[i] = _radiusArr[i] - halfw;
                    _path1.addRoundRect(_rect, _radiusArrEx, Path.Direction.CCW);
                }
            }

            // Stroke settings are set on every draw because the previous draw left the paint in
            // FILL style.
            _paint.setStyle(Paint.Style.STROKE);
            _paint.setColor(_colorLine);
            _paint.setAlpha(Color.alpha(_colorLine) * _alpha / 255);
            _paint.setStrokeWidth(_width);
            canvas.drawPath(_path1, _paint);

            // Relies on _rect still holding the stroke rectangle from the first dirty block, so
            // the two blocks must keep this order and share the same flag.
            if (_dirty)
            {
                // Another halfw inward puts the fill at the stroke's inner edge.
                _rect.left += halfw;
                _rect.top += halfw;
                _rect.right -= halfw;
                _rect.bottom -= halfw;

                _path2.reset();
                // The fill radius is the requested radius minus the full width, matching the
                // stroke's inner edge: 10 - 4 = 6 in the example above.
                if (_radiusArr == null)
                    _path2.addRoundRect(_rect, _radius - _width, _radius - _width, Path.Direction.CCW);
                else
                {
                    // Reuses the scratch buffer and overwrites the stroke radii, which _path1 was
                    // already built from.
                    for (int i = 0; i < 8; i++)
                        _radiusArrEx[i] = _radiusArr[i] - _width;
                    _path2.addRoundRect(_rect, _radiusArrEx, Path.Direction.CCW);
                }
            }

            _paint.setStyle(Paint.Style.FILL);
            _paint.setColor(_colorFill);
            _paint.setAlpha(Color.alpha(_colorFill) * _alpha / 255);
            canvas.drawPath(_path2, _paint);

            // Both paths stay cached until the next layout, radius or width change.
            _dirty = false;
        }

        @Override
        public void setAlpha(int alpha)
        {
            _alpha = alpha;
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter)
        {
            // One paint serves both the stroke and the fill, so the filter affects both.
            _paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity()
        {
            // Translucent because the corners outside the outline stay uncovered.
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Draws capsule with simple color
     * in (0,0)-(this.w,this.h) rectangle
     */
    public static class Capsule extends Drawable
    {
        public Paint _paint;
        // setAlpha's value, applied over the color's own alpha on every draw
        public int _alpha = 255;
        public Path _path;
        public RectF _rect;
        public int _color;
        public View _target;
        /**
         * Starts true so the first draw builds the path; layout changes set it again.
         */
        public boolean _dirty = true;

        public Capsule(View t, int c)
        {
            _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            _path = new Path();
            _rect = new RectF(0, 0, 0, 0);

            _target = t;
            _color = c;

            _target.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
            {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
                {
                    _dirty = true;
                }
            });
        }

        public Capsule(View t, float[] r, int c)
        {
            _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            _path = new Path();
            _rect = new RectF(0, 0, 0, 0);

            _target = t;
            _color = c;

            _target.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
            {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
                {
                    _dirty = true;
                }
            });
        }

        public Capsule(View t)
        {
            _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            _path = new Path();
            _rect = new RectF(0, 0, 0, 0);

            // setTarget also marks the path for rebuilding on every new layout of the view.
            setTarget(t);
        }

        /**
         * setTarget must be called before draw, which reads the target's size without a null
         * check.
         */
        public Capsule()
        {
            _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            _path = new Path();
            _rect = new RectF(0, 0, 0, 0);
        }

        public void setTarget(View t)
        {
            _target = t;

            _target.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
            {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
                {
                    _dirty = true;
                }
            });
        }

        /**
         * A colour change needs no path rebuild.
         */
        public void setColor(int c)
        {
            _color = c;
        }

        public View getTarget()
        {
            return _target;
        }

        public int getColor()
        {
            return _color;
        }

        @Override
        public void draw(Canvas canvas)
        {
            // The rectangle follows the view size on every draw; left and top stay at zero.
            _rect.right = _target.getWidth();
            _rect.bottom = _target.getHeight();
            if (_dirty)
            {
                // A radius of half the shorter side makes the short ends semicircles: a 200x60
                // view gives 30, a 40x120 view gives 20.
                float r = Math.min(_rect.right, _rect.bottom) * 0.5f;
                _path.reset();
                _path.addRoundRect(_rect, r, r, Path.Direction.CCW);
            }

            _paint.setColor(_color);
            _paint.setAlpha(Color.alpha(_color) * _alpha / 255);
            canvas.drawPath(_path, _paint);
            // The path is kept until the next layout change sets the flag again.
            _dirty = false;
        }

        @Override
        public void setAlpha(int alpha)
        {
            _alpha = alpha;
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter)
        {
            _paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity()
        {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Draws capsule stroke with fill
     * in (halfStroke, halfStroke)-(this.w-halfStroke,this.h-halfStroke) rectangle
     */
    public static class CapsuleStroke extends Drawable
    {
        public Paint _paint;
        // setAlpha's value, applied over the color's own alpha on every draw
        public int _alpha = 255;
        public Path _path1, _path2;
        public RectF _rect;
        public int _colorFill, _colorLine;
        /**
         * Stroke width; changing it with setWidth rebuilds both paths.
         */
        public float _width;
        public View _target;
        public boolean _dirty = true;

        public CapsuleStroke(View t, float w, int cf, int cl)
        {
            _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            _rect = new RectF(0, 0, 0, 0);
            _path1 = new Path();
            _path2 = new Path();

            _target = t;
            _width = w;
            _colorFill = cf;
            _colorLine = cl;

            _target.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
            {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
                {
                    _dirty = true;
                }
            });
        }

        public CapsuleStroke(View t)
        {
            _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            _rect = new RectF(0, 0, 0, 0);
            _path1 = new Path();
            _path2 = new Path();
            // Starts at the paint's default stroke width until setWidth is called.
            _width = _paint.getStrokeWidth();

            _target = t;
            _target.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
            {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
                {
                    _dirty = true;
                }
            });
        }

        public CapsuleStroke()
        {
            _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            _rect = new RectF(0, 0, 0, 0);
            _path1 = new Path();
            _path2 = new Path();
            _width = _paint.getStrokeWidth();
        }

        public void setTarget(View t)
        {
            _target = t;

            _target.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
            {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
                {
                    _dirty = true;
                }
            });
        }

        /**
         * Colours are applied on each draw and need no path rebuild.
         */
        public void setColor(int cf, int cl)
        {
            _colorFill = cf;
            _colorLine = cl;
        }

        public void setWidth(float w)
        {
            _width = w;
            _dirty = true;
        }

        public View getTarget()
        {
            return _target;
        }

        public int getColorFill()
        {
            return _colorFill;
        }

        public int getColorLine()
        {
            return _colorLine;
        }

        public float getWidth()
        {
            return _width;
        }

        @Override
        public void draw(Canvas canvas)
        {
            float halfw = _width * 0.5f;
            if (_dirty)
            {
                // The stroke rectangle is inset by half the width so the centred stroke stays
                // within the view.
                _rect.top = _rect.left = halfw;
                _rect.right = _target.getWidth() - halfw;
                _rect.bottom = _target.getHeight() - halfw;

                _path1.reset();
                // The radius comes from the inset rectangle, not the view: a 200x60 view with
                // width 4 gives a 196x56 rectangle and radius 28.
                float r = Math.min(_rect.right - _rect.left, _rect.bottom - _rect.top) * 0.5f;
                _path1.addRoundRect(_rect, r, r, Path.Direction.CCW);
            }

            // Stroke settings are set on every draw because the previous draw left the paint in
            // FILL style.
            _paint.setStyle(Paint.Style.STROKE);
            _paint.setColor(_colorLine);
            _paint.setAlpha(Color.alpha(_colorLine) * _alpha / 255);
            _paint.setStrokeWidth(_width);
            canvas.drawPath(_path1, _paint);

            // Depends on _rect from the first dirty block, so both blocks must share the flag and
            // keep this order.
            if (_dirty)
            {
                _rect.left += halfw;
                _rect.top += halfw;
                _rect.right -= halfw;
                _rect.bottom -= halfw;

                _path2.reset();
                // Recomputed for the smaller fill rectangle: 192x52 in the example gives radius
                // 26, the stroke's inner edge (28 - 2).
                float r = Math.min(_rect.right - _rect.left, _rect.bottom - _rect.top) * 0.5f;
                _path2.addRoundRect(_rect, r, r, Path.Direction.CCW);
            }

            // The fill goes inside the stroke's inner edge, so only the fill colour and its scaled
            // alpha are needed.
            _paint.setStyle(Paint.Style.FILL);
            _paint.setColor(_colorFill);
            _paint.setAlpha(Color.alpha(_colorFill) * _alpha / 255);
            canvas.drawPath(_path2, _paint);

            // Both paths stay cached until the next layout or width change.
            _dirty = false;
        }

        @Override
        public void setAlpha(int alpha)
        {
            _alpha = alpha;
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter)
        {
            // One paint serves both the stroke and the fill, so the filter affects both.
            _paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity()
        {
            // Translucent because the area outside the capsule stays uncovered.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
