package com.weldabex.jlib.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL surface view whose renderer gets the surface lifecycle without GL arguments, always on the GL
 * thread, including the destruction of the surface.
 */
public class ViewOpenGL extends GLSurfaceView {

	public interface Renderer {
		void onSurfaceCreated();
		void onSurfaceChanged(int w, int h);
		void onDrawFrame();
		void onSurfaceDestroy();
	}

	public Renderer _surfaceRenderer;

	public ViewOpenGL(final Context context){
		super(context);
	}

	public void setRenderer(final Renderer renderer){
		_surfaceRenderer = renderer;
		setRenderer(new GLSurfaceView.Renderer(){
			public void onSurfaceCreated(GL10 gl, EGLConfig config){ renderer.onSurfaceCreated(); }
			public void onSurfaceChanged(GL10 gl, int w, int h){ renderer.onSurfaceChanged(w, h); }
			public void onDrawFrame(GL10 gl){ renderer.onDrawFrame(); }
		});
	}

	@Override
	public void surfaceDestroyed(final SurfaceHolder holder){
		// Queued before the superclass waits for the GL thread to release the surface.
		queueEvent(new Runnable(){ public void run(){
			_surfaceRenderer.onSurfaceDestroy();
		}});
		super.surfaceDestroyed(holder);
	}
}
