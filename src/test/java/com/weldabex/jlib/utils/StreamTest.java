package com.weldabex.jlib.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StreamTest
{
	static final int ABS = Stream.TYPE_ABSOLUTE, W = Stream.TYPE_WRITABLE, ASSET = Stream.TYPE_INTERNAL;

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@Test
	public void filesAcrossTheThreeKinds() throws Exception
	{
		Context context = Stream.getContext();
		String abs = new File( _folder.getRoot(), "a.txt" ).getPath();
		byte[] data = "hello file".getBytes();
		assertTrue( Stream.create( abs, ABS ) );
		assertEquals( 0, Stream.size( abs, ABS ) );
		assertEquals( "", Stream.loadStr( abs, ABS ) );
		assertTrue( Stream.save( abs, 5, data, ABS ) );
		assertEquals( "hello", Stream.loadStr( abs, ABS ) );
		assertFalse( Stream.save( abs, 50, data, ABS ) );
		assertFalse( Stream.create( "x", ASSET ) );

		assertTrue( Stream.save( "w.txt", data.length, data, W ) );
		assertEquals( context.getFileStreamPath( "w.txt" ).getAbsolutePath(), Stream.fullpath( "w.txt", W ) );
		assertEquals( abs, Stream.fullpath( abs, ABS ) );
		assertEquals( "assets/f", Stream.fullpath( "f", ASSET ) );
		assertEquals( "assets/f", Stream.fullpath( "assets/f", ASSET ) );
		assertNull( Stream.fullpath( "f", 9 ) );
		byte[] read = new byte[20];
		assertEquals( data.length, Stream.load( "w.txt", 20, read, W ) );
		assertEquals( -1, Stream.load( "missing", 20, read, W ) );
		assertEquals( 0, Stream.size( "missing", W ) );
		assertNull( Stream.loadStr( "missing", ASSET ) );

		assertTrue( Stream.move( "w.txt", abs, W, ABS ) );
		assertEquals( "hello file", Stream.loadStr( abs, ABS ) );
		assertFalse( Stream.move( "w.txt", abs, W, ABS ) );
		assertTrue( Stream.move( abs, "m.txt", ABS, W ) );
		assertEquals( 10, Stream.copy( "m.txt", "c.txt", W, W ) );
		assertEquals( 10, Stream.copy( "m.txt", abs, ABS, ABS ) );
		assertEquals( "hello file", Stream.loadStr( abs, ABS ) );
		assertEquals( 11, Stream.copy( "hello.txt", "h.txt", ABS, W ) );
		assertEquals( "hello asset", Stream.loadStr( "h.txt", W ) );
		assertEquals( -1, Stream.copy( "missing", "d.txt", ASSET, W ) );
		assertEquals( -1, Stream.copy( "m.txt", "d.txt", 9, W ) );
		assertFalse( Stream.remove( "m.txt", ASSET ) );
		assertTrue( Stream.remove( "m.txt", W ) );
		assertFalse( Stream.remove( "m.txt", W ) );
		assertTrue( Stream.remove( abs, ABS ) );

		assertEquals( 11, Stream.size( "hello.txt", ASSET ) );
		assertEquals( 5, Stream.load( "hello.txt", 5, read, ASSET ) );
		assertEquals( "hello asset", Stream.loadStr( "hello.txt", ASSET ) );
		assertEquals( -1, Stream.size( "missing", ASSET ) );

		File dir = _folder.newFolder( "d" );
		new File( dir, "e" ).mkdir();
		new File( dir, "e/f.txt" ).createNewFile();
		assertTrue( Stream.rmrec( dir ) );
		assertFalse( dir.exists() );
		assertFalse( Stream.rmrec( dir ) );
	}

	@Test
	public void bitmapsAndText() throws Exception
	{
		Bitmap bmp = Stream.newBitmap( 4, 3 );
		bmp.eraseColor( 0xff00ff00 );
		try( FileOutputStream out = Stream.getContext().openFileOutput( "b.png", Context.MODE_PRIVATE ) )
		{
			bmp.compress( Bitmap.CompressFormat.PNG, 100, out );
		}
		Bitmap loaded = Stream.loadBitmap( "b.png", W );
		assertEquals( 4, loaded.getWidth() );
		assertEquals( 0xff00ff00, loaded.getPixel( 1, 1 ) );
		assertEquals( 0xff00ff00, Stream.loadBitmap( Stream.fullpath( "b.png", W ), ABS ).getPixel( 1, 1 ) );
		assertNull( Stream.loadBitmap( "missing.png", W ) );
		assertNull( Stream.loadBitmap( "b.png", 9 ) );
		Stream.freeBitmap( loaded );
		assertTrue( loaded.isRecycled() );

		String font = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";
		int[] ret = new int[6];
		Bitmap fit = Stream.createTextBitmap( "Hi", font, 32, -1, -1, 100, 500, 50, 500, 0, 0, 0, 0, ret );
		int textWidth = ret[4];
		assertEquals( 100, ret[0] );
		assertEquals( 100, fit.getWidth() );
		assertTrue( ret[5] > 30 && ret[5] < 50 );
		assertEquals( 50, ret[1] );
		assertEquals( (100 - ret[4]) / 2, ret[2] );
		assertEquals( (50 - ret[5]) / 2, ret[3] );

		Stream.createTextBitmap( "Hi", font, 32, 200, 80, 0, 0, 0, 0, 1, -1, 0, 0, ret );
		assertEquals( 200, ret[0] );
		assertEquals( 200 - ret[4], ret[2] );
		assertEquals( 0, ret[3] );
		assertNull( Stream.createTextBitmap( "", font, 32, -1, -1, 0, 500, 0, 500, 0, 0, 0, 0, ret ) );
		assertNull( Stream.createTextBitmap( "Hi", "/missing.ttf", 32, -1, -1, 0, 500, 0, 500, 0, 0, 0, 0, ret ) );
		assertNull( Stream.createTextBitmap( "Hi", "missing.ttf", 32, -1, -1, 0, 500, 0, 500, 0, 0, 0, 0, ret ) );
		assertEquals( textWidth, Stream.createTextBitmap( "Hi", font, 32, -1, -1, 0, -1, 0, -1, 0, 0, 0, 0, ret ).getWidth() );
	}

	@Test
	public void nativesGivePinyinAndClocks() throws Exception
	{
		assertEquals( "zhongaguo1", Stream.native_toPinyin( "中a国1" ) );

		double s = Stream.native_secTime(), ms = Stream.native_millTime(), us = Stream.native_macroTime();
		Thread.sleep( 20 );
		assertTrue( Stream.native_millTime() - ms >= 20 );
		assertEquals( s * 1000, ms, 100 );
		assertEquals( ms * 1000, us, 100000 );
	}
}
