/*
 * The application object that keeps a static reference to itself on creation, sets up the
 * ChargeLock and Facebook SDKs, and shows one toast at a time.
 */
package org.cocos2dx.cpp;

import android.widget.Toast;

import com.batmobi.lock.ChargeLockSDK;
import com.batmobi.lock.common.LockAdConfig;
import com.weldabex.jlib.application.ApplicationBase;
import com.weldabex.jlib.utils.Log;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public class AppImpl extends ApplicationBase
{
	public static AppImpl getInstance()
	{
		// Null until onCreate has run.
		return _instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Set before SDK setup so getInstance already works from listeners registered below.
		_instance = this;

		// ChargeLock sdk初始化
		LockAdConfig config = new LockAdConfig("YOUR_AD_UNIT_ID_1", "YOUR_AD_UNIT_ID_2", "YOUR_AD_UNIT_ID_3");
		ChargeLockSDK.init(this, "YOUR_CHARGELOCK_APP_KEY", config);

		// 开发模式设为true，正式发布Google Play时设为false
		ChargeLockSDK.setDebug(true);

		// 设置锁屏开关 key false 表示关闭 ， true 表示开启
		ChargeLockSDK.setUserSwitch(this, false);
		ChargeLockSDK.setScreenLockSwitch(this, false);

		ChargeLockSDK.setOnChargeLockLaunchListener(new ChargeLockSDK.OnChargeLockLaunchListener()
		{
			@Override
			public void onChargeLockLaunch(int resultCode)
			{
				// Only logs the launch result code.
				Log.i("onChargeLockLaunch: " + resultCode);
			}
		});

		//FaceBook
		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(this);
	}

	public void showToast(int resId)
	{
		showToast(getResources().getString(resId));
	}

	public void showToast(CharSequence text)
	{
		if (text != null)
		{
			// The previous toast is cancelled so a new message replaces it instead of queuing
			// behind it.
			if (_toast != null)
				_toast.cancel();
			_toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
			_toast.show();
			// Each shown text is also written to the error log.
			Log.e(text.toString());
		}
	}

	public void clearToast()
	{
		if (_toast != null)
		{
			_toast.cancel();
			_toast = null;
		}
	}

	public static AppImpl _instance;
	public Toast _toast;
}
