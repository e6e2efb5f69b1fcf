/*
 * Computes the MD5 digest of bytes, or of a string's default-charset bytes as hex in the chosen
 * case, returning null if the digest is unavailable.
 */
package com.weldabex.jlib.crypto;

import java.security.MessageDigest;

public class MD5
{
	public static byte[] toMD5( byte[] bytes )
	{
		byte[] res = null;
		try
		{
			MessageDigest md5 = MessageDigest.getInstance( "MD5" );
			res = md5.digest( bytes );
		}
		catch( Exception e ) { }
		return res;
	}

	public static String md5( String str, boolean upper )
	{
		byte[] bytes = toMD5( str.getBytes() );
		return bytes == null ? null : HEX.toHex( bytes, upper );
	}
}
