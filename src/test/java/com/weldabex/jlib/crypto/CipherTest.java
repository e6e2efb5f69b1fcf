package com.weldabex.jlib.crypto;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class CipherTest
{
	static final String TABLE = "zyxwvutsrqponmlkjihgfedcbaZYXWVUTSRQPONMLKJIHGFEDCBA9876543210-_";

	@Test
	public void encodingsAndDigests()
	{
		Cipher cipher = new Cipher();
		byte[] data = { 0x00, (byte)0xAB, 0x7F, (byte)0xFF, 0x10 };
		assertEquals( "00ab7fff10", cipher.toHex( data, true ) );
		assertEquals( "00AB7FFF10", cipher.toHex( data, false ) );
		assertArrayEquals( data, cipher.fromHex( "00Ab7fFF10" ) );
		assertNull( cipher.fromHex( "abc" ) );
		assertNull( cipher.fromHex( "zz" ) );

		assertEquals( "AKt//xA=", cipher.toBase64( data ) );
		assertTrue( cipher.setBase64Table( TABLE, '*' ) );
		String b64 = cipher.toBase64( data );
		assertEquals( "zpG__Cz*", b64 );
		assertArrayEquals( data, cipher.fromBase64( b64 ) );
		assertNull( cipher.fromBase64( "zpG+" ) );
		assertFalse( cipher.setBase64Table( "abc", '=' ) );
		assertEquals( b64, cipher.toBase64( data ) );

		assertEquals( "900150983cd24fb0d6963f7d28e17f72", cipher.md5String( "abc" ) );
		assertEquals( "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", cipher.shaString( "abc" ) );
		assertTrue( cipher.setSHAVersion( 1 ) );
		assertEquals( "a9993e364706816aba3e25717850c26c9cd0d89d", cipher.shaString( "abc" ) );
		assertFalse( cipher.setSHAVersion( 2 ) );
		assertEquals( 20, cipher.shaBytes( "abc" ).length );

		cipher.destroy();
		assertNull( Cipher.toHex( 1000, data, true ) );
	}

	@Test
	public void aesAndRsa() throws Exception
	{
		Cipher cipher = new Cipher();
		assertFalse( cipher.setAESKey( "12345" ) );
		assertNull( cipher.aesEncrypt( "hello", "fedcba9876543210" ) );
		assertTrue( cipher.setAESKey( "0123456789abcdef" ) );
		byte[] secret = cipher.aesEncrypt( "hello aes", "fedcba9876543210" );
		assertArrayEquals( AES.encrypt( "hello aes".getBytes(), "0123456789abcdef".getBytes(), "fedcba9876543210".getBytes() ), secret );
		assertEquals( "hello aes", new String( cipher.aesDecrypt( secret, "fedcba9876543210" ) ) );
		assertNull( cipher.aesDecrypt( secret, "short" ) );

		KeyPair pair = KeyPairGenerator.getInstance( "RSA" ).generateKeyPair();
		String pem = "-----BEGIN PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString( pair.getPrivate().getEncoded() ) + "\n-----END PRIVATE KEY-----\n";
		assertNull( cipher.rsaPublicEncrypt( "x" ) );
		assertTrue( cipher.setRSAPrivateKey( pem ) );
		assertTrue( cipher.setRSAPublicKey( Base64.getEncoder().encodeToString( pair.getPublic().getEncoded() ) ) );
		assertFalse( cipher.setRSAPublicKey( "not a key" ) );
		assertEquals( "to private", new String( cipher.rsaPrivateDecrypt( cipher.rsaPublicEncrypt( "to private" ) ) ) );
		assertEquals( "to public", new String( cipher.rsaPublicDecrypt( cipher.rsaPrivateEncrypt( "to public" ) ) ) );

		assertTrue( cipher.setBase64Table( TABLE, '*' ) );
		String sign = cipher.sign( "message" );
		assertTrue( cipher.verify( "message", sign ) );
		assertFalse( cipher.verify( "massage", sign ) );
	}
}
