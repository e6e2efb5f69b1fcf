package com.weldabex.jlib.value;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValueTest
{
	@Test
	public void jsonNullBecomesValueNull() throws Exception
	{
		Value value = Value.fromJson( "{\"a\":null,\"b\":[1,2]}" );
		assertTrue( value.m().get( "a" ) instanceof ValueNull );
		assertEquals( 2, value.m().get( "b" ).a().size() );
	}
}
