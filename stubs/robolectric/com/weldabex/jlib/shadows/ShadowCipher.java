// Stand-in for the native library behind com.weldabex.jlib.crypto.Cipher, which is not available
// here: a Robolectric shadow that does the same work through the JDK.
package com.weldabex.jlib.shadows;

import com.weldabex.jlib.crypto.AES;
import com.weldabex.jlib.crypto.Cipher;
import com.weldabex.jlib.crypto.HEX;
import com.weldabex.jlib.crypto.MD5;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;

@Implements( Cipher.class )
public class ShadowCipher
{
	static final String BASE64_TABLE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
	 * The settings of one native instance.
	 */
	static class Instance
	{
		String table = BASE64_TABLE;
		char rep = '=';
		int shaVersion = 256;
		byte[] aesKey;
		PrivateKey privateKey;
		PublicKey publicKey;
	}

	static final HashMap<Long, Instance> _instances = new HashMap<Long, Instance>();
	static long _lastHandle;

	static synchronized Instance get( long instance )
	{
		return _instances.get( instance );
	}

	@Implementation
	protected static synchronized long newInstance()
	{
		_instances.put( ++_lastHandle, new Instance() );
		return _lastHandle;
	}

	@Implementation
	protected static synchronized void destroyInstance( long instance )
	{
		_instances.remove( instance );
	}

	@Implementation
	protected static boolean setBase64Table( long instance, String table, byte rep )
	{
		Instance in = get( instance );
		char pad = (char)(rep & 0xff);
		if( in == null || table == null || table.length() != 64 || table.indexOf( pad ) >= 0
				|| table.chars().distinct().count() != 64 )
			return false;
		in.table = table;
		in.rep = pad;
		return true;
	}

	@Implementation
	protected static boolean setSHAVersion( long instance, int version )
	{
		Instance in = get( instance );
		if( in == null || (version != 1 && version != 224 && version != 256 && version != 384 && version != 512) )
			return false;
		in.shaVersion = version;
		return true;
	}

	@Implementation
	protected static boolean setAESKey( long instance, String key )
	{
		Instance in = get( instance );
		if( in == null || key == null )
			return false;
		byte[] bytes = key.getBytes();
		if( bytes.length != 16 && bytes.length != 24 && bytes.length != 32 )
			return false;
		in.aesKey = bytes;
		return true;
	}

	/**
	 * Takes PEM text or the Base64 of its DER without the armour.
	 */
	static byte[] der( String key )
	{
		return Base64.getMimeDecoder().decode( key.replaceAll( "-----[A-Z ]+-----", "" ) );
	}

	@Implementation
	protected static boolean setRSAPrivateKey( long instance, String key )
	{
		Instance in = get( instance );
		try
		{
			in.privateKey = KeyFactory.getInstance( "RSA" ).generatePrivate( new PKCS8EncodedKeySpec( der( key ) ) );
			return true;
		}
		catch( Exception e )
		{
			return false;
		}
	}

	@Implementation
	protected static boolean setRSAPublicKey( long instance, String key )
	{
		Instance in = get( instance );
		try
		{
			in.publicKey = KeyFactory.getInstance( "RSA" ).generatePublic( new X509EncodedKeySpec( der( key ) ) );
			return true;
		}
		catch( Exception e )
		{
			return false;
		}
	}

	@Implementation
	protected static String toHex( long instance, byte[] bytes, boolean lower )
	{
		return get( instance ) == null || bytes == null ? null : HEX.toHex( bytes, !lower );
	}

	@Implementation
	protected static byte[] fromHex( long instance, String hex )
	{
		return get( instance ) == null || hex == null ? null : HEX.fromHex( hex );
	}

	static String toBase64( Instance in, byte[] bytes )
	{
		char[] chars = Base64.getEncoder().encodeToString( bytes ).toCharArray();
		for( int i = 0; i < chars.length; i++ )
			chars[i] = chars[i] == '=' ? in.rep : in.table.charAt( BASE64_TABLE.indexOf( chars[i] ) );
		return new String( chars );
	}

	static byte[] fromBase64( Instance in, String b64 )
	{
		char[] chars = b64.toCharArray();
		for( int i = 0; i < chars.length; i++ )
		{
			int index = in.table.indexOf( chars[i] );
			if( chars[i] == in.rep )
				chars[i] = '=';
			else if( index < 0 )
				return null;
			else
				chars[i] = BASE64_TABLE.charAt( index );
		}
		try
		{
			return Base64.getDecoder().decode( new String( chars ) );
		}
		catch( IllegalArgumentException e )
		{
			return null;
		}
	}

