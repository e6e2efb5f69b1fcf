/*
 * Draws the children into an offscreen ARGB_8888 bitmap the size of the view, then copies that
 * bitmap onto the screen canvas, so the last drawn frame can be read back as a bitmap. onLayout
 * makes a new bitmap and canvas whenever the view's size changes. dispatchDraw wipes the bitmap
 * with a CLEAR-mode paint before each pass. Until layout gives a positive width and height,
 * children draw straight onto the screen canvas.
 */
package com.weldabex.jlib.viewgroup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

public class CanvasLayout extends XFrameLayout
{
    public CanvasLayout( Context ctx, AttributeSet attrs, int defs )
    {
        super( ctx, attrs, defs );
        // CLEAR transfer mode makes drawPaint in dispatchDraw set every pixel to transparent, so
        // the previous frame never shows through.
        _paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.CLEAR ) );
    }

    public CanvasLayout( Context ctx, AttributeSet attrs )
    {
        this( ctx, attrs, 0 );
    }

    public CanvasLayout( Context ctx )
    {
        this( ctx, null, 0 );
    }

    public Bitmap getBitmap()
    {
        // The result is built from the mutable buffer, so later draws do not change it; it is null
        // before the first usable layout.
        return (_bitmap == null) ? null : Bitmap.createBitmap( _bitmap );
    }

    /**
     * This is the live buffer: it is rewritten on every draw and recycled when the size changes,
     * so callers must not recycle it or keep it past a resize.
     */
    public Bitmap getRawBitmap()
    {
        return _bitmap;
    }

    @Override
    public void onLayout( boolean changed, int l, int t, int r, int b )
    {
        super.onLayout( changed, l, t, r, b );
        int tw = getWidth(), th = getHeight();
        if ( _bitmap != null )
        {
            int ow = _bitmap.getWidth();
            int oh = _bitmap.getHeight();
            if ( tw != ow || th != oh )
            {
                _bitmap.recycle();
                _bitmap = null;
            }
        }
        // A zero width or height cannot back a bitmap, so drawing falls back to the screen canvas
        // until layout gives a real size.
        if ( _bitmap == null && tw > 0 && th > 0 )
        {
            _bitmap = Bitmap.createBitmap( tw, th, Bitmap.Config.ARGB_8888 );
            _canvas = new Canvas( _bitmap );
        }
    }

    @Override
    public void dispatchDraw( Canvas canvas )
    {
        if ( _bitmap != null )
        {
            _canvas.drawPaint( _paint );
            super.dispatchDraw( _canvas );
            canvas.drawBitmap( _bitmap, 0.0f, 0.0f, null );
        }
        else
            super.dispatchDraw( canvas );
    }

    public Paint _paint = new Paint( Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG );
    public Bitmap _bitmap;
    public Canvas _canvas;
}
