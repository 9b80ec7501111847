package com.syberix.chartInterfacejson;

/**
 * Implemented by the app and handed to the chart with SetCallbackObject; receives the engine's
 * callbacks.
 */
public interface KGLObserver {
	public void invokeCallback(int iCallbackType, String jsonCallbackData, int x, int y, double ValueX);
	public void OnScrollDidReachBegin(String direction);
	public void OnScrollDidReachEnd(String direction);
	public void OnEventOnSwipe(String type, int x, int y, int px);
	public void OnEventOnPinch(String type, int x, int event);
}
