// Stand-in for the Facebook SDK's app event logger. It keeps the activated application and sends
// no events.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger
{
	public static Application _application;

	public static void activateApp( Application application )
	{
		_application = application;
	}
}
