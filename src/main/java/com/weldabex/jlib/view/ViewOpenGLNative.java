/*
 * Hosts a native renderer in a GL view and forwards key, touch, lifecycle and sensor input to it.
 * Each input is copied into final locals on the calling thread and wrapped in a Runnable passed to
 * queueEvent, so the renderer's dispatch methods are called from that queue and not inside the
 * Android callback. Both constructors request GLES 2.0, keep the context across pauses, install a
 * Config that picks the EGL configuration, and build a sensor and a listener for each of seven
 * slots. Sensors deliver events only after registerSensor is called with a slot index.
 */
package com.weldabex.jlib.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import com.weldabex.jlib.render.RendererNative;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class ViewOpenGLNative extends ViewOpenGL {
	
/*
 * enumeration
 */
	
	static public final int SENSOR_A = 0;	// accelerometer
	static public final int SENSOR_G = 1;	// gravity
	static public final int SENSOR_M = 2;	// magnetic
	static public final int SENSOR_R = 3;	// gyroscope
	static public final int SENSOR_T = 4;	// temperature
	static public final int SENSOR_L = 5;	// light
	static public final int SENSOR_P = 6;	// pressure
	/**
	 * The length of _sensors and _listeners, not a slot of its own; registerSensor(SENSOR_N) would
	 * index past both arrays.
	 */
	static public final int SENSOR_N = 7;	// total
	
/*
 * data
 */
	
	public Config _config;	// configuration
	
	public RendererNative  _renderer;
	
	public SensorManager   _manager;
	/**
	 * getDefaultSensor returns null for a sensor the device lacks, so entries here can be null
	 * while their listener still exists.
	 */
	public Sensor[]       _sensors= new Sensor[SENSOR_N];
	public SensorListener[] _listeners = new SensorListener[SENSOR_N];
	
/*
 * construction
 */
	public ViewOpenGLNative(final Context context, final RendererNative renderer){
		super(context);
		setFocusableInTouchMode(true);		// input focus
		setPreserveEGLContextOnPause(true);	// context
		setEGLContextClientVersion(2);		// opengl es 2.0
		setEGLConfigChooser(_config = new Config()); // configuration
		setRenderer(_renderer = renderer);	// renderer
		
		// sensors
		_manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		_sensors[SENSOR_A] = _manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		_sensors[SENSOR_G] = _manager.getDefaultSensor(Sensor.TYPE_GRAVITY);
		_sensors[SENSOR_M] = _manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	    _sensors[SENSOR_R] = _manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
	    _sensors[SENSOR_T] = _manager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
	    _sensors[SENSOR_L] = _manager.getDefaultSensor(Sensor.TYPE_LIGHT);
	    _sensors[SENSOR_P] = _manager.getDefaultSensor(Sensor.TYPE_PRESSURE);
		_listeners[SENSOR_A] = new SensorListener(SENSOR_A);
		_listeners[SENSOR_G] = new SensorListener(SENSOR_G);
		_listeners[SENSOR_M] = new SensorListener(SENSOR_M);
		_listeners[SENSOR_R] = new SensorListener(SENSOR_R);
		_listeners[SENSOR_T] = new SensorListener(SENSOR_T);
		_listeners[SENSOR_L] = new SensorListener(SENSOR_L);
		_listeners[SENSOR_P] = new SensorListener(SENSOR_P);
	}
	/**
	 * Same setup as the first constructor, except that the EGL attribute list comes from the
	 * caller in the key, value, ..., EGL_NONE layout of Config._defaultAttrs.
	 */
	public ViewOpenGLNative(final Context context
		, final RendererNative renderer, final int[] attributes){
		super(context);
		setFocusableInTouchMode(true);		// input focus
		setPreserveEGLContextOnPause(true);	// context
		setEGLContextClientVersion(2);		// opengl es 2.0
		setEGLConfigChooser(_config = new Config(attributes)); // configuration
		setRenderer(_renderer = renderer);	// renderer
		
		// sensors
		_manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		_sensors[SENSOR_A] = _manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		_sensors[SENSOR_G] = _manager.getDefaultSensor(Sensor.TYPE_GRAVITY);
		_sensors[SENSOR_M] = _manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	    _sensors[SENSOR_R] = _manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
	    _sensors[SENSOR_T] = _manager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
	    _sensors[SENSOR_L] = _manager.getDefaultSensor(Sensor.TYPE_LIGHT);
	    _sensors[SENSOR_P] = _manager.getDefaultSensor(Sensor.TYPE_PRESSURE);
		_listeners[SENSOR_A] = new SensorListener(SENSOR_A);
		_listeners[SENSOR_G] = new SensorListener(SENSOR_G);
		_listeners[SENSOR_M] = new SensorListener(SENSOR_M);
		_listeners[SENSOR_R] = new SensorListener(SENSOR_R);
		_listeners[SENSOR_T] = new SensorListener(SENSOR_T);
		_listeners[SENSOR_L] = new SensorListener(SENSOR_L);
		_listeners[SENSOR_P] = new SensorListener(SENSOR_P);
	}
	
/*
 * query
 */
	
	public boolean hasSurface(){ return _renderer._director != 0; }
	
/*
 * input
 */
	
	public void simulateKeyEvent(final int id, final boolean down){
        // id and down are captured as finals so the key reaches the renderer through the event
        // queue.
        queueEvent(new Runnable(){ public void run(){
        	_renderer.dispatchKeyEvent(id, down);
        }});
	}
	
/*
 * sensor interface
 */
	
	public void registerSensor(final int type){
		// type must be a slot from SENSOR_A to SENSOR_P; readings arrive at the SENSOR_DELAY_GAME
		// rate through that slot's SensorListener.
		if(_manager != null) _manager.registerListener(_listeners[type]
		, _sensors[type], SensorManager.SENSOR_DELAY_GAME);
	}
	public void unregisterSensor(final int type){
		if(_manager != null) _manager.unregisterListener(_listeners[type]);
	}
	
/*
 * override 
 */
	
	@Override
	public void onResume(){
		// The view resumes before the renderer is told, the reverse of onPause, where the renderer
		// is told before the view pauses.
		super.onResume(); queueEvent(new Runnable(){
		public void run(){
			_renderer.dispatchResume();
		}});
	}

	@Override
	public void onPause(){
		// Pause reaches the renderer through the GL thread queue, like every other event, and
		// then the GL thread pauses too.
		queueEvent(new Runnable(){
		public void run(){
			_renderer.dispatchPause();
		}});
		super.onPause();
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event){		
		// Each handled action returns true so the view keeps getting the rest of the gesture;
		// other actions go to super.
		boolean handle = true;
	
		// getAction packs the pointer index above the action bits, and the mask keeps only the
		// action. Example: a second finger going down gives 0x0105, which is action
		// ACTION_POINTER_DOWN (5) and, after the shift, index 1.
		final int status = event.getAction(), action = status & MotionEvent.ACTION_MASK;
		if(action == MotionEvent.ACTION_MOVE){	// move
			// Coordinates are copied out now because the framework recycles the MotionEvent after
			// this method returns, while the Runnable runs later.
			final int n = event.getPointerCount(); 
			final int[] ids = new int[n];
			final float[] xs = new float[n];
			final float[] ys = new float[n];
			for(int i = 0; i < n; ++ i){ ids[i] = event.getPointerId(i);
				xs[i] = event.getX(i); ys[i] = event.getY(i);
			}
	        queueEvent(new Runnable(){ public void run(){
	        	_renderer.dispatchTouchMove(ids, xs, ys);
	        }});
		
		} else if(action == MotionEvent.ACTION_DOWN){ // 1st down
			// ACTION_DOWN and ACTION_UP come only when a single pointer is down, so index 0 is
			// that pointer.
			final int id = event.getPointerId(0);
			final float x = event.getX(0);
			final float y = event.getY(0);
	        queueEvent(new Runnable(){ public void run(){
	        	_renderer.dispatchTouchDown(id, x, y);
	        }});
		} else if(action == MotionEvent.ACTION_UP){ // 1st up
			final int id = event.getPointerId(0);
			final float x = event.getX(0);
			final float y = event.getY(0);
	        queueEvent(new Runnable(){ public void run(){
	        	_renderer.dispatchTouchUp(id, x, y);
	        }});
		} else if(action == MotionEvent.ACTION_POINTER_DOWN){	// others down
			final int index = status >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int id = event.getPointerId(index);
			final float x = event.getX(index);
			final float y = event.getY(index);
	        queueEvent(new Runnable(){ public void run(){
	        	_renderer.dispatchTouchDown(id, x, y);
	        }});
		} else if(action == MotionEvent.ACTION_POINTER_UP){	// others up
			final int index = status >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int id = event.getPointerId(index);
			final float x = event.getX(index);
			final float y = event.getY(index);
	        queueEvent(new Runnable(){ public void run(){
	        	_renderer.dispatchTouchUp(id, x, y);
	        }});
		} else if(action == MotionEvent.ACTION_CANCEL){// all up
			// Cancel reports every pointer still tracked so the renderer can release them all in
			// one call.
			final int n = event.getPointerCount(); 
			final int[] ids = new int[n];
			final float[] xs = new float[n];
			final float[] ys = new float[n];
			for(int i = 0; i < n; ++ i){ ids[i] = event.getPointerId(i);
				xs[i] = event.getX(i); ys[i] = event.getY(i);
			}
	        queueEvent(new Runnable(){ public void run(){
	        	_renderer.dispatchTouchCancel(ids, xs, ys);
	        }});
		} else handle = super.onTouchEvent(event);
		
		return handle;
	}
	
/*
 * interior
 */
	
	public class SensorListener implements SensorEventListener {
	
		public SensorListener(final int type){ _type = type; }
		public int _type;

		public void onSensorChanged(final SensorEvent event) {
			final long t = event.timestamp;
			// Missing axes become 0; an event whose values array has one element gives y = z = 0.
			final float x = event.values.length > 0 ? event.values[0] : 0;
			final float y = event.values.length > 1 ? event.values[1] : 0;
			final float z = event.values.length > 2 ? event.values[2] : 0;
	        queueEvent(new Runnable(){ public void run(){
	        	_renderer.dispatchSensorEvent(_type, t, x, y, z);
	        }});
		}
		public void onAccuracyChanged(final Sensor sensor, final int accuracy){ }
	}
	
/*
 * configuration
 */
	
	public static class Config implements EGLConfigChooser {
		
	/*
	 * construction
	 */
		
		public Config(){
			// Uses the static default array by reference, with no copy.
			_attrs = _defaultAttrs;
		}
		public Config(final int[] attributes){
			_attrs = attributes;
		}
		
	/*
	 * interface
	 */
		
		@Override
		public EGLConfig chooseConfig(final EGL10 egl, final EGLDisplay display) {
			// The first call only counts matching configs; the second fetches them. With no match
			// the same attributes are asked for again without multisampling.
			final int[] configs = new int[1];
			// attrs starts as the stored array and is replaced by a copy before any edit, so
			// _attrs and a shared _defaultAttrs stay unchanged.
			int[] attrs = _attrs;
			egl.eglChooseConfig(display, attrs, null, 0, configs);
			if(configs[0] == 0){
				attrs = attrs.clone();
				// Walks key and value pairs and zeroes each EGL_SAMPLES value. For the 17-entry
				// default list, i stops at 14, so the trailing EGL_NONE at index 16 is never read
				// as a key.
				for(int i = 0; i + 1 < attrs.length; i += 2) if(attrs[i] == EGL10.EGL_SAMPLES) attrs[i + 1] = 0;
				egl.eglChooseConfig(display, attrs, null, 0, configs);
			}
			// Sized from the count of the last query, so the fetch fills exactly that many configs
			// and the first is returned.
			final EGLConfig[] config = new EGLConfig[configs[0]];
			egl.eglChooseConfig(display, attrs, config, configs[0], configs);
			return config[0];
		}
		
	/*
	 * data
	 */
		
		public static int[] _defaultAttrs = new int[]{
		EGL10.EGL_RED_SIZE, 8,
		EGL10.EGL_GREEN_SIZE, 8,
		EGL10.EGL_BLUE_SIZE, 8,
		EGL10.EGL_ALPHA_SIZE, 8,
		EGL10.EGL_DEPTH_SIZE, 24,
		EGL10.EGL_STENCIL_SIZE, 8,
		EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT,
		EGL10.EGL_SAMPLES, 4,
		EGL10.EGL_NONE
		};
		
		public int[] _attrs;
	}
}
