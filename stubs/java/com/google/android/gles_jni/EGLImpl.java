/*
 * Stands in for the device's EGL driver, which Robolectric lacks: display, config, context and
 * window surface objects that draw nowhere. Compiled with the tests so that it comes before
 * android-all's native-backed class on the class path.
 */
package com.google.android.gles_jni;

import java.util.concurrent.atomic.AtomicLong;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
	private final AtomicLong ids = new AtomicLong();
	private final EGLDisplay display = new EGLDisplayImpl(1);
	private final ThreadLocal<EGLContext> currentContext = ThreadLocal.withInitial(() -> EGL_NO_CONTEXT);
	private final ThreadLocal<EGLSurface> currentDraw = ThreadLocal.withInitial(() -> EGL_NO_SURFACE);
	private final ThreadLocal<EGLSurface> currentRead = ThreadLocal.withInitial(() -> EGL_NO_SURFACE);
	private volatile int[] chosenAttributes = { EGL_NONE };

	public EGLDisplay eglGetDisplay(Object nativeDisplay) {
		return display;
	}

	public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
		if (majorMinor != null) {
			majorMinor[0] = 1;
			majorMinor[1] = 4;
		}
		return true;
	}

	public boolean eglChooseConfig(EGLDisplay display, int[] attributes, EGLConfig[] configs, int size, int[] count) {
		chosenAttributes = attributes == null ? new int[] { EGL_NONE } : attributes.clone();
		return eglGetConfigs(display, configs, size, count);
	}

	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
		// Always reports exactly one config whatever the attributes ask, where a real driver can
		// report none or several matches.
		if (configs != null && size > 0)
			configs[0] = new EGLConfig() {};
		if (count != null)
			count[0] = 1;
		return true;
	}

	/** Answers from the attribute list last given to eglChooseConfig; 0 for one it doesn't name. */
	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
		int[] attributes = chosenAttributes;
		value[0] = 0;
		for (int i = 0; i + 1 < attributes.length && attributes[i] != EGL_NONE; i += 2)
			if (attributes[i] == attribute)
				value[0] = attributes[i + 1];
		return true;
	}

	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attributes) {
		return new EGLContextImpl(ids.incrementAndGet());
	}

	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes) {
		return new EGLSurfaceImpl(ids.incrementAndGet());
	}

	public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attributes) {
		return new EGLSurfaceImpl(ids.incrementAndGet());
	}

	public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attributes) {
		return new EGLSurfaceImpl(ids.incrementAndGet());
	}

	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
		currentDraw.set(draw);
		currentRead.set(read);
		currentContext.set(context);
		return true;
	}

	public EGLContext eglGetCurrentContext() {
		return currentContext.get();
	}

	public EGLDisplay eglGetCurrentDisplay() {
		return currentContext.get() == EGL_NO_CONTEXT ? EGL_NO_DISPLAY : display;
	}

	public EGLSurface eglGetCurrentSurface(int readDraw) {
		return readDraw == EGL_READ ? currentRead.get() : currentDraw.get();
	}

	public int eglGetError() {
		return EGL_SUCCESS;
	}

	/**
	 * Gives an empty string for every name, where a real driver reports vendor, version and
	 * extension strings.
	 */
	public String eglQueryString(EGLDisplay display, int name) {
		return "";
	}

	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
		return true;
	}

	/**
	 * Leaves value unwritten, where a real driver stores the queried width, height or other
	 * attribute there.
	 */
	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
		return true;
	}

	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
		return true;
	}

	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) {
		return true;
	}

	public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
		return true;
	}

	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
		return true;
	}

	public boolean eglReleaseThread() {
		return true;
	}

	public boolean eglTerminate(EGLDisplay display) {
		return true;
	}

	public boolean eglWaitGL() {
		return true;
	}

	public boolean eglWaitNative(int engine, Object bindTarget) {
		return true;
	}
}
