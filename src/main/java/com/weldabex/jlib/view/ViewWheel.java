/*
 * Shows a strip of equally sized items along the layout's orientation, scrolled by touch and
 * settled so that one item sits on an anchor point, with optional wrap-around. A drag moves
 * _scrollOffset directly. On release, the offset and the tracked velocity seed the integrator, and
 * the Scroller handler steps the FREE and then the TRAP state one message at a time. Each step
 * turns the offset into an item index plus a remainder, which the listeners and the draw methods
 * use. States run IDLE, DRAG, FREE, TRAP, IDLE, or go straight to TRAP from setIndexSmooth or an
 * overscrolled release. Touch and animation do nothing until initItems gives a positive count and
 * size.
 */
package com.weldabex.jlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.weldabex.jlib.math.Integrator;
import com.weldabex.jlib.utils.Interfaces;
import com.weldabex.jlib.utils.Log;
import com.weldabex.jlib.utils.Tracker;

@SuppressWarnings("unused")
public class ViewWheel extends LinearLayout {

	/**
	 * The free friction is passed to Integrator.slide while the offset is between zero and the
	 * last item's offset, and the over friction once it is past either end (non-repeat only).
	 */
	public static final float DEFAULT_FREE_FRICTION = 15000f;
	public static final float DEFAULT_OVER_FRICTION = 80000f;
	public static final float DEFAULT_MAX_DRAG_VELOCITY = 8000f;
	/**
	 * Trap and overscroll speeds grow with the remaining gap, as base + factor * |goal - offset|.
	 * For example, a 100 px gap with the trap defaults gives 300 + 5 * 100 = 800.
	 */
	public static final float DEFAULT_OVER_VELOCITY_BASE = 400f;
	public static final float DEFAULT_OVER_VELOCITY_FACTOR = 8f;
	public static final float DEFAULT_TRAP_VELOCITY_BASE = 300f;
	public static final float DEFAULT_TRAP_VELOCITY_FACTOR = 5f;
	/**
	 * Scales drag steps that push further past an end, so the overscroll is resisted at half rate
	 * by default.
	 */
	public static final float DEFAULT_DRAG_OVER_STEP_FACTOR = 0.5f;
	/**
	 * Number of steps handed to Integrator.slide on each handler message.
	 */
	public static final int DEFAULT_FREE_STEPS = 8;

	public static final int STATE_IDLE = 0;
	public static final int STATE_DRAG = 1;
	public static final int STATE_FREE = 2;
	public static final int STATE_TRAP = 3;

	public interface OnScrollListener {
		/**
		 * Offset is the pixel distance from the item's settled position. In non-repeat mode at
		 * either end, it is the overscroll distance instead.
		 */
		public void onScroll(int index, float offset);
	}

	public interface Renderer {
		/**
		 * Item calls get the item's rectangle along the orientation. Pre and post calls get the
		 * whole view and index 0.
		 */
		public void draw(float x, float y, float w, float h, int index,
				Canvas canvas);
	}

	/**
	 * Fraction of an item's size that sits on _trapPosition. It also sets where the index flips:
	 * with 0.5, the index changes halfway between items.
	 */
	public float _itemAnchor = 0.5f;
	/**
	 * Fraction of the view's length at which onLayout places _trapPosition.
	 */
	public float _trapAnchor = 0.5f;
	/**
	 * When set, onLayout recomputes _repeat from the item span on every layout.
	 */
	public boolean _autoRepeat = true;
	public boolean _repeat;

	public float _itemSize;
	public int _itemCount;

	public int _state;
	/**
	 * Selected index reported to the index listener. It changes only through switchIndex.
	 */
	public int _index;
	public float _trapPosition;
	/**
	 * Scroll position in pixels. When it equals index * _itemSize, that item sits exactly on the
	 * trap point. In repeat mode it is unbounded.
	 */
	public float _currentOffset;
	public float _scrollOffset;
	/**
	 * Item under the trap point, wrapped into [0, count) in repeat mode. _absIndex is the
	 * unwrapped value and _targetIndex is the unwrapped goal of a TRAP.
	 */
	public int _currentIndex;
	public int _targetIndex;
	public int _absIndex;

