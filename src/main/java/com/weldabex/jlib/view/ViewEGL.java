/*
 * A SurfaceView that registers itself as the callback of its own surface holder in both
 * constructors and keeps an optional GLthread that is asked to exit when the view is finalized.
 */
package com.weldabex.jlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class ViewEGL extends SurfaceView implements SurfaceHolder.Callback {
	
	public static class GLthread extends Thread {
		public void exitAndWait(){ }
	} public GLthread thread;
	
	public ViewEGL(Context context) {
		super(context); getHolder().addCallback(this);
	}
	public ViewEGL(Context context, AttributeSet attrs) {
		super(context, attrs); getHolder().addCallback(this);
	}
	@Override
	protected void finalize() throws Throwable {
	try{
		if(thread != null) thread.exitAndWait();
	}finally{
		// Placed in finally so the superclass finalizer still runs if exitAndWait throws.
		super.finalize();
	}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}

}
