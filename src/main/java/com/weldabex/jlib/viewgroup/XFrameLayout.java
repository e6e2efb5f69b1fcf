package com.weldabex.jlib.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * FrameLayout that allows child have size relatively to the view size and location
 * relatively to the view position.
 * 
 * The layout use a LayoutParams that extends the FrameLayout LayoutParams to add ratio,
 * position and anchor parameters. Width and height accept these special values:
 * - RATIO_ONLY, RATIO_LOCATION: the size is a ratio (sx, sy) of the layout size minus padding.
 * - OTHER_ONLY, OTHER_LOCATION: the size is deduced from the other dimension of the view
 *   multiplied by its ratio (height = width * sy, width = height * sx).
 * - WRAP_LOCATION: the size wraps the content.
 * The *_LOCATION values don't use the gravity, the view is placed with:
 *   - The position of the view inside the layout (px, py),
 *   - The anchor of the view inside itself (ax, ay).
 * Other values use the gravity to place the view.
 *   
 * note: width and height can't both use the other dimension.
 */
public class XFrameLayout extends FrameLayout {
	// --- Subclasses ---
	/// Specialized LayoutParams: can constraint child with ratios, has anchor point and position.
	public static class LayoutParams extends FrameLayout.LayoutParams {
		/// special values for width and height.
		public static final int RATIO_ONLY = -3;
		/**
		 * onLayout picks gravity or position/anchor by comparing with WRAP_LOCATION. The
		 * *_LOCATION values must stay below -4 and the *_ONLY values above -5.
		 */
		public static final int OTHER_ONLY = -4;
		public static final int RATIO_LOCATION = -6;
		public static final int WRAP_LOCATION = -5;
		public static final int OTHER_LOCATION = -7;
		
		// --- Members ---
		/// view size ratios, relative to the layout minus padding or to the other dimension of the view.
		public float sx, sy;
		/// view positions, [0.0;1.0] relative to the layout minus padding.
		public float px, py;
		/// view anchor points, [0.0;1.0] relative to the view size.
		public float ax, ay;
		
		// --- Methods ---
		public LayoutParams(int w, int h) {
			// Ratio, position and anchor fields default to 0. A RATIO child with no sx set gets
			// zero width, and a *_LOCATION child with no position sits at the top-left of the
			// padded area.
			super(w, h);
		}
		
		public LayoutParams(int w, int h, int g) {
			super(w, h, g);
		}
		
		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
		
		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}
		
