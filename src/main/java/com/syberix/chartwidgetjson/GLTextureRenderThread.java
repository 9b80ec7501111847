/*
 * Owns one EGL context on a SurfaceTexture and drives the native chart library from it. run sets
 * up EGL, then loops until finish() is called. Each pass runs one queued task; when the queue is
 * empty it draws a frame if the mode is continuous or a render was requested, first sending
 * pending properties, data and a pinch. Touch, tap, long press, double tap and size calls reach
 * the native library directly on the caller's thread. setPinch only stores values for the next
 * frame.
 */
package com.syberix.chartwidgetjson;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public final class GLTextureRenderThread extends Thread {
	/**
	 * Tasks run first in, first out on this thread with the context current; run takes index 0
	 * while holding this object's monitor, and clears and nulls the list on exit.
	 */
	ArrayList<Runnable> taskQueue = new ArrayList<Runnable>();
	/**
	 * Volatile so a finish() call from another thread is seen by the loop's check.
	 */
	private volatile boolean finished;
	private SurfaceTexture surfaceTexture;
	private EGL10 egl;
	private EGLDisplay eglDisplay;
	private EGLContext eglContext;
	private EGLSurface eglSurface;
	private EGLConfig eglConfig;
	private KGLChartControllerJson controller;
	/**
	 * Only the newest pinch before a frame reaches the native library, because each setPinch call
	 * overwrites these fields.
	 */
	private Boolean pinchPending=false;
	private float pinchX,pinchY,pinchScale; private int pinchAction;
	
	private Boolean renderRequested=false;
	private int renderMode=0;
	/**
	 * Counts frames drawn after requestRender: starting at 30, it is below zero after the 31st
	 * frame, which ends the request.
	 */
	private int renderCountdown=30;
	
	GLTextureRenderThread(SurfaceTexture surfaceTexture,KGLChartControllerJson controller) {
			this.surfaceTexture = surfaceTexture;
			this.controller=controller;
			renderMode=GLSurfaceView.RENDERMODE_CONTINUOUSLY;

	}

	@Override
	public final void run() {
		this.setName("GLThread " + this.getId());
		this.egl = (EGL10) EGLContext.getEGL();
		this.eglDisplay = this.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (this.eglDisplay == EGL10.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed "+ GLUtils.getEGLErrorString(this.egl.eglGetError()));
        }
        int[] version = new int[2];
        if (!this.egl.eglInitialize(this.eglDisplay, version)) {
            throw new RuntimeException("eglInitialize failed "+ GLUtils.getEGLErrorString(this.egl.eglGetError()));
        }
		int[] num_config = new int[1];
		EGLConfig[] configs = new EGLConfig[1];
		// Asks for 8 bits each of red, green, blue and alpha plus a 16-bit depth buffer, and takes
		// only the first matching config.
		int[] configAttribs = { EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8,
				EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16,
				EGL10.EGL_NONE };

		if (!this.egl.eglChooseConfig(this.eglDisplay, configAttribs,
				configs, 1, num_config)) {
			throw new IllegalArgumentException("eglChooseConfig failed "
					+ GLUtils.getEGLErrorString(this.egl.eglGetError()));
		}
		
		// With zero matching configs this stays null and the check below throws.
		this.eglConfig = num_config[0] > 0 ? configs[0]
						: null;

		if (this.eglConfig == null) {
			throw new RuntimeException("eglConfig not initialized");
		}

		// The context is created and bound on this thread, so queued tasks and Paint make their GL
		// calls on the thread that holds it.
		this.eglContext = this.egl.eglCreateContext(this.eglDisplay, this.eglConfig, EGL10.EGL_NO_CONTEXT, null);
		this.eglSurface = this.egl.eglCreateWindowSurface(this.eglDisplay, eglConfig,surfaceTexture, null);
       
        if (this.eglSurface != null && this.eglSurface != EGL10.EGL_NO_SURFACE) {
        	if (!this.egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
        		throw new RuntimeException("eglMakeCurrent failed "+ GLUtils.getEGLErrorString(egl.eglGetError()));
        	}
        	this.eglContext.getGL();
        	// The native library is told about the context only after eglMakeCurrent has
        	// succeeded.
        	controller.getNativeHandile().didCreateGLContext();
        }
		else {
            // EGL_BAD_NATIVE_WINDOW is logged, and the thread releases its context and display and
            // ends, as there is nothing to draw on. Any other surface error ends it with an exception.
            int error = egl.eglGetError();
            if (error == EGL10.EGL_BAD_NATIVE_WINDOW) {
                Log.e("GLTextureViewRenderThread", "createWindowSurface returned EGL_BAD_NATIVE_WINDOW.");
                this.egl.eglDestroyContext(this.eglDisplay, this.eglContext);
                this.egl.eglTerminate(this.eglDisplay);
                return;
            } else {
                throw new RuntimeException("createWindowSurface failed "+ GLUtils.getEGLErrorString(error));
            }
        }
		while (!this.finished) {
			
			synchronized (this) {
						
						// Every drawn frame ends by unbinding the context, so the next pass has to
						// bind it again before running a task or painting.
						if (!this.eglContext.equals(this.egl.eglGetCurrentContext()) ||
							!this.eglSurface.equals(this.egl.eglGetCurrentSurface(EGL10.EGL_DRAW))) {
							if (!this.egl.eglMakeCurrent(eglDisplay, this.eglSurface, this.eglSurface, this.eglContext)) {
				        		throw new RuntimeException("eglMakeCurrent failed "+ GLUtils.getEGLErrorString(this.egl.eglGetError()));
				        	}
						}
					
						Runnable e = null;

						if (!taskQueue.isEmpty()) {

							e = taskQueue.remove(0);
						}

						if (e != null) {
							e.run();
							// queued tasks run back to back without sleeping
							continue;
						}
						else {
							// A null surfaceTexture leaves the loop and goes straight to EGL
							// teardown.
							if(this.surfaceTexture==null) break;
							else if(renderMode==GLSurfaceView.RENDERMODE_CONTINUOUSLY || renderRequested)
							{
								try	{
									// Properties are applied before data, and both before Paint. A
									// flag is cleared before its native call, so one set again
									// during the call is sent on the next frame.
									if(controller.getdata().setProperties==true){
										controller.getdata().setProperties=false;
										controller.getNativeHandile().ReinitChartParamsWithObject(controller.getdata());
									}
									if(controller.getdata().setData==true){
										controller.getdata().setData=false;
										controller.getNativeHandile().SetDataValues(controller.getdata().jsonDatalayer);
									}
									
									if(pinchPending==true){
										controller.getNativeHandile().OnEventOnPinch(pinchAction,
	                                            pinchScale, 0, pinchX,pinchY);
										pinchPending = false;
	                                        }
									
									controller.getNativeHandile().Paint();

								} 
								catch (Exception e2) {
									// A throw in one step skips the steps after it for this frame.
									// Because each flag is cleared just before its own call, a
									// failed properties call leaves setData still true, so that
									// data is sent on a later frame.
									Log.e("GLTextureViewRenderThread","Exception : GLTextureViewRenderThread.onDrawFrame\n");
								e2.printStackTrace();
	
								}
								// The buffers are swapped even after an exception, and then the
								// context is released from this thread.
								egl.eglSwapBuffers(eglDisplay, eglSurface);
					            egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
	
									// This also counts down in continuous mode, so switching to
									// another mode ends a request that is still running early.
									if(renderRequested) {
										renderCountdown--;
										if(renderCountdown < 0) {
											renderRequested = false;
										}
							         }
								}
							
						}

			}
			
			// The 1 ms sleep keeps an idle loop from spinning. An interrupt is only printed and
			// does not end the thread.
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				System.out.print(this.getId() + this.getName()
						+ "Interrupted ");
			}
			
		}
		
		// Teardown runs in this order: unbind, destroy the context, destroy the surface, terminate
		// the display. If any step fails, it throws and the steps after it are skipped.
		this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
		if (this.egl.eglDestroyContext(this.eglDisplay, this.eglContext)) {
			eglContext = null;
		} else {
			throw new RuntimeException("Cannot eglDestroyContext" + GLUtils.getEGLErrorString(egl.eglGetError()) +"on" + this.getName());
		}
		
		if (this.egl.eglDestroySurface(this.eglDisplay, this.eglSurface)) {
			eglSurface = null;
		} else {
			throw new RuntimeException("Cannot eglDestroySurface" +GLUtils.getEGLErrorString(egl.eglGetError()) +"on"+this.getName());
		}

		if (this.egl.eglTerminate(eglDisplay)) {
			eglDisplay = null;
		} else {
			throw new RuntimeException("Cannot eglTerminate mEglDisplay "+GLUtils.getEGLErrorString(egl.eglGetError())  +"on"+ this.getName());
		}
		this.controller=null;
		this.eglConfig=null;
		this.surfaceTexture=null;
		this.taskQueue.clear();
		this.taskQueue=null;
	}
	
	/**
	 * Runs on the caller's thread rather than the render thread; coordinates are truncated to int.
	 */
	public final void onChartTouch(float X, float Y,int action) {
		this.controller.getNativeHandile().OnChartTouch((int) X, (int) Y,action);
	}
	
	/**
	 * Stores the gesture for the next drawn frame, which sends it after properties and data and
	 * before Paint.
	 */
	public final void setPinch(int mode, float scale,float centerXonScreen, float centerYonScreen){
		pinchX = centerXonScreen;
		pinchY = centerYonScreen;
		pinchScale = scale;
		pinchAction = mode;
		pinchPending=true;
	}
	
	public final void onTapAt(float X, float Y) {
		this.controller.getNativeHandile().fireTap((int) X, (int) Y);

	}

	public final void onLongPressAt(float X, float Y) {
		this.controller.getNativeHandile().fireLongPress((int) X, (int) Y);
	}

	public final void onDoubleTapAt(float X, float Y){
		this.controller.getNativeHandile().fireDoubleTap((int) X,(int) Y);
	}
	
	public final void rebindFonts(){
		// The native list string loses its brackets, quotes and semicolons and is split on commas;
		// for example ["a-NORMAL-12","b-BOLD-14"] gives two font strings.
		String fontstrings[]=this.controller.getNativeHandile().fontResourcesToReLoad().replace("[", "").replace("]", "").replace("\"", "").replace(";", "").split(",");
    	// The HashSet drops duplicates, so each font atlas is built once, in no fixed order.
    	HashSet<String> set = new HashSet<String>(Arrays.asList(fontstrings));
    	fontstrings = set.toArray(new String[set.size()]);
    	for(int i=0 ; i<fontstrings.length;i++){
    		FontAtlasBuilder f=new FontAtlasBuilder();
			// A font that fails is printed and the rest are still built before the native rebind.
			try {
				f.buildFontAtlas(fontstrings[i], this.controller.getNativeHandile());
			} catch (Exception e) {
				
				e.printStackTrace();
			}
    	}
    	  
	try{
    	this.controller.getNativeHandile().reBindFontResources();
    	 }
	catch (Exception e2) {
		Log.e("GLTextureViewRenderThread","Exception : GLTextureViewRenderThread.reLoadFonts\n");
		e2.printStackTrace();

	}	
	}
	
	public final void loadFontResources(){
	// Holds this thread's monitor, so this cannot run between the render loop's task step and its
	// draw step.
	synchronized (this) {
		String fontstrings[]=this.controller.getNativeHandile().fontResourcesToLoad().replace("[", "").replace("]", "").replace("\"", "").replace(";", "").split(",");
    	HashSet<String> set = new HashSet<String>(Arrays.asList(fontstrings));
    	fontstrings = set.toArray(new String[set.size()]);
    	for(int i=0 ; i<fontstrings.length;i++){
    		FontAtlasBuilder f=new FontAtlasBuilder();
			try {
				f.buildFontAtlas(fontstrings[i], this.controller.getNativeHandile());
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	  
	try{
    	// Image resources are loaded after every font atlas is built, and didLoadFontResources
    	// comes last.
    	this.controller.getNativeHandile().imageResourcesToLoad();
        this.controller.getNativeHandile().didLoadFontResources();
    	 
	}
	 catch (Exception e2) {
		Log.e("GLTextureViewRenderThread","Exception : GLTextureViewRenderThread.loadFonts\n");
		e2.printStackTrace();

	}
	
}
	}
	
	/**
	 * The value is only compared with RENDERMODE_CONTINUOUSLY; any other value draws only while a
	 * request is active.
	 */
	public final void setRenderMode(int mode){
		renderMode=mode;
	}
	
	public final void requestRender(){
		// Calling this during an active request resets the countdown to 30, which extends that
		// request.
		renderRequested = true;
		renderCountdown = 30;
	}
	
	public final void OnSizeChanged(int width, int height) {
		this.controller.getNativeHandile().OnSizeChanged(width, height);
	}
	
	/**
	 * The loop sees this at its next check, so a frame already under way finishes first. Teardown
	 * then runs on the render thread.
	 */
	final void finish() {
		this.finished = true;
	}
}