	@Implementation
	protected static String toBase64( long instance, byte[] bytes )
	{
		Instance in = get( instance );
		return in == null || bytes == null ? null : toBase64( in, bytes );
	}

	@Implementation
	protected static byte[] fromBase64( long instance, String b64 )
	{
		Instance in = get( instance );
		return in == null || b64 == null ? null : fromBase64( in, b64 );
	}

	static byte[] digest( String algorithm, byte[] bytes )
	{
		try
		{
			return MessageDigest.getInstance( algorithm ).digest( bytes );
		}
		catch( Exception e )
		{
			return null;
		}
	}

	@Implementation
	protected static byte[] md5Bytes( long instance, byte[] bytes )
	{
		return get( instance ) == null || bytes == null ? null : MD5.toMD5( bytes );
	}

	@Implementation
	protected static String md5String( long instance, byte[] bytes )
	{
		byte[] md5 = md5Bytes( instance, bytes );
		return md5 == null ? null : HEX.toHex( md5, false );
	}

	@Implementation
	protected static byte[] shaBytes( long instance, byte[] bytes )
	{
		Instance in = get( instance );
		return in == null || bytes == null ? null : digest( "SHA-" + in.shaVersion, bytes );
	}

	@Implementation
	protected static String shaString( long instance, byte[] bytes )
	{
		byte[] sha = shaBytes( instance, bytes );
		return sha == null ? null : HEX.toHex( sha, false );
	}

	@Implementation
	protected static byte[] aesEncrypt( long instance, byte[] bytes, byte[] ivec )
	{
		Instance in = get( instance );
		return in == null || in.aesKey == null ? null : AES.encrypt( bytes, in.aesKey, ivec );
	}

	@Implementation
	protected static byte[] aesDecrypt( long instance, byte[] data, byte[] ivec )
	{
		Instance in = get( instance );
		return in == null || in.aesKey == null ? null : AES.decrypt( data, in.aesKey, ivec );
	}

	static byte[] rsa( int mode, Key key, byte[] bytes )
	{
		try
		{
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance( "RSA/ECB/PKCS1Padding" );
			cipher.init( mode, key );
			return cipher.doFinal( bytes );
		}
		catch( Exception e )
		{
			return null;
		}
	}

	@Implementation
	protected static byte[] rsaPrivateEncrypt( long instance, byte[] bytes )
	{
		Instance in = get( instance );
		return in == null ? null : rsa( javax.crypto.Cipher.ENCRYPT_MODE, in.privateKey, bytes );
	}

	@Implementation
	protected static byte[] rsaPrivateDecrypt( long instance, byte[] bytes )
	{
		Instance in = get( instance );
		return in == null ? null : rsa( javax.crypto.Cipher.DECRYPT_MODE, in.privateKey, bytes );
	}

	@Implementation
	protected static byte[] rsaPublicEncrypt( long instance, byte[] bytes )
	{
		Instance in = get( instance );
		return in == null ? null : rsa( javax.crypto.Cipher.ENCRYPT_MODE, in.publicKey, bytes );
	}

	@Implementation
	protected static byte[] rsaPublicDecrypt( long instance, byte[] bytes )
	{
		Instance in = get( instance );
		return in == null ? null : rsa( javax.crypto.Cipher.DECRYPT_MODE, in.publicKey, bytes );
	}

	static String signature( Instance in )
	{
		return "SHA" + in.shaVersion + "withRSA";
	}

	@Implementation
	protected static String sign( long instance, byte[] data )
	{
		Instance in = get( instance );
		try
		{
			Signature signature = Signature.getInstance( signature( in ) );
			signature.initSign( in.privateKey );
			signature.update( data );
			return toBase64( in, signature.sign() );
		}
		catch( Exception e )
		{
			return null;
		}
	}

	@Implementation
	protected static boolean verify( long instance, byte[] data, String sign )
	{
		Instance in = get( instance );
		try
		{
			Signature signature = Signature.getInstance( signature( in ) );
			signature.initVerify( in.publicKey );
			signature.update( data );
			return signature.verify( fromBase64( in, sign ) );
		}
		catch( Exception e )
		{
			return false;
		}
	}
}
