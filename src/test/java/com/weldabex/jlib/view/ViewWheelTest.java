package com.weldabex.jlib.view;

import static org.junit.Assert.*;

import com.weldabex.jlib.utils.Interfaces;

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
		assertEquals( "[index 3 5, state " + ViewWheel.STATE_TRAP + " " + ViewWheel.STATE_IDLE + "]", calls.toString() );
	}
}
