/*
 * Keeps a process-wide table from native chart handles to their KLChartLib wrappers. Native code
 * calls the static methods with a handle, and each method looks up the wrapper and relays to it or
 * its controller, doing nothing when the handle is not registered. The single instance is created
 * lazily on the first getInstance call, and its constructor creates the table.
 */
package com.syberix.chartwidgetjson;

import java.util.Hashtable;

public class Nativemanager {

	/**
	 * Assigned only by the constructor, so it is null until getInstance first runs. KLChartinit
	 * calls getInstance before registering, so any registered chart means the table exists.
	 */
	public static Hashtable<Long, KLChartLib> table;
	
	private Nativemanager() { // private constructor
		table = new Hashtable<>();
    	}
    	
	public static Nativemanager getInstance() {
        return NativeManagerHolder.nativeManager;   
    }
    
	
	//method to add the DV Widget along with the objects
    public void addDVWidget(long nativeHandle,KLChartLib pointer) {
        // A repeated handle replaces the earlier wrapper.
        table.put(nativeHandle, pointer);
    }
   
    public static void sendCallBack(long tag,String Msg){
    }

	 public static void sendCallBack(long tag, int callbackType, String jsonCallbackData,
			int x, int y, double valueX)	{
		// Null means the handle was never registered or was removed by cleanUp, and the callback
		// is dropped.
		KLChartLib chart = table.get(tag);
		if(chart != null)
		{
			chart.CallbackMessage(callbackType, jsonCallbackData, x, y, valueX);
		}
	}

	public void removeDVWidget(long tag) {
		// Removes whatever wrapper the handle maps to, unlike KLChartLib.finalize, which removes
		// only its own mapping.
		table.remove(tag);
		
	}
	public boolean hasWidget(long tag)
	{
		return table.containsKey(tag);
	}

	public static void loadFonts(long tag) {
		KLChartLib chart = table.get(tag);
		if(chart != null) {
			chart.loadFont();
		}
		
	}

	public static void reLoadFonts(long tag) {
		KLChartLib chart = table.get(tag);
		if(chart != null) {
			chart.reLoadFont();
		}
		
	}
	
	public static void OnScrollDidReachBegin(long tag,String direction)
	{
		KLChartLib chart = table.get(tag);
		if(chart != null)
		{
			chart.controller.OnScrollDidReachBegin(direction);
		}
	}
	
	public static void OnScrollDidReachEnd(long tag,String direction)
	{
		KLChartLib chart = table.get(tag);
		if(chart != null)
		{
			chart.controller.OnScrollDidReachEnd(direction);
		}
	}

	public static void OnSwipe(long tag,String type,int x,int y,int px)
	{
		KLChartLib chart = table.get(tag);
		if(chart != null)
		{
			chart.controller.OnEventOnSwipe(type,x,y,px);
		}
	}
	
	public static void OnPinch(long tag,String type,int x,int event,int px)
	{
		KLChartLib chart = table.get(tag);
		if(chart != null)
		{
			chart.controller.OnEventOnPinch(type,x,event);
		}
	}
	public static void stopContinuousPaint(long tag) {
		KLChartLib chart = table.get(tag);
		if(chart != null)
		{
			chart.stopContinuousPaint();
		}
		
	}
	public static  void setScrollviewSize(long nativeHandle,int layer ,boolean bScrollingNeeded,boolean bCompaniesScrollingNeeded,float contentOffset_x,
			float contentOffset_y ,float contentSize_width, float contentSize_height,float scrollviewSize_width,float scrollviewSize_height, float maxZoomScale)
	{
		KLChartLib chart = table.get(nativeHandle);
		if(chart != null)
		{
			chart.setScrollviewSize(layer,bScrollingNeeded,bCompaniesScrollingNeeded,contentOffset_x,contentOffset_y,contentSize_width,
					contentSize_height,scrollviewSize_width,scrollviewSize_height,maxZoomScale);
		}
	}
	public static void setScrollTo(long tag , int layer , float x, float y, boolean animated)
	{
		KLChartLib chart = table.get(tag);
		if(chart != null)
		{
			chart.setScrollTo(layer,x,y,animated);
		}
	}

	/**
	 * The holder class is initialized on first access, so the instance is built once and only when
	 * getInstance is called.
	 */
	private static final class NativeManagerHolder {
		static final Nativemanager nativeManager = new Nativemanager();
	}
	
}
