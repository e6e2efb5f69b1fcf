package com.weldabex.jlib.render;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawablesTest
{
	static final int FILL = 0xff0000ff, LINE = 0xffff0000;

	View _view = new View( RuntimeEnvironment.getApplication() );

	Bitmap draw( Drawable drawable, int w, int h )
	{
		_view.setBackground( drawable );
		_view.layout( 0, 0, w, h );
		Bitmap bitmap = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );
		_view.draw( new Canvas( bitmap ) );
		return bitmap;
	}

	/** Checks the fill at the centre, the line on the top edge and an empty corner. */
	void check( Drawable drawable, boolean stroke )
	{
		Bitmap bitmap = draw( drawable, 100, 60 );
		assertEquals( FILL, bitmap.getPixel( 50, 30 ) );
		assertEquals( stroke ? LINE : FILL, bitmap.getPixel( 50, 2 ) );
		assertEquals( 0, bitmap.getPixel( 1, 1 ) );
		bitmap = draw( drawable, 200, 60 );
		assertEquals( FILL, bitmap.getPixel( 150, 30 ) );
		assertEquals( stroke ? LINE : FILL, bitmap.getPixel( 196, 30 ) );
		assertEquals( 0, bitmap.getPixel( 198, 1 ) );
	}

	@Test
	public void shapesFollowTheirTarget()
	{
		check( new Drawables.Oval( _view, FILL ), false );
		check( new Drawables.OvalStroke( _view, FILL, LINE, 6 ), true );
		check( new Drawables.RoundRect( _view, 20, FILL ), false );
		check( new Drawables.RoundRectStroke( _view, 20, 6, FILL, LINE ), true );
		check( new Drawables.Capsule( _view, FILL ), false );
		check( new Drawables.CapsuleStroke( _view, 6, FILL, LINE ), true );
	}

	@Test
	public void singleViewShapesFollowTheirTarget()
	{
		Drawables.RoundRect rect = new Drawables.RoundRect( _view );
		rect.setColor( FILL );
		rect.setRadius( 20 );
		check( rect, false );
		Drawables.Capsule capsule = new Drawables.Capsule( _view );
		capsule.setColor( FILL );
		check( capsule, false );
	}

	@Test
	public void alphaAndWidthLastAcrossDraws()
	{
		Drawable[] shapes = { new Drawables.Oval( _view, FILL ), new Drawables.OvalStroke( _view, FILL, LINE, 6 ),
				new Drawables.RoundRect( _view, 20, FILL ), new Drawables.RoundRectStroke( _view, 20, 6, FILL, LINE ),
				new Drawables.Capsule( _view, FILL ), new Drawables.CapsuleStroke( _view, 6, FILL, LINE ) };
		for( Drawable shape : shapes )
		{
			shape.setAlpha( 0x80 );
			assertEquals( 0x80, Color.alpha( draw( shape, 100, 60 ).getPixel( 50, 30 ) ), 1 );
		}

		Drawables.RoundRectStroke rect = new Drawables.RoundRectStroke( _view, 20, 6, FILL, LINE );
		draw( rect, 100, 60 );
		rect.setWidth( 20 );
		assertEquals( LINE, draw( rect, 100, 60 ).getPixel( 50, 15 ) );
		Drawables.CapsuleStroke capsule = new Drawables.CapsuleStroke( _view, 6, FILL, LINE );
		draw( capsule, 100, 60 );
		capsule.setWidth( 20 );
		assertEquals( LINE, draw( capsule, 100, 60 ).getPixel( 50, 15 ) );
	}

	@Test
	public void ovalWithoutTargetDrawsNothing()
	{
		Bitmap bitmap = draw( new Drawables.Oval(), 100, 60 );
		assertEquals( 0, bitmap.getPixel( 50, 30 ) );
	}
}
