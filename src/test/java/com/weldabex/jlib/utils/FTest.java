package com.weldabex.jlib.utils;

import static org.junit.Assert.*;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FTest
{
	static final int ENABLED = android.R.attr.state_enabled, PRESSED = android.R.attr.state_pressed;

	@Test
	public void parsersFallBackToTheDefault()
	{
		assertEquals( 12, F.parseInteger( "12", 5 ) );
		assertEquals( 5, F.parseInteger( "1.5", 5 ) );
		assertEquals( 5, F.parseInteger( null, 5 ) );
		assertEquals( 9000000000L, F.parseLong( "9000000000", 1 ) );
		assertEquals( 1L, F.parseLong( "", 1 ) );
		assertEquals( 1.5f, F.parseFloat( "1.5", 0 ), 0 );
		assertEquals( -1f, F.parseFloat( "x", -1 ), 0 );
		assertEquals( 2.25, F.parseDouble( "2.25", 0 ), 0 );
		assertEquals( 3.0, F.parseDouble( "2,5", 3 ), 0 );
	}

	@Test
	public void validatorsKeepTheirEdges()
	{
		assertTrue( F.isNumber( "-12.5" ) );
		assertTrue( F.isNumber( "+7" ) );
		assertFalse( F.isNumber( ".5" ) );
		assertFalse( F.isNumber( "1.2.3" ) );
		assertFalse( F.isNumber( "1e5" ) );
		assertFalse( F.isNumber( "" ) );
		assertFalse( F.isNumber( null ) );
		assertTrue( F.isInteger( "-12" ) );
		assertFalse( F.isInteger( "1.0" ) );
		assertFalse( F.isInteger( null ) );
		assertTrue( F.isUnsignedInteger( "0123" ) );
		assertTrue( F.isUnsignedInteger( "" ) );
		assertFalse( F.isUnsignedInteger( "+1" ) );
		assertFalse( F.isUnsignedInteger( null ) );
		assertTrue( F.isHexInteger( "09afAF" ) );
		assertFalse( F.isHexInteger( "0x1f" ) );
		assertFalse( F.isHexInteger( "G" ) );
		assertFalse( F.isHexInteger( "@" ) );
		assertFalse( F.isHexInteger( null ) );
	}

	static int colorFor( StateListDrawable drawable, int... state )
	{
		drawable.setState( state );
		return drawable.getCurrent() == null ? 0 : ((ColorDrawable)drawable.getCurrent()).getColor();
	}

	@Test
	public void listsPickTheStatesColour()
	{
		StateListDrawable three = F.makeListDrawable( 0xff000001, 0xff000002, 0xff000003 );
		assertEquals( 0xff000001, colorFor( three, PRESSED ) );
		assertEquals( 0xff000002, colorFor( three, ENABLED, PRESSED ) );
		assertEquals( 0xff000003, colorFor( three, ENABLED ) );
		StateListDrawable two = F.makeListDrawable( 0xff000002, 0xff000003 );
		assertEquals( 0xff000002, colorFor( two, PRESSED ) );
		assertEquals( 0xff000003, colorFor( two ) );
		StateListDrawable one = F.makeListDrawable( 0xff000002 );
		assertEquals( 0xff000002, colorFor( one, ENABLED, PRESSED ) );
		assertEquals( 0, colorFor( one, ENABLED ) );
		StateListDrawable drawables = F.makeListDrawable( new ColorDrawable( 0xff000001 ), new ColorDrawable( 0xff000002 ), new ColorDrawable( 0xff000003 ) );
		assertEquals( 0xff000001, colorFor( drawables ) );
		assertEquals( 0xff000002, colorFor( drawables, ENABLED, PRESSED ) );

		ColorStateList colors = F.makeListColor( 0xff000001, 0xff000002, 0xff000003 );
		assertEquals( 0xff000001, colors.getColorForState( new int[] { PRESSED }, 0 ) );
		assertEquals( 0xff000002, colors.getColorForState( new int[] { ENABLED, PRESSED }, 0 ) );
		assertEquals( 0xff000003, colors.getColorForState( new int[] { ENABLED }, 0 ) );
	}

	@Test
	public void singleAdapterAlwaysGivesItsView()
	{
		View view = new View( RuntimeEnvironment.getApplication() );
		view.setTag( "tag" );
		F.ListAdapterSingle adapter = new F.ListAdapterSingle( view );
		assertEquals( 1, adapter.getCount() );
		assertSame( view, adapter.getView( 0, new View( RuntimeEnvironment.getApplication() ), null ) );
		assertEquals( "tag", adapter.getItem( 0 ) );
		assertFalse( adapter.areAllItemsEnabled() );
		assertTrue( new F.ListAdapterSingle( view, true ).areAllItemsEnabled() );
	}
}
