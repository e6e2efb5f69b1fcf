/*
 * Base Android activity that keeps a static list of its live instances, records its lifecycle
 * stage in an int, and forwards each lifecycle callback to the current state of its state machine.
 * Instances add themselves in onCreate and remove themselves in onDestroy, so getInstancesCount
 * and destroyAllInstances see only activities between those two calls. Each activity also owns a
 * Handler for posting work, a Dimens object set up through initDimens, and a Flags set. States are
 * registered with initStates before switchState selects one.
 */
package com.weldabex.jlib.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;

import com.weldabex.jlib.utils.Dimens;
import com.weldabex.jlib.utils.Flags;
import com.weldabex.jlib.utils.Log;
import com.weldabex.jlib.utils.StateMachine;

import java.util.ArrayList;

public class ActivityBase extends Activity
{
	/**
	 * Holds each activity from onCreate until onDestroy; the capacity of 16 only sizes the backing
	 * array and is not a limit.
	 */
	public static ArrayList<ActivityBase> _instances = new ArrayList<ActivityBase>( 16 );

	/**
	 * Every callback is a no-op, so a state overrides only the events it needs; the activity casts
	 * whatever the state machine reports as current to this type, so states handed to it must
	 * extend this class.
	 */
	public abstract static class Status implements StateMachine.Status
	{
		public void onStart() { }
		public void onStop() { }
		public void onResume() { }
		public void onPause() { }
		public void onDestroy() { }
	}

	/**
	 * The running to destroyed stages are 0 to 3 in order and the earlier stages are negative, so
	 * "below LIFE_CYCLE_DESTROYED" in destroyAllInstances covers every stage before destruction.
	 */
	public static final int LIFE_CYCLE_RUNNING       = 0x00000000;
	public static final int LIFE_CYCLE_PAUSED		  = 0x00000001;
	public static final int LIFE_CYCLE_STOPPED		  = 0x00000002;
	public static final int LIFE_CYCLE_DESTROYED     = 0x00000003;
	public static final int LIFE_CYCLE_STARTED       = -1;
	public static final int LIFE_CYCLE_CREATED       = -2;
	public static final int LIFE_CYCLE_UNINITIALIZED = -3;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		_lifeCycle = LIFE_CYCLE_CREATED;
		_instances.add( this );
		Log.c();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		_lifeCycle = LIFE_CYCLE_STARTED;
		// The state machine may report no current state, for example before any switchState, so
		// null is skipped.
		Status status = (Status)_stateMachine.status();
		if( status != null )
			status.onStart();
		Log.c();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		_lifeCycle = LIFE_CYCLE_RUNNING;
		Status status = (Status)_stateMachine.status();
		if( status != null )
			status.onResume();
		Log.c();
	}

	@Override
	public void onPause()
	{
		// Pause, stop and destroy notify the state before calling super, while start and resume
		// notify it after super, so the state always runs while the activity is still in the more
		// active stage.
		_lifeCycle = LIFE_CYCLE_PAUSED;
		Status status = (Status)_stateMachine.status();
		if( status != null )
			status.onPause();
		super.onPause();
		Log.c();
	}

	@Override
	public void onStop()
	{
		_lifeCycle = LIFE_CYCLE_STOPPED;
		Status status = (Status)_stateMachine.status();
		if( status != null )
			status.onStop();
		super.onStop();
		Log.c();
	}

	@Override
	public void onDestroy()
	{
		_lifeCycle = LIFE_CYCLE_DESTROYED;
		Status status = (Status)_stateMachine.status();
		if( status != null )
			status.onDestroy();
		// Removed before super.onDestroy, so the count no longer includes this activity once
		// destruction proceeds.
		_instances.remove( this );
		super.onDestroy();
		Log.c();
	}

	public int getLifeCycle()
	{
		return _lifeCycle;
	}

	public Handler getMsgQueue()
	{
		return _msgQueue;
	}

	public void initDimens()
	{
		_dimens.init( this );
	}

	public void initDimens( int baseWidth, int baseHeight )
	{
		_dimens.init( this, baseWidth, baseHeight );
	}

	public void initDimens( int baseWidth, int baseHeight,
			boolean statusBar, boolean navigationBar )
	{
		_dimens.init( this, statusBar, navigationBar, baseWidth, baseHeight );
	}

	public void initStates( int size )
	{
		_stateMachine.initStates( 0, size );
	}

	public void initStates( Status... states )
	{
		_stateMachine.initStates( 0, states );
	}

	public void switchState( int state )
	{
		_stateMachine.switchTo( state );
	}

	/**
	 * Even with zero delay the runnable is queued and runs on a later pass of the handler's
	 * looper, not inside this call.
	 */
	public void runDelayed( Runnable exec )
	{
		_msgQueue.postDelayed( exec, 0 );
	}

	public void runDelayed( long delayMillis, Runnable exec )
	{
		_msgQueue.postDelayed( exec, delayMillis );
	}

	// Requests all given permissions as soon as one of them is missing.
	public boolean checkPermissions( int requestCode, String... permissions )
	{
		// Returns true only when every permission is already granted, so an empty array returns
		// true; the request result arrives later through onRequestPermissionsResult with
		// requestCode.
		for( int i = 0; i < permissions.length; i++ )
			if( ActivityCompat.checkSelfPermission( this, permissions[i] ) != PackageManager.PERMISSION_GRANTED )
			{
				ActivityCompat.requestPermissions( this, permissions, requestCode );
				return false;
			}
		return true;
	}

	public static int getInstancesCount()
	{
		return _instances.size();
	}

	public static final int FLAG_LOCKED = 0x80000000;

	public StateMachine _stateMachine = new StateMachine();
	/**
	 * A Handler built without a looper binds to the looper of the constructing thread, which for
	 * an activity is the main thread.
	 */
	public Handler _msgQueue           = new Handler();
	public Dimens _dimens             = new Dimens();
	public Flags _flags = new Flags();
	public int _lifeCycle                   = LIFE_CYCLE_UNINITIALIZED;

	public static void destroyAllInstances()
	{
		for( ActivityBase activity : _instances )
			if( activity.getLifeCycle() < LIFE_CYCLE_DESTROYED )
				activity.finish();
	}
}
