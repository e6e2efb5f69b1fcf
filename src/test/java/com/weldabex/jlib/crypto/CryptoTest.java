package com.weldabex.jlib.crypto;

import static org.junit.Assert.*;

import org.junit.Test;

public class CryptoTest
{
	@Test
	public void aesRoundTrips()
	{
		byte[] key = "0123456789abcdef".getBytes(), iv = "fedcba9876543210".getBytes();
		byte[] data = { 1, 2, 3, (byte)0xff, 0, 42 };
		byte[] secret = AES.encrypt( data, key, iv );
		assertEquals( 16, secret.length );
		assertArrayEquals( data, AES.decrypt( secret, key, iv ) );
		assertNull( AES.encrypt( data, "short".getBytes(), iv ) );
		assertNull( AES.decrypt( data, key, iv ) );

		String text = AES.encrypt( "hello world", "0123456789abcdef", "fedcba9876543210" );
		assertEquals( "hello world", AES.decrypt( text, "0123456789abcdef", "fedcba9876543210" ) );
	}

	@Test
	public void hexAndMd5()
	{
		byte[] data = { 0x00, (byte)0xA5, 0x7f, (byte)0xff };
		assertEquals( "00A57FFF", HEX.toHex( data, true ) );
		assertEquals( "00a57fff", HEX.toHex( data, false ) );
		assertArrayEquals( data, HEX.fromHex( "00a57FfF" ) );
		assertEquals( 0, HEX.fromHex( "" ).length );
		assertNull( HEX.fromHex( "abc" ) );
		assertNull( HEX.fromHex( "0g" ) );
		assertNull( HEX.fromHex( "g0" ) );

		assertEquals( "900150983cd24fb0d6963f7d28e17f72", MD5.md5( "abc", false ) );
		assertEquals( "900150983CD24FB0D6963F7D28E17F72", MD5.md5( "abc", true ) );
		assertEquals( 16, MD5.toMD5( new byte[0] ).length );
	}
}