	/**
	 * Touch coordinate of the previous event along the orientation, used to compute each drag
	 * step.
	 */
	public float _prevTouch;
	public Tracker _tracker = new Tracker();
	public Integrator _integrator = new Integrator();
	public Scroller _scroller = new Scroller();
	public float _freeFriction = DEFAULT_FREE_FRICTION;
	public float _overFriction = DEFAULT_OVER_FRICTION;
	public float _maxDragVelocity = DEFAULT_MAX_DRAG_VELOCITY;
	public float _trapVelocityBase = DEFAULT_TRAP_VELOCITY_BASE;
	public float _trapVelocityFactor = DEFAULT_TRAP_VELOCITY_FACTOR;
	public float _overVelocityBase = DEFAULT_OVER_VELOCITY_BASE;
	public float _overVelocityFactor = DEFAULT_OVER_VELOCITY_FACTOR;
	public float _dragOverStepFactor = DEFAULT_DRAG_OVER_STEP_FACTOR;
	public int _freeSteps = DEFAULT_FREE_STEPS;

	public OnScrollListener _scrollListener;
	public Interfaces.OnIntegerChangedListener _indexListener;
	public Interfaces.OnIntegerChangedListener _stateListener;

	public Renderer _preRenderer;
	public Renderer _itemRenderer;
	public Renderer _postRenderer;

	public ViewWheel(Context context) {
		this(context, null, 0);
	}

	public ViewWheel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Resets to item 0 at rest. switchIndex(0) notifies only if the old index was not already 0.
	 */
	public void initItems(int count, float size, float anchor) {
		_itemCount = count;
		_itemSize = size;
		_itemAnchor = anchor;
		_scrollOffset = 0.0f;
		_currentOffset = 0.0f;
		_currentIndex = 0;
		_targetIndex = 0;
		_absIndex = 0;
		switchState(STATE_IDLE);
		switchIndex(0);
		requestLayout();
	}

	/**
	 * Jumps without animation after clamping. The scroll listener is not called here;
	 * _currentIndex is set directly.
	 */
	public void setIndex(int index) {
		final int count = _itemCount;
		if (index < 0)
			index = 0;
		else if (index >= count)
			index = count - 1;

		_currentIndex = index;
		_targetIndex = index;
		_absIndex = index;
		_currentOffset = 0.0f;
		_scrollOffset = index * _itemSize;
		switchIndex(index);
		switchState(STATE_IDLE);
		postInvalidate();
	}

	/**
	 * Animates to an item through TRAP. In repeat mode it picks the shorter direction around the
	 * wheel, and a tie goes backwards. Example with count 5 and _absIndex 12 (src 2): index 4
	 * gives d1 2 and d2 3, so the target is 14. Index 0 gives d1 3 and d2 2, so the target is 10.
	 */
	public void setIndexSmooth(int index) {
		final int count = _itemCount;
		if (index < 0)
			index = 0;
		else if (index >= count)
			index = count - 1;

		if (_repeat) {
			final int abs = _absIndex;

			// Java's % keeps the dividend's sign, so a negative abs gives a negative remainder,
			// and adding count moves it into [0, count).
			int src = abs % count;
			if (src < 0)
				src += count;

			int d1, d2;

			if (index >= src) {
				d1 = index - src;
				d2 = src - (index - count);
			} else {
				d1 = index + count - src;
				d2 = src - index;
			}

			// take the shorter way around the wheel
			if (d2 > d1)
				_targetIndex = abs + d1;
			else
				_targetIndex = abs - d2;
		} else {
			_targetIndex = index;
		}

		// The integrator starts at the current offset with zero velocity.
		_integrator.init(0f, _scrollOffset);
		switchIndex(index);
		switchState(STATE_TRAP);
		// A running animation's pending step is dropped, so only one chain of steps goes on.
		_scroller.removeMessages(0);
		_scroller.sendEmptyMessage(0);
	}

	public void setRepeat(boolean repeat) {
		_repeat = repeat;
		postInvalidate();
	}

