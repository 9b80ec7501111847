/*
 * Wraps one native chart behind a handle from nativeInit, and most methods forward to a native
 * method with that handle. The reverse path also runs here: Nativemanager finds this object by
 * handle and calls CallbackMessage, loadFont, setScrollviewSize and similar methods, which relay
 * to the controller. Methods that change data, properties or events call controller.RequestRender
 * after the native call, and native code ends continuous rendering through stopContinuousPaint.
 * KLChartinit must run before any other call, and cleanUp deletes the native chart.
 */
package com.syberix.chartwidgetjson;

import android.content.Context;

public class KLChartLib
{
	/**
	 * Zero until KLChartinit. After cleanUp it still holds the deleted chart's value, and the
	 * wrappers keep passing it.
	 */
	private long	nativeHandle;
	KGLChartControllerJson controller;
	//assign this object to "Nativemanager" file
	public void KLChartinit(KGLChartControllerJson controller)
	{
		this.controller = controller;
		// The handle must exist before registration because it is the key Nativemanager looks this
		// wrapper up by.
		nativeHandle=nativeInit(); 
		Nativemanager.getInstance().addDVWidget(nativeHandle,this);
	}
	public void InitChartParamsWithObject(KGLChartDataJson data)
	{
		InitChartParamsWithObject(nativeHandle,data);
	}
	public void ReinitChartParamsWithObject(KGLChartDataJson data)
	{
		ReinitChartParamsWithObject(nativeHandle,data);
	}
	/**
	 * The native signature takes the family name before the handle, unlike the other native
	 * methods.
	 */
	public void CreateFTFont(String familyName,byte[] inFont,int pointSize,int iHeight)
	{
		CreateFTFont(familyName,nativeHandle,inFont,pointSize,iHeight);
	}
	/**
	 * Reached from native code through Nativemanager.stopContinuousPaint, and it returns the view
	 * to dirty rendering.
	 */
	public void stopContinuousPaint()
	{
		controller.setRenderToDirty();
	}
	/**
	 * Each mutating call requests continuous rendering after the native update so that the change
	 * gets painted.
	 */
	public void UpdateChartParams(String UpdateData)
	{
		UpdateChartParams(nativeHandle,UpdateData);
		controller.RequestRender();
	}
	public void SetDataValues(String data)
	{
		SetDataValues(nativeHandle,data);
		controller.RequestRender();
	}
	public void AddDataValues(String data)
	{
		AddDataValues(nativeHandle,data);
		controller.RequestRender();
	}
	public void SetChartPropertiesValues(KGLChartDataJson data)
	{
		setPropertiesValue(nativeHandle,data);
		controller.RequestRender();
	}
	public void SetChartEventsValue(String events)
	{
		SetChartEventsValue(nativeHandle,events);
		controller.RequestRender();
	}
	public void Paint()
	{
		Paint(nativeHandle);
	}
	public void OnSizeChanged(int w, int h)
	{
		OnSizeChanged(nativeHandle,w,h);
	}
	public void OnChartTouch(int x, int y, int action)
	{
		OnChartTouch(nativeHandle,x,y,action);
	}
	public void OnEventOnPinch(int state, float scale,float px,float focusX,float focusY)
	{
		OnEventOnPinch(nativeHandle,state,scale,px,focusX,focusY);
	}
	public int GetCallbackValue()
	{
		return GetCallbackValue(nativeHandle);
	}
	public int GetCallbackScrollDidReachEnd()
	{
		return GetCallbackScrollDidReachEnd(nativeHandle);
	}
	/**
	 * Returns 1 for yes; getChartView compares the result with 1.
	 */
	public int isCGLDrawEntitiesCreated()
	{
		return isCGLDrawEntitiesCreated(nativeHandle);
	}
	public int isTransparentGLSurfaceNeeded()
	{
		return isTransparentGLSurfaceNeeded(nativeHandle);
	}
	public void willCreateGLContext()
	{
		willCreateGLContext(nativeHandle);
	}
	public void didCreateGLContext()
	{
		didCreateGLContext(nativeHandle);
	}

