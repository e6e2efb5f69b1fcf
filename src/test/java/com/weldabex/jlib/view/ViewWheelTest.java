/*
 * Exercises ViewWheel without a screen: smooth index moves in repeat mode, listener order, drags
 * that fling and trap to an item, and where the item renderer is asked to draw in each
 * orientation. Touches go straight to onTouchEvent, and the scroller runs by idling the main
 * looper until the wheel is idle.
 */
package com.weldabex.jlib.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewWheelTest
{
	ViewWheel _wheel = new ViewWheel( RuntimeEnvironment.getApplication() );

	@Test
	public void smoothIndexInRepeatTakesTheShorterWay()
	{
		_wheel.initItems( 10, 100, 0.5f );
		_wheel.setRepeat( true );
		_wheel.setIndex( 5 );
		_wheel.setIndexSmooth( 3 );
		assertEquals( 3, _wheel._targetIndex );
		_wheel.setIndex( 8 );
		_wheel.setIndexSmooth( 1 );
		// In repeat the move takes the shorter way: 5 to 3 steps back, but 8 to 1 goes three
		// forward to 11 instead of seven back, so the target can exceed the item count.
		assertEquals( 11, _wheel._targetIndex );
		_wheel.setIndex( 8 );
		_wheel.setIndexSmooth( 9 );
		assertEquals( 9, _wheel._targetIndex );
	}

	@Test
	public void listenersGetTheNewValueFirst()
	{
		final List<String> calls = new ArrayList<String>();
		_wheel.initItems( 10, 100, 0.5f );
		_wheel.setIndex( 5 );
		_wheel.setOnIndexChangedListener( ( value, prev ) -> { calls.add( "index " + value + " " + prev ); return 0; } );
		_wheel.setOnStateChangedListener( ( value, prev ) -> { calls.add( "state " + value + " " + prev ); return 0; } );
		_wheel.setIndexSmooth( 3 );
		// The index listener fires before the state listener, and the state goes from idle to
		// trap.
		assertEquals( "[index 3 5, state " + ViewWheel.STATE_TRAP + " " + ViewWheel.STATE_IDLE + "]", calls.toString() );
	}

	void layout( int w, int h )
	{
		_wheel.measure( MeasureSpec.makeMeasureSpec( w, MeasureSpec.EXACTLY ), MeasureSpec.makeMeasureSpec( h, MeasureSpec.EXACTLY ) );
		_wheel.layout( 0, 0, w, h );
	}

	void touch( int action, float y ) throws InterruptedException
	{
		// Every event is stamped with time 0, so this 30 ms sleep is the only gap between events.
		Thread.sleep( 30 );
		_wheel.onTouchEvent( MotionEvent.obtain( 0, 0, action, 50, y, 0 ) );
	}

	/** Runs the wheel's scroller until it rests. */
	void settle()
	{
		for( int i = 0; i < 100 && _wheel._state != ViewWheel.STATE_IDLE; i++ )
			shadowOf( Looper.getMainLooper() ).idle();
	}

	@Test
	public void dragFlingAndTrapToAnItem() throws Exception
	{
		final List<String> scrolls = new ArrayList<String>();
		final List<Integer> states = new ArrayList<Integer>();
		_wheel.setOrientation( LinearLayout.VERTICAL );
		_wheel.setAutoRepeat( false );
		_wheel.initItems( 10, 100, 0.5f );
		layout( 100, 500 );
		assertFalse( _wheel._repeat );
		_wheel.setIndex( 2 );
		// With 100 px items, index 2 sits at offset 200.
		assertEquals( 200f, _wheel._scrollOffset, 0 );
		_wheel.setOnScrollListener( ( index, offset ) -> scrolls.add( index + " " + offset ) );
		_wheel.setOnStateChangedListener( ( value, prev ) -> { states.add( value ); return 0; } );

		touch( MotionEvent.ACTION_DOWN, 300 );
		touch( MotionEvent.ACTION_MOVE, 260 );
		touch( MotionEvent.ACTION_MOVE, 240 );
		// 40 px up gives offset 240, reported as item 2 plus 40; 60 px gives 260, which is nearer
		// item 3 at 300, so it is reported as item 3 minus 40.
		assertEquals( "[2 40.0, 3 -40.0]", scrolls.toString() );
		touch( MotionEvent.ACTION_UP, 240 );
		settle();
		assertEquals( "[1, 2, 3, 0]", states.toString() );
		assertEquals( _wheel._targetIndex * 100f, _wheel._scrollOffset, 0 );
		assertTrue( _wheel._index > 2 );
		assertEquals( 0f, _wheel._currentOffset, 0 );

		_wheel.setIndexSmooth( 5 );
		assertEquals( ViewWheel.STATE_TRAP, _wheel._state );
		settle();
		assertEquals( 500f, _wheel._scrollOffset, 0 );
		assertEquals( 5, _wheel._currentIndex );
		_wheel.setIndex( 20 );
		// Without repeat, index 20 is clamped to the last item, 9.
		assertEquals( 9, _wheel._index );

		touch( MotionEvent.ACTION_DOWN, 300 );
		touch( MotionEvent.ACTION_MOVE, 250 );
		touch( MotionEvent.ACTION_MOVE, 200 );
		// Dragging past the last item at 900 moves less than the finger's 100 px and ends at 975.
		assertEquals( 975f, _wheel._scrollOffset, 0 );
		_wheel.setRepeat( true );
		touch( MotionEvent.ACTION_MOVE, 150 );
		assertEquals( 0, _wheel._currentIndex );
		// Turning repeat on mid-drag lets the next move wrap, giving current item 0 while the
		// absolute index is 10.
		assertEquals( 10, _wheel._absIndex );
	}

	@Test
	public void rendererDrawsTheVisibleItems()
	{
		final List<String> items = new ArrayList<String>();
		_wheel.setItemRenderer( ( x, y, w, h, index, canvas ) -> items.add( index + "@" + (int)x + "," + (int)y ) );
		_wheel.setAutoRepeat( false );
		_wheel.initItems( 10, 100, 0.5f );
		_wheel.setOrientation( LinearLayout.VERTICAL );
		layout( 100, 500 );
		_wheel.setIndex( 2 );
		Canvas canvas = new Canvas( Bitmap.createBitmap( 1, 1, Bitmap.Config.ARGB_8888 ) );
		_wheel.dispatchDraw( canvas );
		// The current item is centred at 200 in the 500 high view and drawn first, then the items
		// before it going back, then the items after it.
		assertEquals( "[2@0,200, 1@0,100, 0@0,0, 3@0,300, 4@0,400]", items.toString() );

		items.clear();
		_wheel.setOrientation( LinearLayout.HORIZONTAL );
		_wheel.setRepeat( true );
		layout( 300, 300 );
		_wheel.setIndex( 0 );
		_wheel.dispatchDraw( canvas );
		// In repeat the 300 wide view centres item 0 at 100 and wraps item 9 in on its left.
		assertEquals( "[0@100,0, 9@0,0, 1@200,0]", items.toString() );
	}

	@Test
	public void horizontalWheelAnchorsAndRepeatsAlongItsWidth()
	{
		final List<String> items = new ArrayList<String>();
		_wheel.setItemRenderer( ( x, y, w, h, index, canvas ) -> items.add( index + "@" + (int)x ) );
		_wheel.setOrientation( LinearLayout.HORIZONTAL );
		_wheel.initItems( 5, 100, 0.5f );
		layout( 600, 100 );
		// Repeat stays off here even though auto repeat was left on, because five 100 px items
		// fill less than the 600 px width.
		assertFalse( _wheel._repeat );
		_wheel.dispatchDraw( new Canvas( Bitmap.createBitmap( 1, 1, Bitmap.Config.ARGB_8888 ) ) );
		// Item 0 is centred at (600 - 100) / 2 = 250.
		assertEquals( "0@250", items.get( 0 ) );
	}
}
