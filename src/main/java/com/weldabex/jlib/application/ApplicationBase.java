/*
 * Application base that, on start, hands its context to Stream and logs device info, then serves
 * as a simple event bus. Receivers are kept in lists keyed by a string, and dispatchEvent passes
 * an event through one key's list in order. Every access to the map is synchronized on the map
 * itself. When _shrink is true, a key whose list becomes empty is dropped from the map; otherwise
 * empty lists stay in place.
 */
package com.weldabex.jlib.application;

import android.app.Application;

import com.weldabex.jlib.utils.Device;
import com.weldabex.jlib.utils.Stream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ApplicationBase extends Application
{
	public final HashMap<String, List<Receiver>> _receivers = new HashMap<String, List<Receiver>>();
	public boolean _shrink;

	@Override
	public void onCreate()
	{
		super.onCreate();
		Stream.setContext( this );
		Device.printDeviceInfo();
	}

	public void registerReceiver( Receiver receiver, String clazz )
	{
		synchronized( _receivers )
		{
			List<Receiver> list = _receivers.get( clazz );
			if( list == null )
			{
				list = new ArrayList<Receiver>( 1 );
				_receivers.put( clazz, list );
			}
			// Removing first means a repeated registration moves the receiver to the end of the
			// list instead of adding it twice.
			list.remove( receiver );
			list.add( receiver );
		}
	}

	public boolean unregisterReceiver( Receiver receiver, String clazz )
	{
		synchronized( _receivers )
		{
			List<Receiver> list = _receivers.get( clazz );
			if( list == null )
				return false;
			else
			{
				boolean res = list.remove( receiver );
				// The key is dropped whenever its list is empty after the call, even if this
				// receiver was not in it.
				if( list.size() == 0 && _shrink )
					_receivers.remove( clazz );
				return res;
			}
		}
	}

	public void unregisterAll( Receiver receiver )
	{
		synchronized( _receivers )
		{
			if( _shrink )
			{
				// Empty keys are collected and removed after the loop, because removing from the
				// map while iterating its key set would throw ConcurrentModificationException.
				List<String> dels = new ArrayList<String>();
				Set<String> keys = _receivers.keySet();
				for( String key : keys )
				{
					List<Receiver> list = _receivers.get( key );
					if( list != null )
						if( list.remove( receiver ) )
							if( list.size() == 0 )
								dels.add( key );
				}
				for( String del : dels )
					_receivers.remove( del );
			}
			else
			{
				Set<String> keys = _receivers.keySet();
				for( String key : keys )
				{
					List<Receiver> list = _receivers.get( key );
					if( list != null )
						list.remove( receiver );
				}
			}
		}
	}

	public void unregisterAll( String clazz )
	{
		synchronized( _receivers )
		{
			// Without shrinking the list is cleared but its key is kept.
			if( !_shrink )
			{
				List<Receiver> list = _receivers.get( clazz );
				if( list != null )
					list.clear();
			}
			else
				_receivers.remove( clazz );
		}
	}

	// Receivers are called in registration order until one consumes the event.
	// Returns the index of the consuming receiver, the receiver count if none
	// consumed it, or 0 if no receivers are registered for the key.
	public <SENDER, EVENT> int dispatchEvent( String clazz, SENDER sender, EVENT evt )
	{
		// Receivers run while the map lock is held, so a slow receiver delays every register,
		// unregister and dispatch call on other threads.
		synchronized( _receivers )
		{
			List<Receiver> list = _receivers.get( clazz );
			if( list != null )
			{
				// A copy, so a receiver may unregister itself or others while the event is sent.
				list = new ArrayList<Receiver>( list );
				int i, n = list.size();
				for( i = 0; i < n; i++ )
				{
					Receiver receiver = list.get( i );
					if( receiver.onReceived( evt, sender, i, n ) )
						return i;
				}
				return i;
			}
			return 0;
		}
	}

	/**
	 * index and count are the receiver's position in the dispatch copy and that copy's size, for
	 * example 1 and 3 for the second of three.
	 */
	public interface Receiver<SENDER, EVENT>
	{
		public boolean onReceived( EVENT evt, SENDER sender, int index, int count );
	}
}
