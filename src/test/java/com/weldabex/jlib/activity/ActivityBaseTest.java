package com.weldabex.jlib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.weldabex.jlib.utils.StateMachine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityBaseTest
{
	final List<String> _calls = new ArrayList<String>();

	class Recorder extends ActivityBase.Status
	{
		final String _name;
		Recorder( String name ) { _name = name; }
		public void into( StateMachine.Status from, int idx ) { _calls.add( _name + ".into " + idx ); }
		public void exit( StateMachine.Status to, int idx ) { _calls.add( _name + ".exit " + idx ); }
		public void onStart() { _calls.add( _name + ".onStart" ); }
		public void onResume() { _calls.add( _name + ".onResume" ); }
		public void onPause() { _calls.add( _name + ".onPause" ); }
		public void onStop() { _calls.add( _name + ".onStop" ); }
		public void onDestroy() { _calls.add( _name + ".onDestroy" ); }
	}

	@Test
	public void lifecycleReachesTheCurrentStatus()
	{
		ActivityController<ActivityBase> controller = Robolectric.buildActivity( ActivityBase.class );
		ActivityBase activity = controller.get();
		int before = ActivityBase.getInstancesCount();
		assertEquals( ActivityBase.LIFE_CYCLE_UNINITIALIZED, activity.getLifeCycle() );
		activity.initStates( new Recorder( "s0" ), new Recorder( "s1" ) );
		controller.create();
		assertEquals( ActivityBase.LIFE_CYCLE_CREATED, activity.getLifeCycle() );
		assertEquals( before + 1, ActivityBase.getInstancesCount() );
		controller.start();
		assertEquals( ActivityBase.LIFE_CYCLE_STARTED, activity.getLifeCycle() );
		controller.resume();
		assertEquals( ActivityBase.LIFE_CYCLE_RUNNING, activity.getLifeCycle() );
		activity.switchState( 1 );
		activity.switchState( 1 );
		controller.pause();
		assertEquals( ActivityBase.LIFE_CYCLE_PAUSED, activity.getLifeCycle() );
		controller.stop();
		assertEquals( ActivityBase.LIFE_CYCLE_STOPPED, activity.getLifeCycle() );
		controller.destroy();
		assertEquals( ActivityBase.LIFE_CYCLE_DESTROYED, activity.getLifeCycle() );
		assertEquals( before, ActivityBase.getInstancesCount() );
		assertEquals( "[s0.onStart, s0.onResume, s0.exit 1, s1.into 0, s1.onPause, s1.onStop, s1.onDestroy]", _calls.toString() );

		ActivityBase first = Robolectric.buildActivity( ActivityBase.class ).create().get();
		ActivityBase second = Robolectric.buildActivity( ActivityBase.class ).setup().get();
		ActivityBase.destroyAllInstances();
		assertTrue( first.isFinishing() );
		assertTrue( second.isFinishing() );
	}

	@Test
	public void helpersRunLaterSizeAndAskForPermissions()
	{
		ActivityBase activity = Robolectric.buildActivity( ActivityBase.class ).setup().get();
		final List<String> ran = new ArrayList<String>();
		activity.runDelayed( () -> ran.add( "now" ) );
		activity.runDelayed( 100, () -> ran.add( "later" ) );
		assertTrue( ran.isEmpty() );
		shadowOf( Looper.getMainLooper() ).idle();
		assertEquals( "[now]", ran.toString() );
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 100 ) );
		assertEquals( "[now, later]", ran.toString() );

		activity.initDimens();
		assertEquals( 320, activity._dimens.windoww() );
		activity.initDimens( 640, 1036 );
		assertEquals( 320f, activity._dimens.designw( 640 ), 0.01f );
		activity.initDimens( 640, 1036, true, true );
		assertEquals( 518, activity._dimens.windowh() );

		Application app = RuntimeEnvironment.getApplication();
		shadowOf( app ).grantPermissions( Manifest.permission.RECORD_AUDIO );
		assertTrue( activity.checkPermissions( 7, Manifest.permission.RECORD_AUDIO ) );
		assertFalse( activity.checkPermissions( 8, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA ) );
		ShadowActivity.PermissionsRequest request = shadowOf( activity ).getLastRequestedPermission();
		assertEquals( 8, request.requestCode );
		assertEquals( 2, request.requestedPermissions.length );
	}

	@Test
	public void touchOnTheActivityHidesTheKeyboardWhenAsked()
	{
		ActivityIME activity = Robolectric.buildActivity( ActivityIME.class ).setup().get();
		LinearLayout content = new LinearLayout( activity );
		EditText edit = new EditText( activity );
		content.addView( edit );
		activity.setContentView( content );
		shadowOf( Looper.getMainLooper() ).idle();
		edit.requestFocus();
		// Robolectric answers getCurrentFocus from its shadow.
		shadowOf( activity ).setCurrentFocus( edit );
		InputMethodManager ime = (InputMethodManager)activity.getSystemService( Context.INPUT_METHOD_SERVICE );

		ime.showSoftInput( edit, 0 );
		activity.dispatchTouchEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0 ) );
		assertTrue( shadowOf( ime ).isSoftInputVisible() );

		activity.setAutoHideIME( true );
		activity.dispatchTouchEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0 ) );
		assertFalse( shadowOf( ime ).isSoftInputVisible() );
	}
}
