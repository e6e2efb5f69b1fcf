/*
 * Wraps the JCA AES cipher in CBC mode with PKCS5 padding, for byte arrays and for strings. Any
 * exception, such as a wrong key or IV length or bad padding on decrypt, makes the result null.
 * The string forms carry the ciphertext as one char per byte so it survives the trip back into
 * decrypt.
 */
package com.weldabex.jlib.crypto;

import java.nio.charset.StandardCharsets;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES
{
	public static byte[] encrypt( byte[] bytes, byte[] key, byte[] iv )
	{
		byte[] res = null;
		try
		{
			// AES needs a 16, 24 or 32 byte key and a 16 byte IV; other lengths make init throw
			// and the method return null.
			SecretKeySpec key_spec = new SecretKeySpec( key, "AES" );
			IvParameterSpec iv_spec = new IvParameterSpec( iv );
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance( "AES/CBC/PKCS5Padding" );
			cipher.init( javax.crypto.Cipher.ENCRYPT_MODE, key_spec, iv_spec );
			res = cipher.doFinal( bytes );
		}
		catch( Exception e ) { }
		return res;
	}

	public static byte[] decrypt( byte[] bytes, byte[] key, byte[] iv )
	{
		byte[] res = null;
		try
		{
			SecretKeySpec key_spec = new SecretKeySpec( key, "AES" );
			IvParameterSpec iv_spec = new IvParameterSpec( iv );
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance( "AES/CBC/PKCS5Padding" );
			cipher.init( javax.crypto.Cipher.DECRYPT_MODE, key_spec, iv_spec );
			res = cipher.doFinal( bytes );
		}
		catch( Exception e ) { }
		return res;
	}

	public static String encrypt( String str, String key, String iv )
	{
		// The plain text uses the platform default charset; the ciphertext maps each byte to one
		// ISO-8859-1 char, so decrypt gets the same bytes back.
		byte[] bytes = encrypt( str.getBytes(), key.getBytes(), iv.getBytes() );
		return bytes == null ? null : new String( bytes, StandardCharsets.ISO_8859_1 );
	}

	public static String decrypt( String str, String key, String iv )
	{
		byte[] bytes = decrypt( str.getBytes( StandardCharsets.ISO_8859_1 ), key.getBytes(), iv.getBytes() );
		// The plain bytes are decoded with the platform default charset, matching the getBytes()
		// used by the string encrypt.
		return bytes == null ? null : new String( bytes );
	}
}
