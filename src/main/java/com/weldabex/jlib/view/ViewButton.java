/*
 * Draws a button as a rounded rectangle with centred text, and its fill flashes when pressed and
 * then fades out. onLayout works out the stroke width, text size, text position, corner radius and
 * inset rectangle from the view size and stores them in fields that onDraw reuses on every draw. A
 * press sets the fade factor to 1, and each later draw lowers it by the step and posts another
 * redraw until it reaches 0.
 */
package com.weldabex.jlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.TextView;

import com.weldabex.jlib.math.Interpolator;

public class ViewButton extends TextView {
	
/*
 * class data
 */
	
	public static final float DESIGN_LineFactor  = 0.02f;	// design attrs
	public static final float DESIGN_RoundFactor = 0.08f;	// design attrs
	public static final float DESIGN_TextFactor  = 0.40f;	// design attrs
	
	public static final float DEFAULT_STEP       = 0.02f;	// default parameters
	public static final int DEFAULT_TEXT_COLOR   = 0xffffffff;
	public static final int DEFAULT_LINE_COLOR   = 0xff50d9ec;
	public static final int DEFAULT_FILL_COLOR   = 0x0050d9ec;	
	public static final int DEFAULT_LOCK_COLOR   = 0xff888888;
	
/*
 * data
 */
	
	public Paint       _paint;	// paint
	public RectF       _rectf;	// paint
	public float       _lr;	// line attrs
	public float       _tx;	// text attrs	
	public float       _ty;	// text attrs
	/**
	 * Set to 1 while pressed, then lowered by _st on each draw down to 0; with the default step of
	 * 0.02 the fade takes 50 redraws after release.
	 */
	public float       _ff;	// pressed factor
	public float       _st;	// step for pressed
	public int         _tc;	// text color
	public int         _lc;	// line color
	public int         _fc;	// fill color
	public int         _dc;	// lock color
	
/*
 * construction/destruction
 */
	
	public ViewButton(final Context ctx){
		super(ctx); _st = DEFAULT_STEP;
		_tc = DEFAULT_TEXT_COLOR;
		_lc = DEFAULT_LINE_COLOR;
		_fc = DEFAULT_FILL_COLOR; _paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		_dc = DEFAULT_LOCK_COLOR; _rectf = new RectF();
		_paint.setTextAlign(Paint.Align.CENTER);			
	}
	
	@Override
	public void onLayout(final boolean changed, final int l, final int t, final int r, final int b){
		super.onLayout(changed, l, t, r, b); if(changed) {
		// Example with a height of 100: stroke width 2, text size 40, corner radius 8, and the
		// rectangle is inset by 1 on each side.
		final float w = r - l, h = b - t; float h2 = h * DESIGN_LineFactor;
		_paint.setStrokeWidth(h2); _paint.setTextSize(h * DESIGN_TextFactor);
		final Paint.FontMetrics fm = _paint.getFontMetrics();
			_tx = w * 0.50f; _ty = (h - fm.bottom - fm.top) * 0.5f;
			_lr = h * DESIGN_RoundFactor; h2 *= 0.5f;
			// Inset by half the stroke width because a stroke is drawn centred on its path;
			// without it the outer half of the outline would be clipped at the view edge.
			_rectf.top = _rectf.left = h2; _rectf.right = w - h2; _rectf.bottom = h - h2;
		}
	}
	
	@Override
	public void onDraw(final Canvas canvas){ if(isPressed()) _ff = 1;
		final boolean enable = isEnabled();
		_paint.setStyle(Paint.Style.FILL);
		_paint.setColor(Interpolator.makeColor(_fc, _lc, _ff));
		canvas.drawRoundRect(_rectf, _lr, _lr, _paint);
		_paint.setColor(enable ? _tc : _dc); // else draw gray color
		canvas.drawText(getText().toString(), _tx, _ty, _paint);
		_paint.setStyle(Paint.Style.STROKE);
		_paint.setColor(enable ? _lc : _dc); // else draw gray color
		canvas.drawRoundRect(_rectf, _lr, _lr, _paint);
		// postInvalidate keeps redraws coming only while the factor is above 0; once it is clamped
		// at 0 the fade stops asking for frames.
		if(_ff != 0) { _ff -= _st;
			if(_ff <= 0) _ff = 0; postInvalidate(); }
	}
	
	@Override
	public void setEnabled(final boolean enabled){
		postInvalidate(); super.setEnabled(enabled);
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event){
		postInvalidate(); return super.onTouchEvent(event);
	}
}
