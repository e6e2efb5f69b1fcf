/*
 * Pulls XListView's header and footer out by feeding touches to onTouchEvent, then reads their
 * padding and the offsets sent to the moved, released and stopped listeners. After each touch, 16
 * ms frames of the main looper run until FLAG_RECOVERY clears, so return animations finish before
 * anything is checked.
 */
package com.weldabex.jlib.viewgroup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest
{
	Activity _activity = Robolectric.buildActivity( Activity.class ).setup().get();
	XListView _list = new XListView( _activity );
	List<String> _calls = new ArrayList<String>();

	/** A view 100 high inside, whose top or bottom padding moves it in and out. */
	View part()
	{
		// At rest the part's padding is -100, which hides the 100 px child, and at padding 0 it is
		// fully out.
		LinearLayout part = new LinearLayout( _activity );
		part.addView( new View( _activity ), new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, 100 ) );
		return part;
	}

	XListView.OnOffsetListener record( String name )
	{
		// Records each call as its name and offset, so order and values can be compared as text.
		return ( view, offset ) -> _calls.add( name + " " + offset );
	}

	void touch( int action, float y )
	{
		_list.onTouchEvent( MotionEvent.obtain( 0, 0, action, 10, y, 0 ) );
		frames();
	}

	void frames()
	{
		// At least one frame always runs, and the 200 bound stops a recovery that never ends.
		for( int i = 0; i < 200 && (i == 0 || _list.flags.test( XListView.FLAG_RECOVERY ) != 0); i++ )
			shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 16 ) );
	}

	void show( int items )
	{
		_list.setHeaderView( part(), 100 );
		_list.setFooterView( part(), 100 );
		_list.setShowHeader( true );
		_list.setShowFooter( true );
		List<String> rows = new ArrayList<String>();
		for( int i = 0; i < items; i++ )
			rows.add( "row " + i );
		_list.setAdapter( new ArrayAdapter<String>( _activity, android.R.layout.simple_list_item_1, rows ) );
		_activity.setContentView( _list );
		frames();
	}

	@Test
	public void headerStopsWhereItRests()
	{
		show( 3 );
		_list.setOnHeaderStopedListener( record( "stopped" ) );
		touch( MotionEvent.ACTION_DOWN, 100 );
		touch( MotionEvent.ACTION_MOVE, 100 );
		touch( MotionEvent.ACTION_MOVE, 190 );
		// A 90 px pull shows 45 px of the header: -100 + 45 = -55.
		assertEquals( -55, _list.header.getPaddingTop() );
		touch( MotionEvent.ACTION_UP, 190 );
		// On release the header returns to -100 and stops at offset 0.0.
		assertEquals( -100, _list.header.getPaddingTop() );
		assertEquals( "[stopped 0.0]", _calls.toString() );
	}

	@Test
	public void pulledPartsAreReleasedAndRecovered()
	{
		show( 3 );
		_list.setOnHeaderMovedListener( record( "moved" ) );
		_list.setOnHeaderReleasedListener( record( "released" ) );
		_list.setOnHeaderStopedListener( record( "stopped" ) );
		_list.setHoldHeader( true );
		touch( MotionEvent.ACTION_DOWN, 100 );
		touch( MotionEvent.ACTION_MOVE, 100 );
		touch( MotionEvent.ACTION_MOVE, 180 );
		touch( MotionEvent.ACTION_UP, 180 );
		assertEquals( 0, _list.header.getPaddingTop() );
		// With hold on, releasing at 0.8 keeps the header fully out at padding 0, and it stops at
		// 1.0.
		assertEquals( "[moved 0.8, released 0.8, stopped 1.0]", _calls.toString() );
		_calls.clear();
		_list.setHoldHeader( false );
		frames();
		// Turning hold off and running frames sends the header back to -100.
		assertEquals( -100, _list.header.getPaddingTop() );
		assertEquals( "stopped 0.0", _calls.get( _calls.size() - 1 ) );
	}

	@Test
	public void footerIsPulledAtTheEnd()
	{
		show( 30 );
		_list.setSelection( 30 );
		frames();
		_list.setOnFooterMovedListener( record( "moved" ) );
		_list.setOnFooterReleasedListener( record( "released" ) );
		_list.setOnFooterStopedListener( record( "stopped" ) );
		touch( MotionEvent.ACTION_DOWN, 300 );
		for( int y = 300; y >= 200; y -= 10 )
			touch( MotionEvent.ACTION_MOVE, y );
		// The visible footer height divided by its 100 px gives the offset that the listener saw.
		float offset = (_list.footer.getPaddingBottom() + 100) / 100f;
		assertTrue( offset > 0.3f );
		assertEquals( "moved " + offset, _calls.get( _calls.size() - 1 ) );
		touch( MotionEvent.ACTION_UP, 200 );
		// Release returns the footer to -100, reports released with the same offset and stops at
		// 0.0.
		assertEquals( -100, _list.footer.getPaddingBottom() );
		assertTrue( _calls.contains( "released " + offset ) );
		assertEquals( "stopped 0.0", _calls.get( _calls.size() - 1 ) );
	}
}
