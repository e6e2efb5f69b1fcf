/*
 * Wraps a ViewOpenGLNative running a PostRenderer and offers image-filter operations that static
 * native methods carry out. Each public call captures its arguments and queues a Runnable, so the
 * native function is called from the GL view's event queue. Frames are drawn only on request, so
 * filter also calls requestRender after queueing its work. The native director is created through
 * PostRenderer.createDirector, which passes this view to native code, and the started listener is
 * told when the renderer's surface is created.
 */
package com.weldabex.jlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.weldabex.jlib.render.RendererNative;

public class ViewPost extends FrameLayout{
	
/*
 * enumeration
 */
	
	static public final int FILTER_BLUR	   = 0;	// filter
	static public final int FILTER_GRAY	   = 1;	// filter
	static public final int FILTER_INVERSE = 2;	// filter
	static public final int FILTER_OLD     = 3;	// filter
	static public final int FILTER_EDGE    = 4;	// filter
	static public final int FILTER_CARVE   = 5;	// filter
	static public final int FILTER_RAW     = 0;	// filter
	
	static public final int PREVIEW_NONE   = 0; // preview
	static public final int PREVIEW_RAW    = 1; // preview
	static public final int PREVIEW_FIT_X  = 2; // preview
	static public final int PREVIEW_FIT_Y  = 3; // preview
	static public final int PREVIEW_FIT_XY = 4; // preview
	static public final int PREVIEW_ALL    = 5; // preview
	static public final int PREVIEW_CROP   = 6; // preview
	static public final int PREVIEW_IN     = 7; // preview
	
/*
 * data
 */
	
	public OnEngineStartedListener _listener;
	
	public ViewOpenGLNative _glview;
	public PostRenderer _renderer;
	
/*
 * construction
 */
	
	public ViewPost(final Context ctx){
		super(ctx);
		// The renderer is an inner class, so it can read _listener and reach this view.
		_glview = new ViewOpenGLNative(ctx, _renderer = new PostRenderer());
		// Frames are drawn only on requestRender.
		_glview.setRenderMode(ViewOpenGLNative.RENDERMODE_WHEN_DIRTY);
		addView(_glview);
	}
	
/*
 * behavior
 */
	
	// void OnEngineStartedListener.onStarted(void)
	public void setOnEngineStartedListener(final OnEngineStartedListener listener){
		_listener = listener;
	}
	
	// void initParams(int filter, float[] fparams, int[] iparams)
	public void initParams(final int filter, final float[] fparams
		, final int[] iparams){
		_glview.queueEvent(new Runnable(){ public void run(){
			// _director is read when the Runnable runs, not when initParams is called.
			ViewPost.initParams(_renderer._director, filter, fparams, iparams);
		}});
	}
	
	// void setPreview(int preview)
	public void setPreview(final int preview){
		_glview.queueEvent(new Runnable(){ public void run(){
			ViewPost.setPreview(_renderer._director, preview);
		}});
	}
	
	// void setInput(Bitmap bmp)
	public void setInput(final Bitmap bmp){
		_glview.queueEvent(new Runnable(){ public void run(){
			ViewPost.setInput(_renderer._director, bmp);
		}});
	}
	
	// void filter(FilterCallback callback)
	public void filter(final FilterCallback callback){
		// requestRender comes after the queued call so that a frame is drawn for the filtering.
		_glview.queueEvent(new Runnable(){ public void run(){
			ViewPost.filter(_renderer._director, callback);
		}}); _glview.requestRender();
	}
	
/*
 * interior
 */
	
	static public interface OnEngineStartedListener {
		public void onStarted();
	}
	
	static public interface FilterCallback {
		public void onResult(final Bitmap bmp);
	}
	
	public class PostRenderer extends RendererNative {
		
	/*
	 * interface
	 */
		
		@Override
		public void onSurfaceCreated() {
			super.onSurfaceCreated();
			// _listener is read at surface creation, so a listener set after that point is not
			// told about this surface.
			if(_listener != null) _listener.onStarted(); /* callback */
		}
		
		@Override
		public long createDirector() {
			return ViewPost.createDirector(ViewPost.this);
		}
	}

/*
 * jni interface
 */
	
	static public native long createDirector(final ViewPost thiz);
	static public native void setInput(final long director, final Bitmap input);
	static public native void setPreview(final long director, final int preview);
	static public native void initParams(final long director, final int filter
		, final float[] fparams, final int[] iparams);
	static public native void filter(final long director, final FilterCallback callback);
}