	public void setAutoRepeat(boolean repeat) {
		_autoRepeat = repeat;
		requestLayout();
	}

	public void setTrapAnchor(float anchor) {
		_trapAnchor = anchor;
		requestLayout();
	}

	public void setOnIndexChangedListener(Interfaces.OnIntegerChangedListener listener) {
		_indexListener = listener;
	}

	public void setOnStateChangedListener(Interfaces.OnIntegerChangedListener listener) {
		_stateListener = listener;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		_scrollListener = listener;
	}

	public void setPreRenderer(Renderer renderer) {
		_preRenderer = renderer;
	}

	public void setItemRenderer(Renderer renderer) {
		_itemRenderer = renderer;
	}

	public void setPostRenderer(Renderer renderer) {
		_postRenderer = renderer;
	}

	/**
	 * Listeners are told only on a real change, with the new value first.
	 */
	public void switchState(int state) {
		if (_state != state) {
			int oldState = _state;
			_state = state;
			if (_stateListener != null)
				_stateListener.onChanged(state, oldState);
		}
	}

	public void switchIndex(int index) {
		if (_index != index) {
			int oldIndex = _index;
			_index = index;
			if (_indexListener != null)
				_indexListener.onChanged(index, oldIndex);
		}
	}

	/**
	 * Only steps that go further past an end are scaled; steps back toward the range pass
	 * unchanged. For example, at offset -30 a step of -10 becomes -5.
	 */
	public float adjustDragStepDistance(float ds) {
		final float offset = _scrollOffset;
		final float maxOffset = (_itemCount - 1) * _itemSize;

		if (ds < 0 && offset < 0)
			ds *= _dragOverStepFactor;
		else if (ds > 0 && offset > maxOffset)
			ds *= _dragOverStepFactor;
		return ds;
	}

	/**
	 * Maps the offset to an index and remainder, clamped to the ends. With size 100, anchor 0.5
	 * and count 5: 230 gives p 2.8, so index 2 with offset 30. 260 gives p 3.1, so index 3 with
	 * offset -40. -40 gives index 0 with offset -40. 450 gives index 4 with offset 50. Inside the
	 * range the remainder stays in [-anchor*size, (1-anchor)*size).
	 */
	public void updateScroll(boolean findTargetIndex) {
		final float maxOffset = (_itemCount - 1) * _itemSize;
		final float dy = _itemSize;
		final float idx = _scrollOffset;

		float offset;
		int index;

		if (idx <= 0) {
			offset = idx;
			index = 0;
		} else if (idx >= maxOffset) {
			offset = idx - maxOffset;
			index = (_itemCount - 1);
		} else {
			float p = (_itemAnchor * dy + idx) / dy;
			index = (int) Math.floor(p);
			offset = idx - index * dy;
		}

		// FREE passes true so the goal follows the item under the anchor. DRAG and TRAP keep the
		// existing goal.
		if (findTargetIndex)
			_targetIndex = index;
		_absIndex = index;
		_currentIndex = index;
		_currentOffset = offset;

		if (_scrollListener != null)
			_scrollListener.onScroll(index, offset);
	}

	/**
	 * Same mapping without clamping, then wraps for rendering. With count 5, size 100 and anchor
	 * 0.5, offset -130 gives p -0.8. Floor gives -1, the remainder is -30, and the render index is
	 * 4.
	 */
	public void updateScrollWithRepeat(boolean findTargetIndex) {
		final int count = _itemCount;
		final float dy = _itemSize;
		final float idx = _scrollOffset;

		final float p = (_itemAnchor * dy + idx) / dy;
		final int index = (int) Math.floor(p);
		final float offset = idx - index * dy;
		if (findTargetIndex)
			_targetIndex = index;
		_absIndex = index;

		int renderIndex = index % count;
		if (renderIndex < 0)
			renderIndex += count;

		_currentIndex = renderIndex;
		_currentOffset = offset;

		if (_scrollListener != null)
			_scrollListener.onScroll(renderIndex, offset);
	}

