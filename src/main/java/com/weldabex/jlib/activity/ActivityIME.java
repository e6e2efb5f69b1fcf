/*
 * Activity that can hide the soft keyboard when a touch reaches the activity itself, meaning no
 * view consumed it. The behaviour stays off until setAutoHideIME(true) sets a bit in a Flags set
 * kept apart from the base class flags.
 */
package com.weldabex.jlib.activity;

import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.weldabex.jlib.utils.Flags;

public class ActivityIME extends ActivityBase
{
	public static final int FLAG_AUTO_HIDE = 0x00000001;

	public Flags _imeFlags = new Flags();

	public void setAutoHideIME( boolean autoHide )
	{
		_imeFlags.setf( FLAG_AUTO_HIDE, autoHide );
	}

	public boolean isAutoHideIME()
	{
		return _imeFlags.test( FLAG_AUTO_HIDE ) != 0;
	}

	@Override
	public boolean onTouchEvent( MotionEvent ev )
	{
		boolean handled = super.onTouchEvent( ev );
		// Masking the action removes the pointer index bits, so only the first finger going down
		// counts.
		if( _imeFlags.test( FLAG_AUTO_HIDE ) != 0 && (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN )
		{
			View focus = getCurrentFocus();
			if( focus != null )
			{
				IBinder token = focus.getWindowToken();
				if( token != null )
				{
					InputMethodManager mgr = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );
					// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
					mgr.hideSoftInputFromWindow( token, InputMethodManager.HIDE_NOT_ALWAYS );
				}
			}
		}
		return handled;
	}
}
