/*
 * Measures and lays out XFrameLayout children in each size mode, then checks child bounds, min and
 * max limits, wrap sizing and which params the layout accepts. It also checks that CanvasLayout
 * draws through its own bitmap, and that a ScrollLayout drag damps its overscroll and springs back
 * under a shadow clock. Exact measuring, laying out at the origin and reading child bounds are
 * shared through small helpers.
 */
package com.weldabex.jlib.viewgroup;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutsTest
{
	Context _context = RuntimeEnvironment.getApplication();

	static XFrameLayout.LayoutParams params( int w, int h, float sx, float sy )
	{
		XFrameLayout.LayoutParams params = new XFrameLayout.LayoutParams( w, h );
		params.sx = sx;
		params.sy = sy;
		return params;
	}

	View child( ViewGroup layout, XFrameLayout.LayoutParams params )
	{
		View view = new View( _context );
		layout.addView( view, params );
		return view;
	}

	static void layout( View view, int w, int h )
	{
		// Exact specs make the view exactly w by h, and laying it out at 0,0 makes child bounds
		// read in the frame's own coordinates.
		view.measure( MeasureSpec.makeMeasureSpec( w, MeasureSpec.EXACTLY ), MeasureSpec.makeMeasureSpec( h, MeasureSpec.EXACTLY ) );
		view.layout( 0, 0, w, h );
	}

	static Rect bounds( View view )
	{
		return new Rect( view.getLeft(), view.getTop(), view.getRight(), view.getBottom() );
	}

	@Test
	public void frameSizesAndPlacesByRatioAndAnchor()
	{
		XFrameLayout frame = new XFrameLayout( _context );
		XFrameLayout.LayoutParams ratio = params( XFrameLayout.LayoutParams.RATIO_ONLY, XFrameLayout.LayoutParams.RATIO_ONLY, 0.5f, 0.5f );
		// With sx and sy at 0.5, the child is 200x150 in the 400x300 frame, and right-bottom
		// gravity places it at 200,150.
		ratio.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		View a = child( frame, ratio );
		// The height is fixed at 100 and the width follows it: 0.5 x 100 = 50.
		View b = child( frame, params( XFrameLayout.LayoutParams.OTHER_ONLY, 100, 0.5f, 0 ) );
		XFrameLayout.LayoutParams anchored = params( XFrameLayout.LayoutParams.RATIO_LOCATION, XFrameLayout.LayoutParams.OTHER_LOCATION, 0.25f, 0.5f );
		// The width is 0.25 x 400 = 100 and the height 0.5 x 100 = 50; with px, py, ax and ay all
		// at 1, its bottom right corner meets the frame's at 400,300.
		anchored.px = anchored.py = anchored.ax = anchored.ay = 1;
		View c = child( frame, anchored );
		FrameLayout wrapped = new FrameLayout( _context );
		wrapped.addView( new View( _context ), new FrameLayout.LayoutParams( 60, 40 ) );
		XFrameLayout.LayoutParams wrap = params( XFrameLayout.LayoutParams.WRAP_LOCATION, XFrameLayout.LayoutParams.WRAP_LOCATION, 0, 0 );
		// The FrameLayout wraps its 60x40 child, and with all four values at 0.5 it is centred:
		// 200 - 30 = 170 and 150 - 20 = 130.
		wrap.px = wrap.py = wrap.ax = wrap.ay = 0.5f;
		frame.addView( wrapped, wrap );
		// The 299 px left over splits as 149.5, which lands at left 150, so the odd pixel goes on
		// the left.
		View e = child( frame, new XFrameLayout.LayoutParams( 101, 50, Gravity.CENTER ) );
		layout( frame, 400, 300 );
		assertEquals( new Rect( 200, 150, 400, 300 ), bounds( a ) );
		assertEquals( new Rect( 0, 0, 50, 100 ), bounds( b ) );
		assertEquals( new Rect( 300, 250, 400, 300 ), bounds( c ) );
		assertEquals( new Rect( 170, 130, 230, 170 ), bounds( wrapped ) );
		assertEquals( new Rect( 150, 125, 251, 175 ), bounds( e ) );

		// Width and height may not both follow the other dimension; a ratio paired with an
		// other-dimension size is accepted, and null is rejected.
		assertFalse( frame.checkLayoutParams( params( XFrameLayout.LayoutParams.OTHER_ONLY, XFrameLayout.LayoutParams.OTHER_LOCATION, 1, 1 ) ) );
		assertTrue( frame.checkLayoutParams( params( XFrameLayout.LayoutParams.RATIO_ONLY, XFrameLayout.LayoutParams.OTHER_ONLY, 1, 1 ) ) );
		assertFalse( frame.checkLayoutParams( null ) );
	}

	@Test
	public void wrapSizeKeepsItsLimits()
	{
		XFrameLayout frame = new XFrameLayout( _context );
		XFrameLayout.LayoutParams fixed = new XFrameLayout.LayoutParams( 120, 80 );
		fixed.leftMargin = 10;
		frame.addView( new View( _context ), fixed );
		frame.addView( new View( _context ), params( XFrameLayout.LayoutParams.RATIO_ONLY, XFrameLayout.LayoutParams.RATIO_ONLY, 1, 1 ) );
		int atMost = MeasureSpec.makeMeasureSpec( 1000, MeasureSpec.AT_MOST );
		frame.measure( atMost, atMost );
		// The wrap width is the fixed child's 120 plus its 10 margin, and the ratio child adds
		// nothing to the wrap size.
		assertEquals( 130, frame.getMeasuredWidth() );
		assertEquals( 80, frame.getMeasuredHeight() );
		frame.setMaxWidth( 100 );
		frame.setMinHeight( 200 );
		frame.measure( atMost, MeasureSpec.makeMeasureSpec( 500, MeasureSpec.EXACTLY ) );
		// The 100 max width caps the 130, while the exact 500 height overrides the 200 minimum.
		assertEquals( 100, frame.getMeasuredWidth() );
		assertEquals( 500, frame.getMeasuredHeight() );
		frame.measure( atMost, atMost );
		// Under AT_MOST, the 80 px content height is raised to the 200 minimum.
		assertEquals( 200, frame.getMeasuredHeight() );
	}

	@Test
	public void wrapInBothDimensionsCountsFixedSizesBesideOther()
	{
		XFrameLayout frame = new XFrameLayout( _context );
		XFrameLayout.LayoutParams tall = params( XFrameLayout.LayoutParams.OTHER_ONLY, 50, 1, 0 );
		tall.topMargin = 10;
		frame.addView( new View( _context ), tall );
		XFrameLayout.LayoutParams wide = params( 80, XFrameLayout.LayoutParams.OTHER_ONLY, 0, 0.5f );
		wide.leftMargin = 10;
		frame.addView( new View( _context ), wide );
		int atMost = MeasureSpec.makeMeasureSpec( 1000, MeasureSpec.AT_MOST );
		frame.measure( atMost, atMost );
		// The tall child is 1 x 50 = 50 wide and 50 + 10 = 60 high, and the wide one is 80 + 10 =
		// 90 wide and 0.5 x 80 = 40 high, so the wrap takes the larger of each: 90 and 60.
		assertEquals( 90, frame.measureWrapWidth( 1000, 1000, MeasureSpec.AT_MOST ) );
		assertEquals( 60, frame.measureWrapHeight( 1000, 1000, MeasureSpec.AT_MOST ) );
		assertEquals( 90, frame.getMeasuredWidth() );
		assertEquals( 60, frame.getMeasuredHeight() );
	}

	@Test
	public void frameTakesForeignParamsAndWrapsVisibleChildrenAtTheirWidth()
	{
		XFrameLayout frame = new XFrameLayout( _context );
		View foreign = new View( _context );
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( 40, 30, Gravity.RIGHT | Gravity.TOP );
		params.rightMargin = 5;
		frame.addView( foreign, params );
		TextView text = new TextView( _context );
		text.setText( "a line of text" );
		text.setTextSize( TypedValue.COMPLEX_UNIT_PX, 40 );
		frame.addView( text, new XFrameLayout.LayoutParams( XFrameLayout.LayoutParams.FILL_PARENT, XFrameLayout.LayoutParams.WRAP_CONTENT ) );
		View gone = new View( _context );
		gone.setVisibility( View.GONE );
		frame.addView( gone, new XFrameLayout.LayoutParams( 500, 500 ) );

		frame.measure( MeasureSpec.makeMeasureSpec( 400, MeasureSpec.EXACTLY ), MeasureSpec.makeMeasureSpec( 1000, MeasureSpec.AT_MOST ) );
		// The gone 500x500 child adds nothing, so the frame wraps to the text's height.
		assertEquals( text.getMeasuredHeight(), frame.getMeasuredHeight() );
		assertTrue( frame.getMeasuredHeight() < 100 );
		frame.layout( 0, 0, 400, frame.getMeasuredHeight() );
		// The foreign FrameLayout params keep their gravity and margin: 400 - 5 - 40 = 355.
		assertEquals( new Rect( 355, 0, 395, 30 ), bounds( foreign ) );
		frame.measure( MeasureSpec.makeMeasureSpec( 1000, MeasureSpec.AT_MOST ), MeasureSpec.makeMeasureSpec( 400, MeasureSpec.EXACTLY ) );
		// The wrapped width is the foreign child's 40 plus its 5 margin, and the fill-parent text
		// adds none of its own width.
		assertEquals( 45, frame.getMeasuredWidth() );
	}

	@Test
	public void canvasLayoutDrawsThroughItsBitmap()
	{
		CanvasLayout canvas = new CanvasLayout( _context );
		View child = child( canvas, new XFrameLayout.LayoutParams( 50, XFrameLayout.LayoutParams.FILL_PARENT ) );
		child.setBackgroundColor( 0xffff0000 );
		layout( canvas, 100, 100 );
		Bitmap screen = Bitmap.createBitmap( 100, 100, Bitmap.Config.ARGB_8888 );
		canvas.draw( new Canvas( screen ) );
		assertEquals( 0xffff0000, screen.getPixel( 25, 50 ) );
		// The 50 wide child fills only the left half, so x 75 stays transparent.
		assertEquals( 0, screen.getPixel( 75, 50 ) );
		Bitmap copy = canvas.getBitmap();
		assertEquals( 0xffff0000, copy.getPixel( 25, 50 ) );

		child.setBackgroundColor( 0xff0000ff );
		canvas.draw( new Canvas( screen ) );
		// The copy from getBitmap keeps the old red, while getRawBitmap shows the live blue.
		assertEquals( 0xffff0000, copy.getPixel( 25, 50 ) );
		assertEquals( 0xff0000ff, canvas.getRawBitmap().getPixel( 25, 50 ) );

		Bitmap old = canvas.getRawBitmap();
		layout( canvas, 200, 100 );
		// Laying out at a new size recycles the old raw bitmap and allocates one 200 wide, so a
		// raw bitmap is only good until the next size change.
		assertTrue( old.isRecycled() );
		assertEquals( 200, canvas.getRawBitmap().getWidth() );
	}

	void drag( ScrollLayout layout, int action, float y )
	{
		layout.dispatchTouchEvent( MotionEvent.obtain( 0, SystemClock.uptimeMillis(), action, 50, y, 0 ) );
	}

	@Test
	public void scrollDragsDampsAndSpringsBack() throws Exception
	{
		ScrollLayout scroll = new ScrollLayout( _context );
		child( scroll, new XFrameLayout.LayoutParams( 300, 600 ) );
		layout( scroll, 300, 300 );
		drag( scroll, MotionEvent.ACTION_DOWN, 200 );
		drag( scroll, MotionEvent.ACTION_MOVE, 100 );
		assertEquals( 100, scroll.getScrollY() );
		drag( scroll, MotionEvent.ACTION_MOVE, 300 );
		// From 100, the 200 px move reaches -100 in full, but the next 50 px, begun already past
		// the top, moves only 20.
		assertEquals( -100, scroll.getScrollY() );
		drag( scroll, MotionEvent.ACTION_MOVE, 350 );
		assertEquals( -120, scroll.getScrollY() );
		drag( scroll, MotionEvent.ACTION_UP, 350 );
		// Letting go while past the edge leaves the layout in STAT_FREE.
		assertEquals( ScrollLayout.STAT_FREE, scroll._states.index() );
		for( int i = 0; i < 500 && scroll._states.index() != ScrollLayout.STAT_IDLE; i++ )
		{
			Thread.sleep( 2 );
			// Each pass advances the shadow clock by one 16 ms frame and runs computeScroll, for
			// up to 500 frames or until STAT_IDLE.
			ShadowSystemClock.advanceBy( Duration.ofMillis( 16 ) );
			scroll.computeScroll();
		}
		assertEquals( ScrollLayout.STAT_IDLE, scroll._states.index() );
		assertEquals( 0, scroll.getScrollY() );
		assertEquals( 0, scroll.getScrollX() );
	}
}