	public void didLoadFontResources()
	{
		didLoadFontResources(nativeHandle);
	}

	public void didLoadImageResources()
	{
		didLoadImageResources(nativeHandle);
	}
	public void reBindFontResources() {
		
		reBindFontResources(nativeHandle);
		
	}


	public String fontResourcesToLoad()
	{
		return fontResourcesToLoad(nativeHandle);
	}
	public String fontResourcesToReLoad()
	{
		return fontResourcesToReLoad(nativeHandle);
	}

	public String imageResourcesToLoad()
	{
		return imageResourcesToLoad(nativeHandle);
	}
	
	public int GetChartHeight()
	{
		return GetChartHeight(nativeHandle);
	}

	public boolean GetChartZordertop()
	{
		return GetChartZordertop(nativeHandle);
	}
	public boolean GetLatinaAlphabets()
	{
		return GetLatinaAlphabets(nativeHandle);
	}
	public void notifyContextLost()
	{
		notifyContextLost(nativeHandle);
	}
	public Context getContext()
	{
		return controller.getContext();
	}
	public void CallbackMessage(int iCallbackType, String jsonCallbackData,int x,int y,double ValueX)
	{
		controller.CallbackMessage(iCallbackType, jsonCallbackData, x, y, ValueX);
	}

	public void setRenderToDirty()
	{
		controller.setRenderToDirty();
	}
	public void loadFont()
	{
		controller.loadFont();
	}
	public void reLoadFont()
	{
		controller.reLoadFont();
	}
	/**
	 * Package-private. The renderer calls the tap, double tap and long press methods, and the
	 * gesture listener calls fireSwipe.
	 */
	final void fireTap(int x, int y) {
        	OnEventOnTap(nativeHandle,x,y);
    	}
    final void fireDoubleTap(int x, int y) {
    	OnEventOnDoubleTap(nativeHandle,x,y);
    }
    final void fireLongPress(int x, int y) {
    	OnEventOnLongPress(nativeHandle,x,y);
   	}
    
    public int GetNoOfLayers()
    {
    		return GetNoOfLayers(nativeHandle);
    }
    public int isScrollingNeeded()
    {
    	return isScrollingNeeded(nativeHandle);
    }
    public String getScrollingLayersIndices()
    {
    	return getScrollingLayersIndices(nativeHandle);
    }
    public float[] getLayerRect(int value)
    {
    	return getLayerRect(nativeHandle,value);
    }
    public void setScrollViewOffsetForLayer(int layer,float x,float y)
    {
    	setScrollViewOffsetForLayer(nativeHandle,layer,x,y);
    }
    public void didEndDeceleratingForLayer(int layer)
    {
    	didEndDeceleratingForLayer(nativeHandle,layer);
    }
    /**
     * Uses the two-argument native overload and truncates the scale to int, so 1.8 becomes 1 and
     * 0.6 becomes 0.
     */
    final void firePinch(float scale) {
    	OnEventOnPinch(nativeHandle,(int)scale);
	}
    final void fireSwipe(int direction,int x,int y) {
    	OnEventOnSwipe(nativeHandle,direction,x,y);
	}
    /**
     * The arguments are passed on in order. contentOffset_x and contentOffset_y become the
     * controller's x and y, the content size becomes scrollWidth and scrollHeight, and
     * maxZoomScale becomes z.
     */
    public void setScrollviewSize(int layer , boolean bScrollingNeeded, boolean bCompaniesScrollingNeeded,float contentOffset_x,
			float contentOffset_y,float contentSize_width,float contentSize_height,float scrollviewSize_width,float scrollviewSize_height,float maxZoomScale)
    {
    	controller.setScrollviewSize(layer,bScrollingNeeded,bCompaniesScrollingNeeded,contentOffset_x,contentOffset_y,contentSize_width,
    			contentSize_height,scrollviewSize_width,scrollviewSize_height,maxZoomScale);
    }
    public void setScrollTo(int layer , float x, float y, boolean animated)
    {
    	controller.setScrollTo(layer,x,y,animated);
	}
    