	/**
	 * Runs one coasting step, with stronger friction once past an end. When slide reports a stop,
	 * it enters TRAP and announces the item now under the anchor. It always returns true, so the
	 * next handler message runs the trap step.
	 */
	public boolean updateFree() {
		final float offset = _scrollOffset;
		final float maxOffset = (_itemCount - 1) * _itemSize;

		float v;
		if (offset < 0 || offset > maxOffset)
			v = _overFriction;
		else
			v = _freeFriction;

		final boolean stop = _integrator.slide(v, _freeSteps);
		_scrollOffset = _integrator._p;
		updateScroll(true);
		postInvalidate();

		if (stop) {
			switchState(STATE_TRAP);
			switchIndex(_currentIndex);
		}

		return true;
	}

	public boolean updateFreeWithRepeat() {
		final boolean stop = _integrator.slide(_freeFriction, _freeSteps);
		_scrollOffset = _integrator._p;
		updateScrollWithRepeat(true);
		postInvalidate();

		if (stop) {
			switchIndex(_currentIndex);
			switchState(STATE_TRAP);
		}

		return true;
	}

	/**
	 * Runs one step toward _targetIndex * size, at a speed scaled by the gap and using the
	 * overscroll speeds outside the range. For example, goal 200 from 260 gives v = 300 + 5 * 60 =
	 * 600. It returns false once move reports arrival, which ends the handler chain.
	 */
	public boolean updateTrap() {
		Log.c();

		final float offset = _scrollOffset;
		final float dy = _itemSize;
		final float maxOffset = (_itemCount - 1) * dy;
		final float goal = _targetIndex * dy;
		final float ds = goal - offset;

		float v;

		if (offset < 0 || offset > maxOffset)
			v = _overVelocityBase + _overVelocityFactor * Math.abs(ds);
		else
			v = _trapVelocityBase + _trapVelocityFactor * Math.abs(ds);

		final boolean stop = _integrator.move(v, goal);
		Log.e("trap : " + stop + ", v = " + v);
		_scrollOffset = _integrator._p;
		updateScroll(false);
		postInvalidate();

		if (stop)
			switchState(STATE_IDLE);

		return !stop;
	}

	/**
	 * Repeat mode has no ends, so only the trap speeds apply.
	 */
	public boolean updateTrapWithRepeat() {
		final float dy = _itemSize;
		final float goal = _targetIndex * dy;
		final float ds = goal - _scrollOffset;
		final float v = _trapVelocityBase + _trapVelocityFactor * Math.abs(ds);
		final boolean stop = _integrator.move(v, goal);
		_scrollOffset = _integrator._p;
		updateScrollWithRepeat(false);
		postInvalidate();

		if (stop)
			switchState(STATE_IDLE);

		return !stop;
	}

	public void drawItemsHorizontal(Canvas canvas, float width, float height) {

		// Leading edge of the current item: trap point minus remainder minus the anchored part.
		// With trap 250, offset 30, size 100 and anchor 0.5, p0 is 170 and p1 is 270 (= p0 +
		// size).
		final float p0 = _trapPosition - _currentOffset - _itemSize
				* _itemAnchor;
		final float p1 = _trapPosition - _currentOffset
				+ (_itemSize - _itemSize * _itemAnchor);
		final float maxSize = width;
		final float minSize = -_itemSize;
		final int count = _itemCount;
		int idx;
		final Renderer renderer = _itemRenderer;
		final float dx = _itemSize;

		float p = p0;
		idx = _currentIndex;

		// Walks back from the current item until an item would lie wholly before the view (p <=
		// -size) or the first index is passed.
		while (p > minSize && idx >= 0) {
			renderer.draw(p, 0, dx, height, idx, canvas);
			p -= dx;
			idx--;
		}

		p = p1;
		idx = _currentIndex + 1;
		// Walks forward from the next item until the far edge of the view or the last index.
		while (p < maxSize && idx < count) {
			renderer.draw(p, 0, dx, height, idx, canvas);
			p += dx;
			idx++;
		}
	}

