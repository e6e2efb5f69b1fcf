package com.weldabex.jlib.utils;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreamNativeTest
{
	@Test
	public void pinyinAndClocks() throws Exception
	{
		assertEquals( "zhongaguo1", Stream.native_toPinyin( "中a国1" ) );

		double s = Stream.native_secTime(), ms = Stream.native_millTime(), us = Stream.native_macroTime();
		Thread.sleep( 20 );
		double later = Stream.native_millTime();
		assertTrue( later - ms >= 20 );
		assertEquals( s * 1000, ms, 100 );
		assertEquals( ms * 1000, us, 100000 );
	}
}
