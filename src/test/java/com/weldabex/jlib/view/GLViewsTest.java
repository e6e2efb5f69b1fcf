package com.weldabex.jlib.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import com.weldabex.jlib.render.RendererNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GLViewsTest
{
	Context _context = RuntimeEnvironment.getApplication();

	/** Runs the task on the view's GL thread and waits until it has run. */
	static void onGLThread( ViewOpenGL view, Runnable task ) throws InterruptedException
	{
		final CountDownLatch done = new CountDownLatch( 1 );
		view.queueEvent( () -> { task.run(); done.countDown(); } );
		assertTrue( done.await( 5, TimeUnit.SECONDS ) );
	}

	static String engineLog()
	{
		StringBuilder sb = new StringBuilder();
		for( ShadowLog.LogItem item : ShadowLog.getLogsForTag( "engine" ) )
			sb.append( item.msg ).append( '\n' );
		return sb.toString();
	}

	@Test
	public void inputReachesTheDirectorOnTheGLThread() throws Exception
	{
		SensorManager manager = (SensorManager)_context.getSystemService( Context.SENSOR_SERVICE );
		shadowOf( manager ).addSensor( ShadowSensor.newInstance( Sensor.TYPE_ACCELEROMETER ) );
		RendererNative renderer = new RendererNative() {
			public long createDirector() { return 77; }
		};
		ViewOpenGLNative view = new ViewOpenGLNative( _context, renderer );
		assertFalse( view.hasSurface() );
		onGLThread( view, () -> { renderer.onSurfaceCreated(); renderer.onSurfaceChanged( 480, 800 ); } );
		assertTrue( view.hasSurface() );

		view.onTouchEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0 ) );
		view.onTouchEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_MOVE, 20, 300, 0 ) );
		view.onTouchEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_CANCEL, 20, 800, 0 ) );
		view.onPause();
		view.onResume();
		view.simulateKeyEvent( 4, true );
		view.registerSensor( ViewOpenGLNative.SENSOR_A );
		SensorEvent event = SensorEventBuilder.newBuilder().setSensor( manager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER ) )
				.setValues( new float[] { 1.5f, 0, 0 } ).setTimestamp( 0 ).build();
		shadowOf( manager ).sendSensorEventToListeners( event );
		view.unregisterSensor( ViewOpenGLNative.SENSOR_A );
		shadowOf( manager ).sendSensorEventToListeners( event );
		view.surfaceDestroyed( view.getHolder() );
		onGLThread( view, () -> { } );

		String log = engineLog();
		assertTrue( log, log.contains( "director 77 onResize[480, 800] on GLThread" ) );
		assertTrue( log, log.contains( "director 77 onTouchDown[0, 10.0, 700.0] on GLThread" ) );
		assertTrue( log, log.contains( "director 77 onTouchMove[[0], [20.0], [500.0]] on GLThread" ) );
		assertTrue( log, log.contains( "director 77 onTouchCancel[[0], [20.0], [0.0]] on GLThread" ) );
		assertTrue( log, log.indexOf( "director 77 onPause[] on GLThread" ) < log.indexOf( "director 77 onResume[] on GLThread" ) );
		assertTrue( log, log.contains( "director 77 onKeyEvent[4, true] on GLThread" ) );
		assertEquals( log, 1, log.split( "onSensorEvent\\[0, 0, 1.5, 0.0, 0.0\\] on GLThread" ).length - 1 );
		assertTrue( log, log.contains( "director 77 onDelete[] on GLThread" ) );
		assertFalse( view.hasSurface() );
	}

	@Test
	public void postFiltersTheInput() throws Exception
	{
		ViewPost post = new ViewPost( _context );
		final CountDownLatch started = new CountDownLatch( 1 );
		post.setOnEngineStartedListener( () -> started.countDown() );
		onGLThread( post._glview, () -> post._renderer.onSurfaceCreated() );
		assertTrue( started.await( 5, TimeUnit.SECONDS ) );

		final Bitmap[] result = new Bitmap[1];
		final CountDownLatch filtered = new CountDownLatch( 1 );
		post.initParams( ViewPost.FILTER_GRAY, new float[] { 0.5f }, new int[] { 1 } );
		post.setPreview( ViewPost.PREVIEW_FIT_XY );
		post.setInput( Bitmap.createBitmap( 30, 20, Bitmap.Config.ARGB_8888 ) );
		post.filter( bmp -> { result[0] = bmp; filtered.countDown(); } );
		assertTrue( filtered.await( 5, TimeUnit.SECONDS ) );
		assertEquals( 30, result[0].getWidth() );
		assertEquals( 20, result[0].getHeight() );
		String log = engineLog();
		assertTrue( log, log.contains( "initParams[1, [0.5], [1]]" ) );
		assertTrue( log, log.contains( "setPreview[4]" ) );
	}

	@Test
	public void showHandsOneImageAFrame() throws Exception
	{
		ViewShow show = new ViewShow( _context );
		Bitmap first = Bitmap.createBitmap( 8, 8, Bitmap.Config.ARGB_8888 );
		show.resetImage( first );
		show.resetImage( Bitmap.createBitmap( 4, 4, Bitmap.Config.ARGB_8888 ) );
		onGLThread( show._opengl, () -> { show._renderer.onSurfaceCreated(); show._renderer.onDrawFrame(); } );
		String log = engineLog();
		assertTrue( log, log.contains( "resetImage[" + first + "]" ) );
		assertEquals( 1, show._bitmap.size() );
		assertTrue( log.indexOf( "resetImage[" ) < log.indexOf( "onUpdate[" ) );
	}

	@Test
	public void eglViewIsItsHoldersCallback()
	{
		ViewEGL view = new ViewEGL( _context );
		assertTrue( shadowOf( view ).getFakeSurfaceHolder().getCallbacks().contains( view ) );
	}
}
