package com.weldabex.jlib.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest
{
	@Test
	public void flagsReportTheBitsTheyTouch()
	{
		Flags flags = new Flags( 0b0101 );
		assertEquals( 0b0010, flags.ztst( 0b0011 ) );
		assertEquals( 0b0010, flags.setc( 0b0011 ) );
		assertEquals( 0b0111, flags.value() );
		assertEquals( 0b0110, flags.clrc( 0b0110 ) );
		assertEquals( 0b0001, flags.value() );
		assertEquals( 0b0001, flags.set( 0b0011 ) );
		assertEquals( 0b0010, flags.clr( 0b0110 ) );
		assertEquals( 0b0001, flags.value() );
		assertEquals( 0b0001, flags.com( 0b1001 ) );
		assertEquals( 0b1000, flags.value() );
		flags.setf( 0b0100, true );
		flags.setf( 0b1000, false );
		assertEquals( 0b0100, flags.value() );
		assertEquals( 0b0100, flags.set( 0b0100, false ) );
		assertEquals( 0, flags.test( 0b0100 ) );
	}

	@Test
	public void logWritesOneEntryALineUnderJlib()
	{
		ShadowLog.clear();
		Log.w( "first\nsecond\n" );
		Log.c();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag( Log.LOG_TAG );
		assertEquals( 3, logs.size() );
		assertEquals( "first", logs.get( 0 ).msg );
		assertEquals( android.util.Log.WARN, logs.get( 1 ).type );
		assertEquals( "second", logs.get( 1 ).msg );
		assertTrue( logs.get( 2 ).msg.startsWith( Thread.currentThread().getName() + "::" ) );
		assertTrue( logs.get( 2 ).msg.endsWith( "()" ) );
	}

	@Test
	public void trackerAndScrollerSlowDown() throws Exception
	{
		Tracker tracker = new Tracker();
		tracker.initialize( 0, 100 );
		Thread.sleep( 20 );
		assertEquals( 100f, tracker.update( 100 ), 0 );
		assertEquals( 100f, tracker.v, 0 );
		Thread.sleep( 20 );
		tracker.update( -100 );
		assertEquals( -100f, tracker.v, 0 );
		tracker.initialize( 5, 100 );
		tracker.update( 5 );
		assertEquals( 0f, tracker.v, 0 );

		Scroller scroller = new Scroller();
		scroller.init( 0, 100, 20, 200 );
		scroller.start( 50, 10 );
		assertFalse( scroller.step( 0.1f ) );
		assertEquals( 50.9f, scroller._p, 0.001f );
		assertEquals( 8f, scroller._v, 0.001f );
		assertTrue( scroller.update( 0.1f, 1f ) );
		assertEquals( 0f, scroller._v, 0 );
		assertTrue( scroller.step( 0.1f ) );
		scroller.start( 150, 10 );
		assertTrue( scroller.step( 0.1f ) );
		scroller.start( 50, -10 );
		assertFalse( scroller.update( 0.1f, 0.25f ) );
		assertEquals( -5f, scroller._v, 0.001f );
	}

	@Test
	public void stateMachineSwitchesNowOrLater()
	{
		final List<String> calls = new ArrayList<String>();
		StateMachine.Status[] states = new StateMachine.Status[3];
		for( int i = 0; i < states.length; i++ )
		{
			final String name = "s" + i;
			states[i] = new StateMachine.Status() {
				public void into( StateMachine.Status from, int idx ) { calls.add( name + ".into " + idx ); }
				public void exit( StateMachine.Status to, int idx ) { calls.add( name + ".exit " + idx ); }
			};
		}
		StateMachine machine = new StateMachine( 0, states );
		machine.switchTo( 0 );
		machine.switchTo( 3 );
		assertTrue( calls.isEmpty() );
		machine.switchTo( 1 );
		assertEquals( "[s0.exit 1, s1.into 0]", calls.toString() );
		assertSame( states[1], machine.status() );

		calls.clear();
		machine.postSwitchTo( 2 );
		assertEquals( 1, machine.index() );
		shadowOf( Looper.getMainLooper() ).idle();
		assertEquals( 2, machine.index() );
		machine.delaySwitchTo( 0, 100 );
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 99 ) );
		assertEquals( 2, machine.index() );
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 1 ) );
		assertEquals( "[s1.exit 2, s2.into 1, s2.exit 0, s0.into 2]", calls.toString() );

		calls.clear();
		machine = new StateMachine( -1, states );
		assertNull( machine.status() );
		machine.switchTo( 2 );
		assertEquals( "[s2.into -1]", calls.toString() );
	}
}
