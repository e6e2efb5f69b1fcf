package com.weldabex.jlib.crypto;

import static org.junit.Assert.*;

import org.junit.Test;

public class AESTest
{
	@Test
	public void stringFormsRoundTrip()
	{
		String secret = AES.encrypt( "hello world", "0123456789abcdef", "fedcba9876543210" );
		assertEquals( "hello world", AES.decrypt( secret, "0123456789abcdef", "fedcba9876543210" ) );
	}
}