	public void drawItemsHorizontalWithRepeat(Canvas canvas, float width,
			float height) {

		final float p0 = _trapPosition - _currentOffset - _itemSize
				* _itemAnchor;
		final float p1 = _trapPosition - _currentOffset
				+ (_itemSize - _itemSize * _itemAnchor);
		final float maxSize = width;
		final float minSize = -_itemSize;
		final int count = _itemCount;
		int idx;
		final Renderer renderer = _itemRenderer;
		final float dx = _itemSize;

		float p = p0;
		idx = _currentIndex;

		// These loops end only on position, since the index wraps instead of stopping. They rely
		// on p moving by a positive _itemSize each pass.
		while (p > minSize) {
			if (idx < 0)
				idx += count;
			renderer.draw(p, 0, dx, height, idx, canvas);
			p -= dx;
			idx--;
		}

		p = p1;
		idx = _currentIndex + 1;
		while (p < maxSize) {
			if (idx >= count)
				idx -= count;
			renderer.draw(p, 0, dx, height, idx, canvas);
			p += dx;
			idx++;
		}
	}

	/**
	 * Same walk as the horizontal version, with positions on the y axis and the full width per
	 * item.
	 */
	public void drawItemsVertical(Canvas canvas, float width, float height) {

		final float p0 = _trapPosition - _currentOffset - _itemSize
				* _itemAnchor;
		final float p1 = _trapPosition - _currentOffset
				+ (_itemSize - _itemSize * _itemAnchor);
		final float maxSize = height;
		final float minSize = -_itemSize;
		final int count = _itemCount;
		int idx;
		final Renderer renderer = _itemRenderer;
		final float dy = _itemSize;

		float p = p0;
		idx = _currentIndex;

		while (p > minSize && idx >= 0) {
			renderer.draw(0, p, width, dy, idx, canvas);
			p -= dy;
			idx--;
		}

		p = p1;
		idx = _currentIndex + 1;
		while (p < maxSize && idx < count) {
			renderer.draw(0, p, width, dy, idx, canvas);
			p += dy;
			idx++;
		}
	}

	/**
	 * Vertical form of the wrapping walk. It also ends only when p leaves the view.
	 */
	public void drawItemsVerticalWithRepeat(Canvas canvas, float width,
			float height) {
		final float p0 = _trapPosition - _currentOffset - _itemSize
				* _itemAnchor;
		final float p1 = _trapPosition - _currentOffset
				+ (_itemSize - _itemSize * _itemAnchor);
		final float maxSize = height;
		final float minSize = -_itemSize;
		final int count = _itemCount;
		int idx;
		final Renderer renderer = _itemRenderer;
		final float dy = _itemSize;

		float p = p0;
		idx = _currentIndex;

		while (p > minSize) {
			if (idx < 0)
				idx += count;
			renderer.draw(0, p, width, dy, idx, canvas);
			p -= dy;
			idx--;
		}

		p = p1;
		idx = _currentIndex + 1;
		while (p < maxSize) {
			if (idx >= count)
				idx -= count;
			renderer.draw(0, p, width, dy, idx, canvas);
			p += dy;
			idx++;
		}
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Length along the orientation, so the trap point is, for example, 250 in a 500 px view
		// with anchor 0.5.
		int length = getOrientation() == HORIZONTAL ? getWidth() : getHeight();
		_trapPosition = length * _trapAnchor;

		if (_autoRepeat) {
			// Repeat turns on when the items span at least the view's length along its
			// orientation. For example, five 100 px items in a 500 px view repeat.
			_repeat = length <= _itemCount * _itemSize;
		}
	}

