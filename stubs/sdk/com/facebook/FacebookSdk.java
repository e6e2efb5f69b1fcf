// Stand-in for the Facebook SDK, which is not available here. It keeps the context and opens no
// network connection.
package com.facebook;

import android.content.Context;

public class FacebookSdk
{
	public static Context _context;

	public static void sdkInitialize( Context context )
	{
		_context = context;
	}
}