		public LayoutParams(LayoutParams source) {
			// Width, height, gravity and the six floats are copied. Margins keep their defaults.
			super(source.width, source.height, source.gravity);
			sx = source.sx;
			sy = source.sy;
			px = source.px;
			py = source.py;
			ax = source.ax;
			ay = source.ay;
		}
	}
	
	// --- Members ---
	/// minimum size limit of the view.
	public int _wMin, _hMin;
	/// maximum size limit of the view.
	public int _wMax, _hMax;
	
	// --- Methods ---
	/// constructor.
	public XFrameLayout(Context context) {
		this(context, null);
	}
	
	/// constructor.
	public XFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/// constructor.
	public XFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// MIN_VALUE and MAX_VALUE mean no limit, so the clamps leave sizes unchanged.
		_wMin = _hMin = Integer.MIN_VALUE;
		_wMax = _hMax = Integer.MAX_VALUE;
	}
	
	/// get the minimum width of the view.
	public int getMinWidth() {
		return _wMin;
	}
	
	/// get the minimum height of the view.
	public int getMinHeight() {
		return _hMin;
	}
	
	/// get the maximum width of the view.
	public int getMaxWidth() {
		return _wMax;
	}
	
	/// get the maximum height of the view.
	public int getMaxHeight() {
		return _hMax;
	}

	/// set the minimum width of the view.
	public void setMinWidth(int value) {
		_wMin = value;
		// requestLayout makes the new limit apply on the next measure pass.
		requestLayout();
	}
	
	/// set the minimum height of the view.
	public void setMinHeight(int value) {
		_hMin = value;
		requestLayout();
	}
	
	/// set the maximum width of the view.
	public void setMaxWidth(int value) {
		_wMax = value;
		requestLayout();
	}
	
	/// set the maximum height of the view.
	public void setMaxHeight(int value) {
		_hMax = value;
		requestLayout();
	}
	
	/// measure children to fit exactly the constraint made.
	public void measureChildrenExactly(int wSize, int hSize) {
		// The sizes received include padding. Ratios and margins apply to the inner area.
		wSize -= getPaddingLeft() + getPaddingRight();
		hSize -= getPaddingTop() + getPaddingBottom();
		LayoutParams param;
		View view;
		int cw, ch, pw, ph, wspec, hspec, cn = getChildCount();
		for(int i = 0; i < cn; ++i) {
			view = getChildAt(i);
			param = (LayoutParams)view.getLayoutParams();
			pw = param.width;
			ph = param.height;
			if(pw == LayoutParams.OTHER_ONLY || pw == LayoutParams.OTHER_LOCATION) {
				// width deduced from the height.
				switch(ph) {
				case LayoutParams.OTHER_ONLY:
				case LayoutParams.OTHER_LOCATION:
					// Both dimensions OTHER is rejected by checkLayoutParams. If such params still
					// reach here, the child collapses to 0x0.
					ch = 0;
					break;
				case LayoutParams.RATIO_ONLY:
				case LayoutParams.RATIO_LOCATION:
					// Example: hSize 400 and sy 0.25 give a height of 100.
					ch = Math.round(hSize * param.sy);
					break;
				case LayoutParams.WRAP_LOCATION:
				case LayoutParams.WRAP_CONTENT:
					// The width spec is the bare EXACTLY mode, which is an exact size of 0. Only
					// the measured height is read.
					view.measure(MeasureSpec.EXACTLY, MeasureSpec.makeMeasureSpec(hSize-param.topMargin-param.bottomMargin, MeasureSpec.AT_MOST));
					ch = view.getMeasuredHeight();
					break;
				case LayoutParams.FILL_PARENT:
					ch = hSize - param.topMargin - param.bottomMargin;
					break;
				default:
					ch = param.height;
				}
				// Example: height 200 and sx 0.5 give an exact width of 100.
				wspec = MeasureSpec.makeMeasureSpec(Math.round(ch * param.sx), MeasureSpec.EXACTLY);
				hspec = MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY);
			} else if(ph == LayoutParams.OTHER_ONLY || ph == LayoutParams.OTHER_LOCATION) {
				// height deduced from the width.
				switch(pw) {
				case LayoutParams.RATIO_ONLY:
				case LayoutParams.RATIO_LOCATION:
					cw = Math.round(wSize * param.sx);
					break;
				case LayoutParams.WRAP_LOCATION:
				case LayoutParams.WRAP_CONTENT:
					// The height spec is the bare EXACTLY mode, an exact size of 0. Only the
					// measured width is read.
					view.measure(MeasureSpec.makeMeasureSpec(wSize-param.leftMargin-param.rightMargin, MeasureSpec.AT_MOST), MeasureSpec.EXACTLY);
					cw = view.getMeasuredWidth();
					break;
				case LayoutParams.FILL_PARENT:
					cw = wSize - param.leftMargin - param.rightMargin;
					break;
				default:
					cw = param.width;
				}
				wspec = MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY);
				hspec = MeasureSpec.makeMeasureSpec(Math.round(cw * param.sy), MeasureSpec.EXACTLY);
			} else {
				wspec = measureWidthSpec(param, wSize);
				switch(ph) {
				case LayoutParams.RATIO_ONLY:
				case LayoutParams.RATIO_LOCATION:
					hspec = MeasureSpec.makeMeasureSpec(Math.round(hSize * param.sy), MeasureSpec.EXACTLY);
					break;
				case LayoutParams.WRAP_LOCATION:
				case LayoutParams.WRAP_CONTENT:
					hspec = MeasureSpec.makeMeasureSpec(hSize-param.topMargin-param.bottomMargin, MeasureSpec.AT_MOST);
					break;
				case LayoutParams.FILL_PARENT:
					hspec = MeasureSpec.makeMeasureSpec(hSize-param.topMargin-param.bottomMargin, MeasureSpec.EXACTLY);
					break;
				default:
					hspec = MeasureSpec.makeMeasureSpec(param.height, MeasureSpec.EXACTLY);
				}
			}
			view.measure(wspec, hspec);
		}
	}
	
	/// measure spec of a child width that doesn't depend on its height, in the inner width wSize.
	public int measureWidthSpec(LayoutParams param, int wSize) {
		switch(param.width) {
		case LayoutParams.RATIO_ONLY:
		case LayoutParams.RATIO_LOCATION:
			return MeasureSpec.makeMeasureSpec(Math.round(wSize * param.sx), MeasureSpec.EXACTLY);
		case LayoutParams.WRAP_LOCATION:
		case LayoutParams.WRAP_CONTENT:
			return MeasureSpec.makeMeasureSpec(wSize-param.leftMargin-param.rightMargin, MeasureSpec.AT_MOST);
		case LayoutParams.FILL_PARENT:
			return MeasureSpec.makeMeasureSpec(wSize-param.leftMargin-param.rightMargin, MeasureSpec.EXACTLY);
		default:
			return MeasureSpec.makeMeasureSpec(param.width, MeasureSpec.EXACTLY);
		}
	}
	
	/// measure layout to fit all children in a wrap width.
	public int measureWrapWidth(int wSize, int hSize, int wSpec) {
		// Init
		wSize = wSize <= _wMin ? _wMin : (wSize >= _wMax ? _wMax : wSize);
		// Clamping runs before removing padding, so the min/max limits bound the outer size,
		// padding included.
		wSize -= getPaddingLeft() + getPaddingRight();
		hSize = hSize <= _hMin ? _hMin : (hSize >= _hMax ? _hMax : hSize);
		hSize -= getPaddingTop() + getPaddingBottom();
		int pw, ph, cn = getChildCount(), w = 0;
		int wm, cw, ch;
		LayoutParams param;
		View view;
		
		// Measure children
		for(int i = 0; i < cn; ++i) {
			view = getChildAt(i);
			// A gone child adds nothing to the wrap size.
			if(view.getVisibility() == GONE)
				continue;
			param = (LayoutParams)view.getLayoutParams();
			pw = param.width;
			switch(pw) {
			case LayoutParams.RATIO_ONLY:
			case LayoutParams.RATIO_LOCATION:
			case LayoutParams.FILL_PARENT:
				// children sized from the layout width don't affect the layout size.
				break;
			case LayoutParams.OTHER_ONLY:
			case LayoutParams.OTHER_LOCATION:
				ph = param.height;
				switch(ph) {
				case LayoutParams.OTHER_ONLY:
				case LayoutParams.OTHER_LOCATION:
					ch = 0;
					break;
				case LayoutParams.RATIO_ONLY:
				case LayoutParams.RATIO_LOCATION:
					ch = Math.round(hSize * param.sy);
					break;
				case LayoutParams.WRAP_LOCATION:
				case LayoutParams.WRAP_CONTENT:
					view.measure(MeasureSpec.EXACTLY, MeasureSpec.makeMeasureSpec(hSize-param.topMargin-param.bottomMargin, MeasureSpec.AT_MOST));
					ch = view.getMeasuredHeight();
					break;
				case LayoutParams.FILL_PARENT:
					ch = hSize - param.topMargin - param.bottomMargin;
					break;
				default:
					ch = ph;
				}
				// The deduced width is compared without adding margins.
				cw = Math.round(ch * param.sx);
				if(cw > w)
					w = cw;
				break;
			default:
				wm = param.leftMargin + param.rightMargin;
				switch(pw) {
				case LayoutParams.WRAP_LOCATION:
				case LayoutParams.WRAP_CONTENT:
					// wSpec is the parent's width mode, AT_MOST or UNSPECIFIED, reused for the
					// child.
					view.measure(MeasureSpec.makeMeasureSpec(wSize - wm, wSpec), MeasureSpec.EXACTLY);
					cw = view.getMeasuredWidth() + wm;
					if(cw > w)
						w = cw;
					break;
				default:
					// A fixed width counts with its margins.
					cw = pw + wm;
					if(cw > w)
						w = cw;
				}
			}
		}
		
		// Return layout width
		w += getPaddingLeft() + getPaddingRight();
		// The result is clamped again, so children larger than the limits are cut to _wMax.
		return w <= _wMin ? _wMin : (w >= _wMax ? _wMax : w);
	}
	
	/// measure layout to fit all children in a wrap height.
	public int measureWrapHeight(int wSize, int hSize, int hSpec) {
		// Init
		wSize = wSize <= _wMin ? _wMin : (wSize >= _wMax ? _wMax : wSize);
		wSize -= getPaddingLeft() + getPaddingRight();
		hSize = hSize <= _hMin ? _hMin : (hSize >= _hMax ? _hMax : hSize);
		hSize -= getPaddingTop() + getPaddingBottom();
		int pw, ph, cn = getChildCount(), h = 0;
		int hm, cw, ch, wspec;
		LayoutParams param;
		View view;
		
		// Measure children
		for(int i = 0; i < cn; ++i) {
			view = getChildAt(i);
			// A gone child adds nothing to the wrap size.
			if(view.getVisibility() == GONE)
				continue;
			param = (LayoutParams)view.getLayoutParams();
			ph = param.height;
			switch(ph) {
			case LayoutParams.RATIO_ONLY:
			case LayoutParams.RATIO_LOCATION:
			case LayoutParams.FILL_PARENT:
				// children sized from the layout height don't affect the layout size.
				break;
			case LayoutParams.OTHER_ONLY:
			case LayoutParams.OTHER_LOCATION:
				pw = param.width;
				switch(pw) {
				case LayoutParams.OTHER_ONLY:
				case LayoutParams.OTHER_LOCATION:
					cw = 0;
					break;
				case LayoutParams.RATIO_ONLY:
				case LayoutParams.RATIO_LOCATION:
					cw = Math.round(wSize * param.sx);
					break;
				case LayoutParams.WRAP_LOCATION:
				case LayoutParams.WRAP_CONTENT:
					view.measure(MeasureSpec.makeMeasureSpec(wSize-param.leftMargin-param.rightMargin, MeasureSpec.AT_MOST), MeasureSpec.EXACTLY);
					cw = view.getMeasuredWidth();
					break;
				case LayoutParams.FILL_PARENT:
					cw = wSize - param.leftMargin - param.rightMargin;
					break;
				default:
					cw = pw;
				}
				// The deduced height is compared without adding margins.
				ch = Math.round(cw * param.sy);
				if(ch > h)
					h = ch;
				break;
			default:
				hm = param.topMargin + param.bottomMargin;
				switch(ph) {
				case LayoutParams.WRAP_LOCATION:
				case LayoutParams.WRAP_CONTENT:
					// The width spec is the one measureChildrenExactly gives, so text wraps at the
					// child's real width. Only the measured height is read.
					// A width that comes from this height is the bare EXACTLY mode here.
					pw = param.width;
					wspec = pw == LayoutParams.OTHER_ONLY || pw == LayoutParams.OTHER_LOCATION ? MeasureSpec.EXACTLY : measureWidthSpec(param, wSize);
					view.measure(wspec, MeasureSpec.makeMeasureSpec(hSize - hm, hSpec));
					ch = view.getMeasuredHeight() + hm;
					if(ch > h)
						h = ch;
					break;
				default:
					ch = ph + hm;
					if(ch > h)
						h = ch;
				}
			}
		}
		
		// Return layout height
		h += getPaddingTop() + getPaddingBottom();
		return h <= _hMin ? _hMin : (h >= _hMax ? _hMax : h);
	}
	
	/// measure layout to fit all children in a wrap size. This function merges measureWrapWidth and measureWrapHeight into a single pass and returns both sizes.
	/// Return: wSize in lsb, hSize in msb.
	public long measureWrapWidthAndHeight(int wSize, int hSize, int wSpec, int hSpec) {
		// Init
		wSize = wSize <= _wMin ? _wMin : (wSize >= _wMax ? _wMax : wSize);
		wSize -= getPaddingLeft() + getPaddingRight();
		hSize = hSize <= _hMin ? _hMin : (hSize >= _hMax ? _hMax : hSize);
		hSize -= getPaddingTop() + getPaddingBottom();
		int pw, ph, cn = getChildCount(), w = 0, h = 0;
		int wm, hm, cw, ch, wspec, hspec;
		LayoutParams param;
		View view;
		boolean wneed, hneed;
		
		// Measure children
		for(int i = 0; i < cn; ++i) {
			view = getChildAt(i);
			// A gone child adds nothing to the wrap size.
			if(view.getVisibility() == GONE)
				continue;
			param = (LayoutParams)view.getLayoutParams();
			pw = param.width;
			ph = param.height;
			wneed = hneed = false;
			if(pw == LayoutParams.OTHER_ONLY || pw == LayoutParams.OTHER_LOCATION) {
				// width deduced from the height.
				switch(ph) {
				case LayoutParams.OTHER_ONLY:
				case LayoutParams.OTHER_LOCATION:
				case LayoutParams.RATIO_ONLY:
				case LayoutParams.RATIO_LOCATION:
				case LayoutParams.FILL_PARENT:
					// These children depend on the layout size, or are invalid when both
					// dimensions are OTHER. They add nothing to either wrap size.
					continue;
				case LayoutParams.WRAP_LOCATION:
				case LayoutParams.WRAP_CONTENT:
					hm = param.topMargin + param.bottomMargin;
					view.measure(MeasureSpec.EXACTLY, MeasureSpec.makeMeasureSpec(hSize - hm, hSpec));
					ch = view.getMeasuredHeight();
					if(ch + hm > h)
						h = ch + hm;
					break;
				default:
					// A fixed height feeds the width ratio and counts with its margins in h.
					ch = ph;
					hm = param.topMargin + param.bottomMargin;
					if(ch + hm > h)
						h = ch + hm;
				}
				cw = Math.round(ch * param.sx);
				if(cw > w)
					w = cw;
			} else if(ph == LayoutParams.OTHER_ONLY || ph == LayoutParams.OTHER_LOCATION) {
				// height deduced from the width.
				switch(pw) {
				case LayoutParams.RATIO_ONLY:
				case LayoutParams.RATIO_LOCATION:
				case LayoutParams.FILL_PARENT:
					// These children depend on the layout width, so they add nothing to either
					// wrap size.
					continue;
				case LayoutParams.WRAP_LOCATION:
				case LayoutParams.WRAP_CONTENT:
					wm = param.leftMargin + param.rightMargin;
					view.measure(MeasureSpec.makeMeasureSpec(wSize - wm, wSpec), MeasureSpec.EXACTLY);
					cw = view.getMeasuredWidth();
					if(cw + wm > w)
						w = cw + wm;
					break;
				default:
					// A fixed width feeds the height ratio and counts with its margins in w.
					cw = pw;
					wm = param.leftMargin + param.rightMargin;
					if(cw + wm > w)
						w = cw + wm;
				}
				ch = Math.round(cw * param.sy);
				if(ch > h)
					h = ch;
			} else {
				wm = param.leftMargin + param.rightMargin;
				hm = param.topMargin + param.bottomMargin;
				switch(pw) {
				case LayoutParams.RATIO_ONLY:
				case LayoutParams.RATIO_LOCATION:
				case LayoutParams.FILL_PARENT:
					// Size 0 placeholder. wneed stays false, so the measured width is ignored.
					wspec = MeasureSpec.EXACTLY;
					break;
				case LayoutParams.WRAP_LOCATION:
				case LayoutParams.WRAP_CONTENT:
					wneed = true;
					wspec = MeasureSpec.makeMeasureSpec(wSize - wm, wSpec);
					break;
				default:
					wneed = true;
					wspec = MeasureSpec.makeMeasureSpec(pw, MeasureSpec.EXACTLY);
				}
				switch(ph) {
				case LayoutParams.RATIO_ONLY:
				case LayoutParams.RATIO_LOCATION:
				case LayoutParams.FILL_PARENT:
					// Size 0 placeholder. hneed stays false, so the measured height is ignored.
					hspec = MeasureSpec.EXACTLY;
					break;
				case LayoutParams.WRAP_LOCATION:
				case LayoutParams.WRAP_CONTENT:
					hneed = true;
					hspec = MeasureSpec.makeMeasureSpec(hSize - hm, hSpec);
					break;
				default:
					hneed = true;
					hspec = MeasureSpec.makeMeasureSpec(ph, MeasureSpec.EXACTLY);
				}
				// The child is measured only when at least one dimension contributes to the wrap
				// size.
				if(wneed || hneed) {
					view.measure(wspec, hspec);
					if(wneed) {
						cw = view.getMeasuredWidth() + wm;
						if(cw > w)
							w = cw;
					}
					if(hneed) {
						ch = view.getMeasuredHeight() + hm;
						if(ch > h)
							h = ch;
					}
				}
			}
		}
		
		// Return layout size
		w += getPaddingLeft() + getPaddingRight();
		w = w <= _wMin ? _wMin : (w >= _wMax ? _wMax : w);
		h += getPaddingTop() + getPaddingBottom();
		h = h <= _hMin ? _hMin : (h >= _hMax ? _hMax : h);
		// Packing puts w in the low 32 bits and h in the high 32 bits. w must be non-negative,
		// because a negative w sign-extends into the upper bits and corrupts h.
		long res = w;
		res |= ((long)h) << 32;
		return res;
	}
	
	/// return true if the LayoutParams is valid.
	@Override
	public boolean checkLayoutParams(ViewGroup.LayoutParams params) {
		// Params of another type, and null, return false.
		LayoutParams lParam = params instanceof LayoutParams ? (LayoutParams)params : null;
		if(lParam == null)
			return false;
		// check that width and height don't both depend on the other dimension.
		boolean xRatio = lParam.width == LayoutParams.OTHER_ONLY || lParam.width == LayoutParams.OTHER_LOCATION, yRatio = lParam.height == LayoutParams.OTHER_ONLY || lParam.height == LayoutParams.OTHER_LOCATION;
		// Rejects only the case where both dimensions are OTHER.
		return !xRatio || !yRatio;
	}
	
	/// generate LayoutParams for the supplied LayoutParams.
	@Override
	public LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
		// The size is kept, with the margins and the gravity where the source has them.
		LayoutParams lParam = params instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams)params) : new LayoutParams(params);
		if(params instanceof FrameLayout.LayoutParams)
			lParam.gravity = ((FrameLayout.LayoutParams)params).gravity;
		return lParam;
	}

	/// generate LayoutParams from supplied attributes.
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	/// generate default LayoutParams filling the parent.
	@Override
	public LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}
	
	/// override layout measure func to take in consideration wrap sized children and their bounds.
	@Override
	public void onMeasure(int wMeasureSpec, int hMeasureSpec) {
		// Init
		int wmode = MeasureSpec.getMode(wMeasureSpec);
		int hmode = MeasureSpec.getMode(hMeasureSpec);
		int w = MeasureSpec.getSize(wMeasureSpec);
		int h = MeasureSpec.getSize(hMeasureSpec);
		// AT_MOST and UNSPECIFIED both count as wrap. Their spec size becomes the bound, and the
		// mode is passed down to the child specs.
		boolean wwrap = wmode != MeasureSpec.EXACTLY;
		boolean hwrap = hmode != MeasureSpec.EXACTLY;
		int wres, hres;
		
		// Setup own size.
		if(wwrap && hwrap) {
			long res = measureWrapWidthAndHeight(w, h, wmode, hmode);
			// Unpacks the measureWrapWidthAndHeight result: the low half is the width, the high
			// half is the height.
			wres = (int)(res & 0xFFFFFFFFL);
			hres = (int)(res >>> 32);
		} else {
			wres = wwrap ? measureWrapWidth(w, h, wmode) : w;
			// The height wrap pass gets the spec width w, not wres.
			hres = hwrap ? measureWrapHeight(w, h, hmode) : h;
		}
		
		// Wrap children if needed
		measureChildrenExactly(wres, hres);
		
		// Setup view size.
		setMeasuredDimension(wres, hres);
	}

	/// override layout method to layout the children in the good position.
	@Override
	public void onLayout(boolean change, int left, int top, int right, int bottom) {
		// Init
		int count = getChildCount();
		int oX = getPaddingLeft();
		int oY = getPaddingTop();
		int sX = right - left - oX - getPaddingRight();
		int sY = bottom - top - oY - getPaddingBottom();
		View child;
		LayoutParams param;
		int w, h, g, x0, y0, x1, y1;
		float px, py, dx, dy, ax, ay;
		
		// Layout all children.
		for(int i = 0; i < count; ++i) {
			child = getChildAt(i);
			param = (LayoutParams)child.getLayoutParams();
			w = param.width;
			h = param.height;
			// A FILL_PARENT child spans the padded area minus its margins, whatever width it was
			// measured at.
			if(w == LayoutParams.FILL_PARENT) {
				x0 = oX + param.leftMargin;
				x1 = oX + sX - param.rightMargin;
			} else if(w > LayoutParams.WRAP_LOCATION) {
				// placed with the gravity.
				g = param.gravity;
				// Bit tests on the X axis: a pull-before bit means left and a pull-after bit means
				// right. Left is checked first, so a gravity with both bits set stays on the left.
				// No horizontal bit means centering, and centering ignores margins.
				if((g & (Gravity.AXIS_PULL_BEFORE << Gravity.AXIS_X_SHIFT)) != 0) {
					x0 = oX + param.leftMargin;
					x1 = x0 + child.getMeasuredWidth();
				} else if((g & (Gravity.AXIS_PULL_AFTER << Gravity.AXIS_X_SHIFT)) != 0) {
					x1 = oX + sX - param.rightMargin;
					x0 = x1 - child.getMeasuredWidth();
				} else {
					px = oX + sX * 0.5f;
					dx = child.getMeasuredWidth() * 0.5f;
					// Example: sX 300, width 101 gives centre 150 and half 50.5. The rounded
					// bounds are 100 and 201, which keeps the width at 101.
					x0 = Math.round(px - dx);
					x1 = Math.round(px + dx);
				}
			} else {
				// placed with the position and the anchor.
				dx = child.getMeasuredWidth();
				px = oX + sX * param.px;
				ax = param.ax;
				// Anchor math: x0 = px - w*ax. Example: oX 0, sX 300, px 1, ax 1, width 100 gives
				// x0 200 and x1 300, so the child is flush right. Margins are not used here.
				x0 = Math.round(px - dx * ax);
				x1 = Math.round(dx * (1f - ax) + px);
			}
			if(h == LayoutParams.FILL_PARENT) {
				y0 = oY + param.topMargin;
				y1 = oY + sY - param.bottomMargin;
			} else if(h > LayoutParams.WRAP_LOCATION) {
				// placed with the gravity.
				g = param.gravity;
				if((g & (Gravity.AXIS_PULL_BEFORE << Gravity.AXIS_Y_SHIFT)) != 0) {
					y0 = oY + param.topMargin;
					y1 = y0 + child.getMeasuredHeight();
				} else if((g & (Gravity.AXIS_PULL_AFTER << Gravity.AXIS_Y_SHIFT)) != 0) {
					y1 = oY + sY - param.bottomMargin;
					y0 = y1 - child.getMeasuredHeight();
				} else {
					py = oY + sY * 0.5f;
					dy = child.getMeasuredHeight() * 0.5f;
					y0 = Math.round(py - dy);
					y1 = Math.round(py + dy);
				}
			} else {
				// placed with the position and the anchor.
				dy = child.getMeasuredHeight();
				py = oY + sY * param.py;
				ay = param.ay;
				y0 = Math.round(py - dy * ay);
				y1 = Math.round(dy * (1f - ay) + py);
			}
			child.layout(x0, y0, x1, y1);
		}
	}
}
