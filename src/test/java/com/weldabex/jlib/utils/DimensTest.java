package com.weldabex.jlib.utils;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DimensTest
{
	Activity _activity = Robolectric.buildActivity( Activity.class ).setup().get();
	Dimens _dimens = new Dimens();

	@Test
	public void portraitTakesTheStatusBarOffTheHeight()
	{
		assertEquals( 24, Dimens.getStatusBarHeight( _activity ) );
		assertEquals( 48, Dimens.getNavigationBarHeight( _activity ) );
		_dimens.init( _activity, 640, 1036 );
		assertEquals( 320, _dimens.windoww() );
		assertEquals( 446, _dimens.windowh() );
		assertEquals( 160f, _dimens.designw( 320 ), 0.01f );
		assertEquals( 446f, _dimens.designh( 892 ), 0.01f );
		assertEquals( 1, _dimens.designwi( 0.1f ) );
		_dimens.init( _activity, true, true );
		assertEquals( 518, _dimens.windowh() );
		assertEquals( 259f, _dimens.designh( 259 ), 0.01f );
		assertEquals( 160, _dimens.ratiowi( 0.5f ) );
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeSwapsTheDesignSize()
	{
		_dimens.init( _activity, 640, 1036 );
		assertEquals( 470, _dimens.windoww() );
		assertEquals( 296, _dimens.windowh() );
		assertEquals( 470f, _dimens.designw( 940 ), 0.01f );
		assertEquals( 296f, _dimens.designh( 592 ), 0.01f );
		_dimens.init( _activity, true, true );
		assertEquals( 518, _dimens.windoww() );
		assertEquals( 320, _dimens.windowh() );
	}
}
