/*
 * Drives the GL views under Robolectric and checks the messages they log under the "engine" tag.
 * ViewOpenGLNative passes surface, touch, lifecycle, key and sensor input to its renderer's
 * director on the GL thread. ViewPost filters a bitmap, and ViewShow hands its engine one queued
 * image per frame. Work meant for the GL thread goes through onGLThread, which blocks until it has
 * run. A stub EGL10 checks that config choice falls back from multisampling, and ViewEGL's holder
 * registration is checked last.
 */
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

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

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
		// Failing the assertion after 5 seconds turns a stalled GL thread into a test failure
		// instead of a hang.
		final CountDownLatch done = new CountDownLatch( 1 );
		view.queueEvent( () -> { task.run(); done.countDown(); } );
		assertTrue( done.await( 5, TimeUnit.SECONDS ) );
	}

	static String engineLog()
	{
		StringBuilder sb = new StringBuilder();
		// Joins the messages logged under "engine", one per line, so checks can use contains,
		// indexOf and split on the result.
		for( ShadowLog.LogItem item : ShadowLog.getLogsForTag( "engine" ) )
			sb.append( item.msg ).append( '\n' );
		return sb.toString();
	}

	@Test
	public void inputReachesTheDirectorOnTheGLThread() throws Exception
	{
		SensorManager manager = (SensorManager)_context.getSystemService( Context.SENSOR_SERVICE );
		// Gives the shadow sensor manager an accelerometer, so registerSensor has a sensor to
		// listen to and events can be sent to listeners.
		shadowOf( manager ).addSensor( ShadowSensor.newInstance( Sensor.TYPE_ACCELEROMETER ) );
		RendererNative renderer = new RendererNative() {
			// With the director fixed at 77, each director message in the log starts with
			// "director 77".
			public long createDirector() { return 77; }
		};
		ViewOpenGLNative view = new ViewOpenGLNative( _context, renderer );
		assertFalse( view.hasSurface() );
		// The 800 height set here is the height that the touch checks below flip y against.
		onGLThread( view, () -> { renderer.onSurfaceCreated(); renderer.onSurfaceChanged( 480, 800 ); } );
		assertTrue( view.hasSurface() );

		// Touch y is flipped against the 800 height, so the down at 100 logs 700.0, the move at
		// 300 logs 500.0 and the cancel at 800 logs 0.0, while x passes through unchanged.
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
		// One event is sent while the sensor is registered and one after it is unregistered, and
		// the count below expects exactly one onSensorEvent entry.
		view.unregisterSensor( ViewOpenGLNative.SENSOR_A );
		shadowOf( manager ).sendSensorEventToListeners( event );
		view.surfaceDestroyed( view.getHolder() );
		// An empty task waits behind the GL events queued above, so the log is complete before it
		// is read.
		onGLThread( view, () -> { } );

		String log = engineLog();
		assertTrue( log, log.contains( "director 77 onResize[480, 800] on GLThread" ) );
		assertTrue( log, log.contains( "director 77 onTouchDown[0, 10.0, 700.0] on GLThread" ) );
		assertTrue( log, log.contains( "director 77 onTouchMove[[0], [20.0], [500.0]] on GLThread" ) );
		assertTrue( log, log.contains( "director 77 onTouchCancel[[0], [20.0], [0.0]] on GLThread" ) );
		assertTrue( log, log.indexOf( "director 77 onPause[] on GLThread" ) < log.indexOf( "director 77 onResume[] on GLThread" ) );
		assertTrue( log, log.contains( "director 77 onKeyEvent[4, true] on GLThread" ) );
		// Splitting on the entry and subtracting one counts how often it occurs; the trailing
		// newline keeps a match at the end from being dropped.
		assertEquals( log, 1, log.split( "onSensorEvent\\[0, 0, 1.5, 0.0, 0.0\\] on GLThread" ).length - 1 );
		assertTrue( log, log.contains( "director 77 onDelete[] on GLThread" ) );
		assertFalse( view.hasSurface() );
	}

	@Test
	public void postFiltersTheInput() throws Exception
	{
		ViewPost post = new ViewPost( _context );
		final CountDownLatch started = new CountDownLatch( 1 );
		// The listener fires once the engine has started, which here follows onSurfaceCreated on
		// the GL thread.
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
		// The filtered result keeps the 30x20 size of the input.
		assertEquals( 30, result[0].getWidth() );
		assertEquals( 20, result[0].getHeight() );
		String log = engineLog();
		// The log expects FILTER_GRAY to appear as 1 and, below, PREVIEW_FIT_XY as 4.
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
		// One frame handed the first image to the engine and left the second one queued, and
		// resetImage is logged before onUpdate.
		assertEquals( 1, show._bitmaps.size() );
		assertTrue( log.indexOf( "resetImage[" ) < log.indexOf( "onUpdate[" ) );
	}

	/** A display that has one config, without multisampling. */
	static class OneConfigEGL implements EGL10
	{
		final EGLConfig _config = new EGLConfig() { };

		/**
		 * Reports one config unless the attributes ask for EGL_SAMPLES above 0, in which case it
		 * reports none, so a chooser must drop multisampling to get a config; every other method
		 * is an inert stub.
		 */
		public boolean eglChooseConfig( EGLDisplay d, int[] attrs, EGLConfig[] out, int size, int[] count )
		{
			count[0] = 1;
			// Walks the attributes as key/value pairs, and the i + 1 bound stops before a trailing
			// key that has no value.
			for( int i = 0; i + 1 < attrs.length; i += 2 )
				if( attrs[i] == EGL_SAMPLES && attrs[i + 1] > 0 )
					count[0] = 0;
			// out may be null when the caller asks only for the count.
			if( out != null && count[0] > 0 )
				out[0] = _config;
			return true;
		}
		public boolean eglCopyBuffers( EGLDisplay d, EGLSurface s, Object p ) { return false; }
		public EGLContext eglCreateContext( EGLDisplay d, EGLConfig c, EGLContext s, int[] a ) { return null; }
		public EGLSurface eglCreatePbufferSurface( EGLDisplay d, EGLConfig c, int[] a ) { return null; }
		public EGLSurface eglCreatePixmapSurface( EGLDisplay d, EGLConfig c, Object p, int[] a ) { return null; }
		public EGLSurface eglCreateWindowSurface( EGLDisplay d, EGLConfig c, Object w, int[] a ) { return null; }
		public boolean eglDestroyContext( EGLDisplay d, EGLContext c ) { return false; }
		public boolean eglDestroySurface( EGLDisplay d, EGLSurface s ) { return false; }
		public boolean eglGetConfigAttrib( EGLDisplay d, EGLConfig c, int a, int[] v ) { return false; }
		public boolean eglGetConfigs( EGLDisplay d, EGLConfig[] c, int n, int[] v ) { return false; }
		public EGLContext eglGetCurrentContext() { return null; }
		public EGLDisplay eglGetCurrentDisplay() { return null; }
		public EGLSurface eglGetCurrentSurface( int r ) { return null; }
		public EGLDisplay eglGetDisplay( Object d ) { return null; }
		public int eglGetError() { return 0; }
		public boolean eglInitialize( EGLDisplay d, int[] v ) { return false; }
		public boolean eglMakeCurrent( EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c ) { return false; }
		public boolean eglQueryContext( EGLDisplay d, EGLContext c, int a, int[] v ) { return false; }
		public String eglQueryString( EGLDisplay d, int n ) { return null; }
		public boolean eglQuerySurface( EGLDisplay d, EGLSurface s, int a, int[] v ) { return false; }
		public boolean eglReleaseThread() { return false; }
		public boolean eglSwapBuffers( EGLDisplay d, EGLSurface s ) { return false; }
		public boolean eglTerminate( EGLDisplay d ) { return false; }
		public boolean eglWaitGL() { return false; }
		public boolean eglWaitNative( int e, Object b ) { return false; }
	}

	@Test
	public void configFallsBackToNoMultisampling()
	{
		OneConfigEGL egl = new OneConfigEGL();
		// The multisampled request finds nothing, so receiving the one config shows that the
		// chooser retried without samples; the stub never reads the display, so null is passed.
		assertSame( egl._config, new ViewOpenGLNative.Config().chooseConfig( egl, null ) );
		assertEquals( 4, ViewOpenGLNative.Config._defaultAttrs[15] );
	}

	@Test
	public void eglViewIsItsHoldersCallback()
	{
		ViewEGL view = new ViewEGL( _context );
		// ViewEGL registers itself as a callback on its own surface holder.
		assertTrue( shadowOf( view ).getFakeSurfaceHolder().getCallbacks().contains( view ) );
	}
}
