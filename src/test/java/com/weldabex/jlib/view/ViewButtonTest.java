/*
 * Draws a laid-out ViewButton into 200x100 bitmaps with native graphics and reads pixels to check
 * its outline, its label, a press flash that fades over frames, and the lock color used when it is
 * disabled.
 */
package com.weldabex.jlib.view;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewButtonTest
{
	ViewButton _button = new ViewButton( RuntimeEnvironment.getApplication() );

	/**
	 * Each call draws into a new transparent bitmap, and repeated calls are what fade the flash
	 * out below.
	 */
	Bitmap draw()
	{
		Bitmap bitmap = Bitmap.createBitmap( 200, 100, Bitmap.Config.ARGB_8888 );
		_button.draw( new Canvas( bitmap ) );
		return bitmap;
	}

	/**
	 * Counts only the central 80x60 region around the label, so the outline pixels at the edges
	 * are left out.
	 */
	static int count( Bitmap bitmap, int color )
	{
		int n = 0;
		for( int x = 60; x < 140; x++ )
			for( int y = 20; y < 80; y++ )
				if( bitmap.getPixel( x, y ) == color )
					n++;
		return n;
	}

	@Test
	public void drawsOutlineLabelAndFadingFlash()
	{
		_button.setText( "OK" );
		_button.measure( 200, 100 );
		_button.layout( 0, 0, 200, 100 );
		Bitmap bitmap = draw();
		assertEquals( ViewButton.DEFAULT_LINE_COLOR, bitmap.getPixel( 1, 50 ) );
		assertEquals( 0, bitmap.getPixel( 20, 20 ) );
		assertTrue( count( bitmap, ViewButton.DEFAULT_TEXT_COLOR ) > 50 );

		_button.setPressed( true );
		// While the button is pressed, an inner pixel such as (20, 20) takes the line color.
		assertEquals( ViewButton.DEFAULT_LINE_COLOR, draw().getPixel( 20, 20 ) );
		_button.setPressed( false );
		int alpha = draw().getPixel( 20, 20 ) >>> 24;
		// One draw after release the alpha is already below 255 but still above 200.
		assertTrue( alpha > 200 && alpha < 255 );
		for( int i = 0; i < 60; i++ )
			draw();
		assertEquals( 0f, _button._ff, 0 );
		assertEquals( 0, draw().getPixel( 20, 20 ) );

		_button.setEnabled( false );
		bitmap = draw();
		assertEquals( ViewButton.DEFAULT_LOCK_COLOR, bitmap.getPixel( 1, 50 ) );
		assertTrue( count( bitmap, ViewButton.DEFAULT_LOCK_COLOR ) > 50 );
		assertEquals( 0, count( bitmap, ViewButton.DEFAULT_TEXT_COLOR ) );
	}
}