	/**
	 * Only unregisters the handle, and only while it still maps to this wrapper: after cleanUp a new
	 * chart may get the same handle. The native chart itself is deleted solely by cleanUp.
	 */
	@Override
	protected void finalize() {
		Nativemanager.table.remove(nativeHandle, this);	
	    }
	
	/**
	 * Deletes the native chart before unregistering it. After this, Nativemanager lookups for the
	 * handle return null, and native callbacks for that handle are dropped.
	 */
	public void cleanUp()
	{
		DeleteChart(nativeHandle);
		Nativemanager.getInstance().removeDVWidget(nativeHandle);	
	}
	
	/**
	 * Loaded when the class is initialized, before any native method can run. A missing library
	 * makes class initialization throw UnsatisfiedLinkError.
	 */
	static
	{
        System.loadLibrary("KLChartWidgetNeXt");
    }

	/**
	 * Every native method except nativeInit and isImageResourceForKeyPresent takes the chart
	 * handle; the Java wrappers above supply it from nativeHandle.
	 */
	public native long nativeInit();
	public native void nativeSetExternalStorageDirectory(long nativeHandle,String directoryName);
	public native void CreateFTFont(String familyName,long nativeHandle,byte[] inFont,int pointSize,int iHeight);
	public native void InitChartParamsWithObject(long nativeHandle, KGLChartDataJson data);
	public native void ReinitChartParamsWithObject(long nativeHandle, KGLChartDataJson data);
	public native void UpdateChartParams(long nativeHandle, String UpdateData);
	public native void setPropertiesValue(long nativeHandle, KGLChartDataJson data);
	public native void SetDataValues(long nativeHandle, String data);
	public native void AddDataValues(long nativeHandle, String data);
	public native void SetChartEventsValue(long nativeHandle, String events);
	public native void Paint(long nativeHandle);
	public native void PaintLayer(long nativeHandle, int layer);
	public native void OnSizeChanged(long nativeHandle, int w, int h);
	public native void OnChartTouch(long nativeHandle, int x, int y, int action);
	public native void OnEventOnPinch(long nativeHandle, int state, float scale,float px,float focusX,float focusY);
	/**
	 * The two OnEventOnPinch overloads differ by argument count. This one backs firePinch, and the
	 * six-argument one backs the renderer's queued pinch.
	 */
	public native void OnEventOnPinch(long nativeHandle, int scale);
	public native void OnEventOnSwipe(long nativeHandle,int type,int x,int y);	
	public native int GetCallbackValue(long nativeHandle);	
	public native int GetCallbackScrollDidReachEnd(long nativeHandle);	
	public native int isCGLDrawEntitiesCreated(long nativeHandle);
	public native int isTransparentGLSurfaceNeeded(long nativeHandle);	
	public native int GetChartHeight(long nativeHandle);
	public native boolean GetChartZordertop(long nativeHandle);
	public native boolean GetLatinaAlphabets(long nativeHandle);
	public native void willCreateGLContext(long nativeHandle);
	public native void didCreateGLContext(long nativeHandle);
	public native void didLoadFontResources(long nativeHandle);
	public native void didLoadImageResources(long nativeHandle);
	public native void reBindFontResources(long nativeHandle);	
	public native String fontResourcesToLoad(long nativeHandle);
	public native String fontResourcesToReLoad(long nativeHandle);
	public native String imageResourcesToLoad(long nativeHandle);
	public native int isImageResourceForKeyPresent(String key);
	public native void notifyContextLost(long nativeHandle);
	public native void callbackdone(long nativeHandle);
	public native void DeleteChart(long nativeHandle);
	public native void  OnEventOnTap(long ref, int x, int y);
	public native void  OnEventOnDoubleTap(long ref, int x, int y);
	public native void  OnEventOnLongPress(long ref, int x, int y);
	public native int GetNoOfLayers(long nativeHandle);
	public native int isScrollingNeeded(long nativeHandle);
	public native String getScrollingLayersIndices(long nativeHandle);
	public native float[] getLayerRect(long nativeHandle,int value);
	public native void setScrollViewOffsetForLayer(long nativeHandle,int layer,float x,float y);
	public native void didEndDeceleratingForLayer(long nativeHandle,int layer);
	
}
