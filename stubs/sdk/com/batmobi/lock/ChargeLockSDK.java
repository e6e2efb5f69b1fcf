// Stand-in for the ChargeLock ad SDK, which is not available here. It keeps what it is given and
// shows no ads.
package com.batmobi.lock;

import android.content.Context;

import com.batmobi.lock.common.LockAdConfig;

public class ChargeLockSDK
{
	public interface OnChargeLockLaunchListener
	{
		void onChargeLockLaunch( int resultCode );
	}

	public static Context _context;
	public static String _appKey;
	public static LockAdConfig _config;
	public static boolean _debug;
	public static boolean _userSwitch;
	public static boolean _screenLockSwitch;
	public static OnChargeLockLaunchListener _listener;

	public static void init( Context context, String appKey, LockAdConfig config )
	{
		_context = context;
		_appKey = appKey;
		_config = config;
	}

	public static void setDebug( boolean debug )
	{
		_debug = debug;
	}

	public static void setUserSwitch( Context context, boolean on )
	{
		_userSwitch = on;
	}

	public static void setScreenLockSwitch( Context context, boolean on )
	{
		_screenLockSwitch = on;
	}

	public static void setOnChargeLockLaunchListener( OnChargeLockLaunchListener listener )
	{
		_listener = listener;
	}
}
