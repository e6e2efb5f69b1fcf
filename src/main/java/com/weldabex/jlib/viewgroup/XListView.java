/*
 * A ListView whose header and footer can be dragged past the list's ends and then slide back on
 * their own. Each view is hidden by a padding of minus its height, kept in headerPadding and
 * footerPadding. onTouchEvent moves that padding with the finger; on release it sets FLAG_RECOVERY
 * and posts to handler, whose ListHandler steps the padding toward its resting value. The flag
 * bits are shared by touch handling, the setters and the handler, and a hold bit makes the resting
 * padding 0 (fully shown) instead of hidden. Listeners get a ratio where 0 is hidden and 1 is
 * fully shown.
 */
package com.weldabex.jlib.viewgroup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.weldabex.jlib.utils.Flags;

/**
 * 支持头部、尾部拖拽并自动回弹的ListView
 */
public class XListView extends ListView
{
	/**
	 * Receives the dragged view and its offset ratio (padding + height) / height, so with a height
	 * of 100 a padding of -100 gives 0, 0 gives 1 and 50 gives 1.5.
	 */
	public interface OnOffsetListener
	{
		void onOffset(View view, float offset);
	}
	
	/** 默认速度系数 */
	public static final float DEFAULT_VELOCITY_FACTOR = 0.08f;
	/** 默认基础速度 */
	public static final float DEFAULT_VELOCITY_BASE = 4.0f;
	/** 默认拖拽系数 */
	public static final float DEFAULT_DISTANCE_FACTOR = 0.5f;
	
	/** 显示头部标识 */
	public static final int FLAG_SHOW_HEADER = (1 << 0x00);
	/** 显示尾部标识 */
	public static final int FLAG_SHOW_FOOTER = (1 << 0x01);
	/** 保持头部标识 */
	public static final int FLAG_HOLD_HEADER = (1 << 0x02);
	/** 保持尾部标识 */
	public static final int FLAG_HOLD_FOOTER = (1 << 0x03);
	/** 跟踪移动标识 */ 
	public static final int FLAG_TRACKING = (1 << 0x04);
	/** 回复中标识 */ 
	public static final int FLAG_RECOVERY = (1 << 0x05);
	
	/** 头部平移距离 */
	public int headerPadding;
	/** 尾部平移距离 */
	public int footerPadding;
	
	/**
	 * Y of the last move event, so each move applies only the change since the previous one.
	 */
	public float prevPosition;
	/** 速度系数 */
	public float velocityFactor;
	/** 速度基础值 */
	public float velocityBase;
	/** 拖拽系数 */
	public float distanceFactor;
	
	/**
	 * Holds the FLAG_ bits, read and changed both by touch handling and by ListHandler.
	 */
	public Flags flags = new Flags();
	public View header, footer;
	/**
	 * Posts to itself with no delay, so each recovery step runs on the next message loop turn.
	 */
	public Handler handler = new ListHandler();
	public OnOffsetListener headerMovedListener;
	public OnOffsetListener footerMovedListener;
	
	public OnOffsetListener headerReleasedListener;
	public OnOffsetListener footerReleasedListener;
	
	public OnOffsetListener headerStopedListener;
	public OnOffsetListener footerStopedListener;
	