	/**
	 * super.dispatchDraw is not called, so any child views are not drawn and everything comes from
	 * the renderers. The pre renderer draws first, then the items, with the post renderer on top.
	 */
	@Override
	public void dispatchDraw(Canvas canvas) {

		final float width = getWidth();
		final float height = getHeight();

		if (_preRenderer != null)
			_preRenderer.draw(0, 0, width, height, 0, canvas);

		if (_itemRenderer != null) {
			if (getOrientation() == HORIZONTAL) {
				if (_repeat)
					drawItemsHorizontalWithRepeat(canvas, width, height);
				else
					drawItemsHorizontal(canvas, width, height);
			} else {
				if (_repeat)
					drawItemsVerticalWithRepeat(canvas, width, height);
				else
					drawItemsVertical(canvas, width, height);
			}
		}

		if (_postRenderer != null)
			_postRenderer.draw(0, 0, width, height, 0, canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Touches are refused until items exist with a positive size. That also keeps the offset
		// arithmetic away from zero sizes.
		if (!(_itemCount > 0))
			return false;
		if (_itemSize <= 0.0f)
			return false;

		int action = event.getAction() & MotionEvent.ACTION_MASK;

		boolean eventHandled = false;
		Scroller scroller = _scroller;

		if (action == MotionEvent.ACTION_MOVE) {

			if (_state == STATE_DRAG) {
				float cur;
				if (getOrientation() == VERTICAL)
					cur = event.getY();
				else
					cur = event.getX();
				// Previous minus current, so moving the finger up or left increases the offset and
				// brings later items in.
				float ds = _prevTouch - cur;
				if (!_repeat)
					ds = adjustDragStepDistance(ds);
				_prevTouch = cur;
				_scrollOffset += ds;
				_tracker.update(_scrollOffset);
				if (_repeat)
					updateScrollWithRepeat(false);
				else
					updateScroll(false);

				postInvalidate();

				eventHandled = true;
			}
		} else if (action == MotionEvent.ACTION_DOWN) {
			if (getOrientation() == VERTICAL)
				_prevTouch = event.getY();
			else
				_prevTouch = event.getX();
			// A down event during an animation switches to DRAG. The handler's next message then
			// matches neither FREE nor TRAP and posts no further step, which stops the animation.
			_tracker.initialize(_scrollOffset, _maxDragVelocity);
			switchState(STATE_DRAG);
			eventHandled = true;
		} else if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {

			// A release normally coasts in FREE with the tracked velocity. In non-repeat mode, a
			// release past the start with positive velocity, or past the end with negative
			// velocity, goes straight to TRAP at that end. Its speed is scaled from the gap to the
			// target it had before.
			if (_state == STATE_DRAG) {
				int nextState = STATE_FREE;

				final float offset = _scrollOffset;
				float v = _tracker.v;

				if (!_repeat) {
					final float maxOffset = (_itemCount - 1) * _itemSize;
					float ds;

					if (offset < 0 && v > 0) {
						float goal = _targetIndex * _itemSize;
						ds = goal - offset;
						v = _overVelocityBase + _overVelocityFactor
								* Math.abs(ds);
						_targetIndex = 0;
						switchIndex(0);
						nextState = STATE_TRAP;
					} else if (offset > maxOffset && v < 0) {
						float goal = _targetIndex * _itemSize;
						ds = goal - offset;
						v = _overVelocityBase + _overVelocityFactor
								* Math.abs(ds);
						_targetIndex = _itemCount - 1;
						switchIndex(_targetIndex);
						nextState = STATE_TRAP;
					}
				}

				_integrator.init(v, offset);
				switchState(nextState);

				// One message starts the chain. Each handled step posts the next while it returns
				// true.
				scroller.sendEmptyMessage(0);
				eventHandled = true;
			}
		}

		return eventHandled;
	}

	/**
	 * Bound to the looper of the thread that creates the view. Each message does one animation
	 * step and immediately posts another while the step asks for it.
	 */
	public class Scroller extends Handler {

		@Override
		public void handleMessage(Message msg) {

			if (!(_itemCount > 0))
				return;
			if (_itemSize <= 0.0f)
				return;

			// The state is read once, so a state change made inside a step takes effect on the
			// next message.
			int state = _state;
			boolean again = false;

			if (state == STATE_FREE) {
				if (_repeat)
					again = updateFreeWithRepeat();
				else
					again = updateFree();
			} else if (state == STATE_TRAP) {
				if (_repeat)
					again = updateTrapWithRepeat();
				else
					again = updateTrap();
			}

			if (again)
				this.sendEmptyMessage(0);
		}

	}

}
