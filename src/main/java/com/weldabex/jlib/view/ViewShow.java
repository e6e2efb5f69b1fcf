/*
 * Shows bitmaps through a native renderer: resetImage appends a bitmap to a shared queue from any
 * thread, and ShowRenderer takes at most one bitmap off it per frame before drawing.
 */
package com.weldabex.jlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.weldabex.jlib.render.RendererNative;

import java.util.LinkedList;

public class ViewShow extends FrameLayout {
	
/*	
 * data
 */
	
	public ViewOpenGLNative _opengl;
	public ShowRenderer    _renderer;
	public LinkedList<Bitmap> _bitmaps = new LinkedList<Bitmap>();
	
/*
 * construction
 */
	
	public ViewShow(final Context context){
		super(context); _opengl = new ViewOpenGLNative(context
		, _renderer = new ShowRenderer()); addView(_opengl);
	}
	
/*
 * behavior
 */
	
	public void resetImage(final Bitmap bitmap){
		synchronized(_bitmaps){
			_bitmaps.addLast(bitmap);
		}
	}
	
/*
 * interior
 */
	
	public class ShowRenderer extends RendererNative {
		
		@Override
		public long createDirector() {
			return ViewShow.createDirector();
		}

		@Override
		public void onDrawFrame() {
			// Both sides lock _bitmaps. One bitmap per frame, so three quick resetImage calls
			// reach native code over three frames, in order.
			synchronized(_bitmaps){ if(_bitmaps.size() > 0){				 
				final Bitmap bitmap = _bitmaps.removeFirst();
				// Null or recycled bitmaps are dropped without reaching native code.
				if(bitmap != null && !bitmap.isRecycled())
				ViewShow.resetImage(_director, bitmap);
			}}
			super.onDrawFrame();
		}
	}
	
/*
 * jni interface
 */
	
	public static native long createDirector();
	public static native void resetImage(final long director
		, final Bitmap bitmap);
}