	public XListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		velocityBase = DEFAULT_VELOCITY_BASE;
		velocityFactor = DEFAULT_VELOCITY_FACTOR;
		distanceFactor = DEFAULT_DISTANCE_FACTOR;
	}
	
	public XListView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public XListView(Context context)
	{
		this(context, null);
	}
	
	/**
	 * 设置头部移动监听器
	 * @param l
	 */
	public void setOnHeaderMovedListener(OnOffsetListener l)
	{
		headerMovedListener = l;
	}
	
	/**
	 * 设置尾部移动监听器
	 * @param l
	 */
	public void setOnFooterMovedListener(OnOffsetListener l)
	{
		footerMovedListener = l;
	}
	
	/**
	 * 设置头部释放监听器
	 * @param l
	 */
	public void setOnHeaderReleasedListener(OnOffsetListener l)
	{
		headerReleasedListener = l;
	}
	
	/**
	 * 设置尾部释放监听器
	 * @param l
	 */
	public void setOnFooterReleasedListener(OnOffsetListener l)
	{
		footerReleasedListener = l;
	}
	
	/**
	 * 设置头部停止监听器
	 * @param l
	 */
	public void setOnHeaderStopedListener(OnOffsetListener l)
	{
		headerStopedListener = l;
	}
	
	/**
	 * 设置尾部停止监听器
	 * @param l
	 */
	public void setOnFooterStopedListener(OnOffsetListener l)
	{
		footerStopedListener = l;
	}
	
	/**
	 * 是否显示头部
	 * @return
	 */
	public boolean isShowHeader()
	{
		return flags.test(FLAG_SHOW_HEADER) != 0;
	}
	
	/**
	 * 是否显示尾部
	 * @return
	 */
	public boolean isShowFooter()
	{
		return flags.test(FLAG_SHOW_FOOTER) != 0;
	}
	
	/**
	 * 是否保持头部不变
	 * @return
	 */
	public boolean isHoldHeader()
	{
		return flags.test(FLAG_HOLD_HEADER) != 0;
	}
	
	/**
	 * 是否保持尾部不变
	 * @return
	 */
	public boolean isHoldFooter()
	{
		return flags.test(FLAG_HOLD_FOOTER) != 0;
	}
	
	/**
	 * 设置头部试图
	 * @param header
	 * @param headerHeight
	 */
	public void setHeaderView(View header, int headerHeight)
	{
		if (this.header != null)
			removeHeaderView(this.header);
		this.header = header;
		// Stored negative: a header 100 tall gives -100, the top padding that hides it.
		headerPadding = -headerHeight;
		addHeaderView(this.header, null, false);
		// With the hold bit already set, the header starts fully shown instead of hidden.
		if (flags.test(FLAG_HOLD_HEADER) != 0)
			header.setPadding(0, 0, 0, 0);
		else
			header.setPadding(0, headerPadding, 0, 0);
	}
	
	/**
	 * 设置尾部视图
	 * @param footer
	 * @param footerHeight
	 */
	public void setFooterView(View footer, int footerHeight)
	{
		if (this.footer != null)
			removeFooterView(this.footer);
		this.footer = footer;
		// Same sign rule as the header, applied as bottom padding.
		footerPadding = -footerHeight;
		addFooterView(this.footer, null, false);
		if (flags.test(FLAG_HOLD_FOOTER) != 0)
			footer.setPadding(0, 0, 0, 0);
		else
			footer.setPadding(0, 0, 0, footerPadding);
	}
	
	/**
	 * 是否显示头部
	 * @param show
	 */
	public void setShowHeader(boolean show)
	{
		if (!show)
		{
			// Hidden again only when flags.clr reports nonzero; turning display on just sets the
			// bit and leaves the padding alone.
			if (flags.clr(FLAG_SHOW_HEADER) != 0 && header != null)
				header.setPadding(0, headerPadding, 0, 0);
		}
		else
			flags.setf(FLAG_SHOW_HEADER);
	}
	
	/**
	 * 是否显示尾部
	 * @param show
	 */
	public void setShowFooter(boolean show)
	{
		if (!show)
		{
			if (flags.clr(FLAG_SHOW_FOOTER) != 0 && footer != null)
				footer.setPadding(0, 0, 0, footerPadding);
		}
		else
			flags.setf(FLAG_SHOW_FOOTER);
	}
	
	/**
	 * 保持头部显示
	 * @param hold
	 */
	public void setHoldHeader(boolean hold)
	{
		if (!hold)
		{
			// While a drag is still tracking, the release in onTouchEvent starts recovery instead,
			// so no second animation is started here.
			if (flags.clr(FLAG_HOLD_HEADER) != 0 && flags.test(FLAG_TRACKING) == 0)
			{
				flags.setf(FLAG_RECOVERY);
				handler.sendEmptyMessage(0);
			}
		}
		else
			flags.setf(FLAG_HOLD_HEADER);
	}
	
	/**
	 * 保持尾部显示
	 * @param hold
	 */
	public void setHoldFooter(boolean hold)
	{
		if (!hold)
		{
			if (flags.clr(FLAG_HOLD_FOOTER) != 0 && flags.test(FLAG_TRACKING) == 0)
			{
				flags.setf(FLAG_RECOVERY);
				handler.sendEmptyMessage(0);
			}
		}
		else
			flags.setf(FLAG_HOLD_FOOTER);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e)
	{ 
		boolean b = true;
		int action = e.getAction();
		// Any running recovery stops at touch-down so the finger takes over from the current
		// padding.
		if (action == MotionEvent.ACTION_DOWN)
		{
			flags.clrf(FLAG_RECOVERY);
			b = super.onTouchEvent(e);
		}
		else if (e.getAction() == MotionEvent.ACTION_MOVE)
		{
			// On a move where flags.set reports zero, only the Y is stored, giving later moves a
			// baseline without a jump.
			if (flags.set(FLAG_TRACKING) != 0)
			{
				float ny = e.getY();
				float dy = ny - prevPosition;
				prevPosition = ny;
				if (getChildAt(0) == header)
				{
					if (flags.test(FLAG_SHOW_HEADER) != 0)
					{
						// Current top padding, taken from the header's bottom edge.
						int cp = header.getBottom() + headerPadding;
						// 向下拉出头部时按拖拽系数衰减
						float d = distanceFactor;
						// Pulling out is damped by distanceFactor; pushing back, or pulling while
						// a held header is still partly hidden, follows the finger one to one.
						if (dy <= 0.0f || (flags.test(FLAG_HOLD_HEADER) != 0 && cp < 0))
							d = 1.0f;
						// Example: padding -40 and dy 20 with factor 0.5 gives -40 + 10 = -30.
						int np = cp + Math.round(dy * d);
						int hh = -headerPadding;
						header.setPadding(0, np, 0, 0);
						// Keeps the list at its first row while the header is pulled, so the extra
						// padding shows as a pull rather than a scroll.
						if (np > headerPadding)
							setSelection(0);
						if (headerMovedListener != null)
							headerMovedListener.onOffset(header, (np + hh) / (float)hh);
					}
				}
				else if (getChildAt(getChildCount() - 1) == footer)
				{
					if (flags.test(FLAG_SHOW_FOOTER) != 0)
					{
						// The footer's bottom padding plays the header's top-padding role, so up
						// moves (negative dy) grow it.
						int cp = footer.getPaddingBottom();
						// 向上拉出尾部时按拖拽系数衰减
						float d = distanceFactor;
						if (dy >= 0.0f || (flags.test(FLAG_HOLD_FOOTER) != 0 && cp < 0))
							d = 1.0f;
						// Subtracted because moving the finger up gives a negative dy and should
						// grow the bottom padding.
						int np = cp - Math.round(dy * d);
						int hh = -footerPadding;
						footer.setPadding(0, 0, 0, np);
						if (footerMovedListener != null)
							footerMovedListener.onOffset(footer, (np + hh) / (float)hh);
					}
				}
			}
			else
				prevPosition = e.getY();
		}
		else if (e.getAction() == MotionEvent.ACTION_CANCEL || e.getAction() == MotionEvent.ACTION_UP)
		{
			// Tracking ends so the next move restarts from a fresh baseline.
			flags.clrf(FLAG_TRACKING);
			flags.setf(FLAG_RECOVERY);
			handler.sendEmptyMessage(0);
			int childCount = getChildCount();
			if (childCount > 0)
			{
				if (getChildAt(0) == header && headerReleasedListener != null)
				{
					float h = header.getPaddingTop();
					int hh = -headerPadding;
					headerReleasedListener.onOffset(header, (h + hh) / hh);
				}
				else if (getChildAt(childCount - 1) == footer)
				{
					if (footerReleasedListener != null)
					{
						float h = footer.getPaddingBottom();
						int hh = -footerPadding;
						footerReleasedListener.onOffset(footer, (h + hh) / hh);
					}
				}
			}
		}
		// A down event was passed to the list before; every other action reaches it only after the
		// padding work above.
		if (action != MotionEvent.ACTION_DOWN)
			b = super.onTouchEvent(e);
		return b;
	}
	
	/**
	 * Measures with the layout width and, unless a fixed positive height is set, an unspecified
	 * height; a view without layout params is measured as match-width, wrap-height.
	 */
	public static int measureHeight(View view)
	{
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp = lp != null ? lp : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int ws = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int hs = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(ws, hs);
		return view.getMeasuredHeight();
	}
	
	/**
	 * One step per message: each moves the padding a fraction of the remaining distance and posts
	 * again until the target is reached.
	 */
	public class ListHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// Messages that arrive after a touch-down cleared FLAG_RECOVERY do nothing, which ends
			// the animation.
			if (flags.test(FLAG_RECOVERY) != 0)
			{
				int childCount = getChildCount();
				if (childCount > 0)
				{
					if (getChildAt(0) == header)
					{
						// A held header rests fully shown at 0, otherwise it rests hidden.
						int targetPadding = flags.test(FLAG_HOLD_HEADER) != 0 ? 0 : headerPadding;
						int prevPadding = header.getBottom() + headerPadding;
						// Step shrinks with distance: from 50 to 0 it is (int)(4 + 0.08 × 50) = 8,
						// giving 42, so the slide slows near the target.
						int step = (int)(velocityBase + velocityFactor * (prevPadding - targetPadding));
						int nextPadding = prevPadding - step;
						int hh = -headerPadding;
						// Once a step would reach or pass the target, the padding snaps to it and
						// the stop listener fires.
						if (nextPadding > targetPadding)
						{
							header.setPadding(0, nextPadding, 0, 0);
							if (headerMovedListener != null)
								headerMovedListener.onOffset(header, (nextPadding + hh) / (float)hh);
							sendEmptyMessage(0);
						}
						else
						{
							header.setPadding(0, targetPadding, 0, 0);
							if (headerStopedListener != null)
								headerStopedListener.onOffset(header, (targetPadding + hh) / (float)hh);
							flags.clrf(FLAG_RECOVERY);
						}
					}
					else if (getChildAt(childCount - 1) == footer)
					{
						int targetPadding = flags.test(FLAG_HOLD_FOOTER) != 0 ? 0 : footerPadding;
						// Bottom padding derived from how far the footer's top sits above the
						// list's bottom edge.
						int prevPadding = (getHeight() - footer.getTop()) + footerPadding;
						int step = (int)(velocityBase + velocityFactor * (prevPadding - targetPadding));
						int nextPadding = prevPadding - step;
						int hh = -footerPadding;
						if (nextPadding > targetPadding)
						{
							footer.setPadding(0, 0, 0, nextPadding);
							if (footerMovedListener != null)
								footerMovedListener.onOffset(footer, (nextPadding + hh) / (float)hh);
							sendEmptyMessage(0);
						}
						else
						{
							footer.setPadding(0, 0, 0, targetPadding);
							if (footerStopedListener != null)
								footerStopedListener.onOffset(footer, (targetPadding + hh) / (float)hh);
							flags.clrf(FLAG_RECOVERY);
						}
					}
					else // 头部和尾部都不可见，直接复位
					{
						// With neither end on screen there is nothing to animate, so any moved
						// padding jumps straight to its resting value.
						if (header != null && header.getPaddingTop() != headerPadding)
						{
							int offset = flags.test(FLAG_HOLD_HEADER) != 0 ? 0 : headerPadding;
							int hh = -headerPadding;
							header.setPadding(0, offset, 0, 0);
							if (headerStopedListener != null)
								headerStopedListener.onOffset(header, (offset + hh) / (float)hh);
							flags.clrf(FLAG_RECOVERY);
						}
						if (footer != null && footer.getPaddingBottom() != footerPadding)
						{
							int offset = flags.test(FLAG_HOLD_FOOTER) != 0 ? 0 : footerPadding;
							int hh = -footerPadding;
							footer.setPadding(0, 0, 0, offset);
							if (footerStopedListener != null)
								footerStopedListener.onOffset(footer, (offset + hh) / (float)hh);
							flags.clrf(FLAG_RECOVERY);
						}
					}
				}
			}
		}
	}
}
