package org.cocos2dx.cpp;

import static org.junit.Assert.*;

import android.widget.Toast;

import com.weldabex.jlib.utils.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppImplTest
{
	@Test
	public void hostStartsTheAppFromTheManifest()
	{
		AppImpl app = (AppImpl)RuntimeEnvironment.getApplication();
		assertSame( app, AppImpl.getInstance() );
		assertSame( app, Stream.getContext() );
		boolean info = false;
		for( ShadowLog.LogItem item : ShadowLog.getLogs() )
			info |= item.msg.contains( "DEV INFO" );
		assertTrue( info );
	}
}
