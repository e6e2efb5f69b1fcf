/*
 * Java front end to a native crypto object: the constructor creates the native instance and keeps
 * its handle, each other method passes that handle with its arguments to a static native method,
 * and destroy or finalize releases it. Keys, the SHA version and the Base64 table are set on the
 * instance first and then used by later hash, encode, encrypt, sign and verify calls. String
 * overloads convert text with the platform default charset, so the same text can give different
 * bytes where the default differs.
 */
package com.weldabex.jlib.crypto;

public class Cipher
{
	/**
	 * Zero means no native object; destroy resets it to zero so a second destroy or a later
	 * finalize does nothing.
	 */
	public long _nativeInstance;

	public Cipher()
	{
		_nativeInstance = newInstance();
	}

	/**
	 * Methods called after this pass a zero handle to the native side.
	 */
	public void destroy()
	{
		if( _nativeInstance != 0 )
		{
			destroyInstance( _nativeInstance );
			_nativeInstance = 0;
		}
	}

	/**
	 * Runs only when the garbage collector reclaims the object, at an unpredictable time, so
	 * calling destroy directly frees the native object sooner.
	 */
	@Override
	public void finalize()
	{
		destroy();
	}

	/**
	 * The char is cast to a byte, so only its low 8 bits reach native code.
	 */
	public boolean setBase64Table( String table, char rep )
	{
		return setBase64Table( _nativeInstance, table, (byte)rep );
	}

	public boolean setSHAVersion( int version )
	{
		return setSHAVersion( _nativeInstance, version );
	}

	public boolean setAESKey( String key )
	{
		return setAESKey( _nativeInstance, key );
	}

	public boolean setRSAPrivateKey( String key )
	{
		return setRSAPrivateKey( _nativeInstance, key );
	}

	public boolean setRSAPublicKey( String key )
	{
		return setRSAPublicKey( _nativeInstance, key );
	}

	public String toHex( byte[] bytes, boolean lower )
	{
		return toHex( _nativeInstance, bytes, lower );
	}

	public String toHex( String data, boolean lower )
	{
		return toHex( _nativeInstance, data.getBytes(), lower );
	}

	public byte[] fromHex( String hex )
	{
		return fromHex( _nativeInstance, hex );
	}

	public String toBase64( byte[] bytes )
	{
		return toBase64( _nativeInstance, bytes );
	}

	public String toBase64( String data )
	{
		return toBase64( _nativeInstance, data.getBytes() );
	}

	public byte[] fromBase64( String b64 )
	{
		return fromBase64( _nativeInstance, b64 );
	}

	public byte[] md5Bytes( byte[] bytes )
	{
		return md5Bytes( _nativeInstance, bytes );
	}

	public byte[] md5Bytes( String data )
	{
		return md5Bytes( _nativeInstance, data.getBytes() );
	}

	public String md5String( byte[] bytes )
	{
		return md5String( _nativeInstance, bytes );
	}

	public String md5String( String data )
	{
		return md5String( _nativeInstance, data.getBytes() );
	}

	public byte[] shaBytes( byte[] bytes )
	{
		return shaBytes( _nativeInstance, bytes );
	}

	public byte[] shaBytes( String data )
	{
		return shaBytes( _nativeInstance, data.getBytes() );
	}

	public String shaString( byte[] bytes )
	{
		return shaString( _nativeInstance, bytes );
	}

	public String shaString( String data )
	{
		return shaString( _nativeInstance, data.getBytes() );
	}

	public byte[] aesEncrypt( byte[] bytes, byte[] ivec )
	{
		return aesEncrypt( _nativeInstance, bytes, ivec );
	}

	/**
	 * There is no key parameter; encryption uses the key held by the native instance from
	 * setAESKey, and both data and IV go through default-charset getBytes.
	 */
	public byte[] aesEncrypt( String data, String ivec )
	{
		return aesEncrypt( _nativeInstance, data.getBytes(), ivec.getBytes() );
	}

	public byte[] aesDecrypt( byte[] bytes, byte[] ivec )
	{
		return aesDecrypt( _nativeInstance, bytes, ivec );
	}

	/**
	 * Takes the ciphertext as raw bytes, because encrypted output is not text, while the IV is
	 * still given as a string.
	 */
	public byte[] aesDecrypt( byte[] data, String ivec )
	{
		return aesDecrypt( _nativeInstance, data, ivec.getBytes() );
	}

	/**
	 * None of the RSA calls takes a key; they use whatever the native instance holds from
	 * setRSAPrivateKey and setRSAPublicKey.
	 */
	public byte[] rsaPrivateEncrypt( byte[] bytes )
	{
		return rsaPrivateEncrypt( _nativeInstance, bytes );
	}

	public byte[] rsaPrivateEncrypt( String data )
	{
		return rsaPrivateEncrypt( _nativeInstance, data.getBytes() );
	}

	public byte[] rsaPrivateDecrypt( byte[] bytes )
	{
		return rsaPrivateDecrypt( _nativeInstance, bytes );
	}

	public byte[] rsaPublicEncrypt( byte[] bytes )
	{
		return rsaPublicEncrypt( _nativeInstance, bytes );
	}

	public byte[] rsaPublicEncrypt( String data )
	{
		return rsaPublicEncrypt( _nativeInstance, data.getBytes() );
	}

	public byte[] rsaPublicDecrypt( byte[] bytes )
	{
		return rsaPublicDecrypt( _nativeInstance, bytes );
	}

	/**
	 * The signature comes back as a string, the same form verify accepts as its second argument.
	 */
	public String sign( byte[] bytes )
	{
		return sign( _nativeInstance, bytes );
	}

	public String sign( String data )
	{
		return sign( _nativeInstance, data.getBytes() );
	}

	public boolean verify( byte[] bytes, String sign )
	{
		return verify( _nativeInstance, bytes, sign );
	}

	public boolean verify( String data, String sign )
	{
		return verify( _nativeInstance, data.getBytes(), sign );
	}

	/**
	 * The natives are static and take the handle explicitly; the native library defining them must
	 * be loaded before the constructor runs, or the first call throws UnsatisfiedLinkError.
	 */
	protected static native long newInstance();
	protected static native void destroyInstance( long instance );
	protected static native boolean setBase64Table( long instance, String table, byte rep );
	protected static native boolean setSHAVersion( long instance, int version );
	protected static native boolean setAESKey( long instance, String key );
	protected static native boolean setRSAPrivateKey( long instance, String key );
	protected static native boolean setRSAPublicKey( long instance, String key );
	protected static native String toHex( long instance, byte[] bytes, boolean lower );
	protected static native byte[] fromHex( long instance, String hex );
	protected static native String toBase64( long instance, byte[] bytes );
	protected static native byte[] fromBase64( long instance, String b64 );
	protected static native byte[] md5Bytes( long instance, byte[] bytes );
	protected static native String md5String( long instance, byte[] bytes );
	protected static native byte[] shaBytes( long instance, byte[] bytes );
	protected static native String shaString( long instance, byte[] bytes );
	protected static native byte[] aesEncrypt( long instance, byte[] bytes, byte[] ivec );
	protected static native byte[] aesDecrypt( long instance, byte[] data, byte[] ivec );
	protected static native byte[] rsaPrivateEncrypt( long instance, byte[] bytes );
	protected static native byte[] rsaPrivateDecrypt( long instance, byte[] bytes );
	protected static native byte[] rsaPublicEncrypt( long instance, byte[] bytes );
	protected static native byte[] rsaPublicDecrypt( long instance, byte[] bytes );
	protected static native String sign( long instance, byte[] data );
	protected static native boolean verify( long instance, byte[] data, String sign );

}
