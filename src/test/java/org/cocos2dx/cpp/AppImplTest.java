/*
 * Robolectric tests for AppImpl, the application that Robolectric builds from the manifest: its
 * startup calls into the SDK stubs, its toast handling and its registry of event receivers keyed
 * by name. Each test gets the application through AppImpl.getInstance. The receiver test records
 * every call in the shared _calls list, so the recorded order and the index/count each receiver
 * sees can be checked against dispatchEvent's return value.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.util.Log;
import android.widget.Toast;

import com.batmobi.lock.ChargeLockSDK;
import com.facebook.appevents.AppEventsLogger;
import com.weldabex.jlib.application.ApplicationBase;
import com.weldabex.jlib.utils.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppImplTest
{
	@Test
	public void hostStartsTheAppFromTheManifest()
	{
		AppImpl app = (AppImpl)RuntimeEnvironment.getApplication();
		assertSame( app, AppImpl.getInstance() );
		assertSame( app, Stream.getContext() );
		// The ChargeLockSDK stub only records what it is given, so these checks read what AppImpl
		// passed to it during startup: both switches off and a listener set.
		assertFalse( ChargeLockSDK._userSwitch || ChargeLockSDK._screenLockSwitch );
		assertNotNull( ChargeLockSDK._listener );
		assertSame( app, AppEventsLogger._application );
		// Startup must have logged at least one line containing "DEV INFO"; every log entry is
		// scanned, whatever its tag.
		boolean info = false;
		for( ShadowLog.LogItem item : ShadowLog.getLogs() )
			info |= item.msg.contains( "DEV INFO" );
		assertTrue( info );
	}

	@Test
	public void toastsShowTheNewestText()
	{
		AppImpl app = AppImpl.getInstance();
		app.showToast( "one" );
		Toast first = app._toast;
		app.showToast( "two" );
		assertEquals( "two", ShadowToast.getTextOfLatestToast() );
		// Showing a new toast cancels the previous one, so only the newest stays visible.
		assertTrue( shadowOf( first ).isCancelled() );
		// showToast also logs the text at error level under the tag "jlib"; the check takes the
		// newest entry with that tag.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag( "jlib" );
		ShadowLog.LogItem last = logs.get( logs.size() - 1 );
		assertEquals( Log.ERROR, last.type );
		assertEquals( "two", last.msg );

		Toast second = app._toast;
		// The cast selects the text overload rather than the resource-id one. Null text leaves the
		// current toast in place and does not cancel it.
		app.showToast( (CharSequence)null );
		assertSame( second, app._toast );
		assertFalse( shadowOf( second ).isCancelled() );

		// The resource-id overload resolves the string first; android.R.string.ok reads "OK".
		app.showToast( android.R.string.ok );
		assertEquals( "OK", ShadowToast.getTextOfLatestToast() );
		Toast third = app._toast;
		app.clearToast();
		assertNull( app._toast );
		assertTrue( shadowOf( third ).isCancelled() );
	}

	final List<String> _calls = new ArrayList<String>();

	/**
	 * Each call records name, index and count, for example "c1/3". The receiver returns true only
	 * when the event equals consumes, and that stops the dispatch.
	 */
	ApplicationBase.Receiver<Object, String> receiver( final String name, final String consumes )
	{
		return ( evt, sender, index, count ) -> {
			_calls.add( name + index + "/" + count );
			return evt.equals( consumes );
		};
	}

	@Test
	public void receiversGetEventsInOrder()
	{
		AppImpl app = AppImpl.getInstance();
		ApplicationBase.Receiver<Object, String> a = receiver( "a", "-" ), b = receiver( "b", "-" ), c = receiver( "c", "stop" );
		app.registerReceiver( a, "k" );
		app.registerReceiver( b, "k" );
		app.registerReceiver( c, "k" );
		// Registering a again does not add a second entry but moves it to the end, so the order
		// becomes b, c, a and the count stays 3.
		app.registerReceiver( a, "k" );
		assertEquals( 3, app.dispatchEvent( "k", this, "go" ) );
		assertEquals( "[b0/3, c1/3, a2/3]", _calls.toString() );
		_calls.clear();
		// With "stop", c at index 1 consumes the event, a is never called and the result is 1.
		assertEquals( 1, app.dispatchEvent( "k", this, "stop" ) );
		assertEquals( "[b0/3, c1/3]", _calls.toString() );
		assertEquals( 0, app.dispatchEvent( "unknown", this, "go" ) );

		// unregisterReceiver is true only when something was removed, so a second removal and an
		// unknown key both give false.
		assertTrue( app.unregisterReceiver( b, "k" ) );
		assertFalse( app.unregisterReceiver( b, "k" ) );
		assertFalse( app.unregisterReceiver( b, "unknown" ) );

		// With _shrink off, lists that become empty stay in _receivers. unregisterAll takes either
		// a receiver, removed under every key, or a key, cleared of all its receivers.
		app._shrink = false;
		app.registerReceiver( a, "j" );
		app.unregisterAll( a );
		app.unregisterAll( "k" );
		assertTrue( app._receivers.get( "j" ).isEmpty() );
		assertTrue( app._receivers.get( "k" ).isEmpty() );

		// With _shrink on, a key is dropped once its list empties, through either unregister path;
		// j keeps b after a is removed.
		app._shrink = true;
		app.registerReceiver( a, "j" );
		app.registerReceiver( b, "j" );
		app.registerReceiver( a, "k" );
		app.unregisterAll( a );
		assertFalse( app._receivers.containsKey( "k" ) );
		assertEquals( 1, app._receivers.get( "j" ).size() );
		app.registerReceiver( c, "m" );
		assertTrue( app.unregisterReceiver( c, "m" ) );
		assertFalse( app._receivers.containsKey( "m" ) );
		app.unregisterAll( "j" );
		assertFalse( app._receivers.containsKey( "j" ) );

		_calls.clear();
		// The first receiver removes c and returns false, yet c is still called as "c1/2", so
		// dispatch walks the list as it stood when the dispatch began.
		app.registerReceiver( ( evt, sender, index, count ) -> !app.unregisterReceiver( c, "n" ), "n" );
		app.registerReceiver( c, "n" );
		assertEquals( 1, app.dispatchEvent( "n", this, "stop" ) );
		assertEquals( "[c1/2]", _calls.toString() );
	}
}
