/*
 * Shows a toast through AppImpl and prints its text. It then builds an ActivityIME whose content
 * is an XFrameLayout holding one ViewButton. The window is laid out at a fixed 480 by 800, drawn
 * into a bitmap and saved as target/app-start.png, and the absolute path is printed.
 */
package org.cocos2dx.cpp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import com.weldabex.jlib.activity.ActivityIME;
import com.weldabex.jlib.view.ViewButton;
import com.weldabex.jlib.viewgroup.XFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a device would and uses it once: the README's start command runs this class.
 * Surefire does not run it by default.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{

	@Test
	public void start() throws Exception
	{
		AppImpl.getInstance().showToast( "Hello from AppImpl" );
		System.out.println( "Toast: " + ShadowToast.getTextOfLatestToast() );

		ActivityIME activity = Robolectric.buildActivity( ActivityIME.class ).setup().get();
		XFrameLayout layout = new XFrameLayout( activity );
		layout.setBackgroundColor( 0xff202830 );
		ViewButton button = new ViewButton( activity );
		button.setText( "Start" );
		XFrameLayout.LayoutParams params = new XFrameLayout.LayoutParams( XFrameLayout.LayoutParams.RATIO_LOCATION, XFrameLayout.LayoutParams.OTHER_LOCATION );
		params.sx = 0.5f;
		params.sy = 0.4f;
		params.px = params.py = params.ax = params.ay = 0.5f;
		layout.addView( button, params );
		activity.setContentView( layout );

		View window = activity.getWindow().getDecorView();
		// The decor view is measured and laid out by hand at the bitmap's size, so that draw fills
		// exactly the 480 by 800 frame.
		window.measure( View.MeasureSpec.makeMeasureSpec( 480, View.MeasureSpec.EXACTLY ), View.MeasureSpec.makeMeasureSpec( 800, View.MeasureSpec.EXACTLY ) );
		window.layout( 0, 0, 480, 800 );
		Bitmap bitmap = Bitmap.createBitmap( 480, 800, Bitmap.Config.ARGB_8888 );
		window.draw( new Canvas( bitmap ) );
		// The path is resolved against the working directory, and FileOutputStream throws if the
		// target folder does not exist.
		File png = new File( "target/app-start.png" ).getAbsoluteFile();
		try( FileOutputStream out = new FileOutputStream( png ) )
		{
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress( Bitmap.CompressFormat.PNG, 100, out );
		}
		System.out.println( "Screen: " + png );
	}
}
