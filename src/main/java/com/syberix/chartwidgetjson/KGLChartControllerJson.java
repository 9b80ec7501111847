/*
 * Implements the chart interface around one native chart: the constructor creates the shared
 * KGLChartDataJson and a KLChartLib wrapper registered with Nativemanager. Callers store JSON with
 * the push methods, then apply it with SetProperties, SetData, AddData, SetEvents or
 * UpdateChartParams. These queue a task on the view's render thread once getChartView has built a
 * view, and otherwise call native code directly. getChartView picks a texture-based or GL-based
 * view from the API level and hardware acceleration. Native callbacks come back through KLChartLib
 * to CallbackMessage and the scroll and gesture methods, which hand them to the registered
 * KGLObserver.
 */
package com.syberix.chartwidgetjson;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.syberix.chartInterfacejson.KGLChartInterfaceJson;
import com.syberix.chartInterfacejson.KGLObserver;

public class KGLChartControllerJson implements KGLChartInterfaceJson
{    
	KGLChartDataJson chartData  ;
	KLChartLib nativeLib;

	private boolean textureAllowed=true;
	/**
	 * Set only by getChartView, so canUseTextureView answers false until a view has been
	 * requested.
	 */
	private boolean hardwareAccelerated = false;
	private View chartView;
	/**
	 * The same object as chartView. While it is null, the Set, Add and Update methods call native
	 * code on the caller's thread instead of queuing a task.
	 */
	private ChartViewInterface glView;
	private int sdkVersion;
	public KGLChartControllerJson()
	{
		chartData = new KGLChartDataJson();
		nativeLib = new KLChartLib();
		// Creates the native chart and registers it in Nativemanager, so native callbacks for its
		// handle reach this controller.
		nativeLib.KLChartinit(this);
		sdkVersion = Build.VERSION.SDK_INT;

	}

	/* SET CHART PARAMETERS*/
	public void SetCallbackObject(KGLObserver mCallbackObject) {
		chartData.mCallbackObject = mCallbackObject;
	}

	public void SetWidgetID(String mWidgetID) {
		chartData.mWidgetID = mWidgetID;
	}

	/**
	 * The push methods only store JSON in chartData; nothing reaches native code until
	 * InitChartParams, SetProperties or SetData sends it.
	 */
	public void pushProperties(String jsonLayerPro) {
		chartData.jsonLayerPro =jsonLayerPro;
	}

	public void pushData(String jsonDatalayer) {
		chartData.jsonDatalayer =jsonDatalayer;
	}

	public void pushEvent(String jsonEventPro) {
		chartData.jsonEventPro =jsonEventPro;
	}

	public void setMetaData(String MetaData) {
		chartData.JsonMetaData =MetaData;

	}

	public boolean canUseTextureView() {
		// A texture view needs an API level above HONEYCOMB_MR2, the hardware acceleration found
		// by getChartView, and textureAllowed.
		if (sdkVersion > Build.VERSION_CODES.HONEYCOMB_MR2 && textureAllowed && hardwareAccelerated)
		{
			return true;
		}
		return false;
	}
	public boolean hasHardwareAcceleration(Activity activity) {
        
        Window w = activity.getWindow();
       
        // The window flag is checked first, then the activity's manifest flag. An activity the
        // package manager cannot find counts as not accelerated.
        if (w != null && (w.getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0) {
               return true;
        }
        try {
               ActivityInfo aInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
               if ((aInfo.flags & ActivityInfo.FLAG_HARDWARE_ACCELERATED) != 0) 
                       return true;
        } catch (PackageManager.NameNotFoundException e) {
               return false;
        }

        return false;
    }
	/*GET CHART VIEW*/
	public View getChartView(Context mContext)
	{   	
		// The context must be an Activity, or this cast throws ClassCastException.
		hardwareAccelerated =  hasHardwareAcceleration((Activity)mContext);
		if (canUseTextureView())
		{

	    	// A view is built only when native code reports draw entities as created (1).
	    	// Otherwise chartView keeps its earlier value, which is null on a first call, and that
	    	// value is returned.
	    	if(nativeLib.isCGLDrawEntitiesCreated()==1)
		    {   
		    	if(nativeLib.isTransparentGLSurfaceNeeded()==1)
				{
		    		chartView = new ChartTextureView(mContext,this);
				}
				else
				{			
					chartView = new ChartTextureView(mContext,this);
				} 
		    }
			
			
		}
			else{
				if(nativeLib.isCGLDrawEntitiesCreated()==1)
    		    {
    		    	if(nativeLib.isTransparentGLSurfaceNeeded()==1)
    				{
    					chartView = new ChartGLView(mContext,this);
    				}
    				else
    				{			
    					chartView = new ChartGLView(mContext,this);
    				} 
    		    }
			}
	    	// Both view classes must implement ChartViewInterface for this cast to succeed.
	    	glView = (ChartViewInterface) chartView;
		    return chartView;
		
   	}

	/*INIT CHART PARAMS*/
	public void InitChartParams()
	{
		nativeLib.InitChartParamsWithObject(chartData);
	}

	public void ReinitChartParamsWithObject()
	{
		nativeLib.ReinitChartParamsWithObject(chartData);
	}
	public void UpdateChartParams(String jsonUpdateLayerData)
	{
		if (glView != null)
		{
			// With a view, the update runs as a task on its render thread; without one, native
			// code is called here.
			glView.queueOnRenderThread(new UpdateChartParamsTask(this,jsonUpdateLayerData));
		}
		else
		{
			nativeLib.UpdateChartParams(jsonUpdateLayerData);
			RequestRender();
		}
	}

	/*SET CHART PROPERTIES*/
	public void SetProperties()
	{   
		try {
			if (glView != null) {
				glView.queueOnRenderThread(new SetPropertiesTask(this));
			}
			else
			{
				nativeLib.SetChartPropertiesValues(chartData);
				RequestRender();
			}
		}
		catch(Exception e)
		{		
			Log.e("KGLChartControllerJson","Exception : KGLChartControllerJson.SetProperties\n");
			e.printStackTrace();
		}
	}

	/*ADD DATA*/
	public void AddData(String jsonAddData)
	{	
		if(glView != null)
		{
			glView.queueOnRenderThread(new AddDataTask(this,jsonAddData));
		}
		else
		{
			nativeLib.AddDataValues(jsonAddData);
			RequestRender();
		}
	}

	/*SET DATA*/  
	public void SetData()
	{
		if (glView != null)
		{
			glView.queueOnRenderThread(new SetDataTask(this));
		}
		else
		{
			nativeLib.SetDataValues(chartData.jsonDatalayer);
			RequestRender();
		}
	}

	/*Add interface settings to Chart*/
	public void SetEvents(String jsonEventData)
	{   
		if (glView != null)
		{
			glView.queueOnRenderThread(new SetEventsTask(this,jsonEventData));
		}
		else
		{
			nativeLib.SetChartEventsValue(jsonEventData);
			RequestRender();
		}
	}

	public void setRenderToDirty()
	{
		if(glView!=null)
			glView.setRenderToDirty();
	}

	/*GET CHART HEIGHT*/ 
	public int GetChartHeight()
	{
		return nativeLib.GetChartHeight();
	}

	/*SEND CALLBACK*/
	public void CallbackMessage(int iCallbackType, String jsonCallbackData,int x,int y,double ValueX)
	{
		// SetCallbackObject must have been called first, because the observer is used without a
		// null check.
		chartData.mCallbackObject.invokeCallback(iCallbackType, jsonCallbackData,x,y,ValueX);
	}

	/*FONT LOADING*/
	public void loadFont() 
	{
		try
		{
			if(glView!=null)
				glView.loadFont();
		}
		catch(Exception e)
		{		
			Log.e("KGLChartControllerJson","Exception : KGLChartControllerJson.loadFont\n");
			e.printStackTrace();
		}
	}

	public void reLoadFont() 
	{
		// Unlike loadFont there is no null check here, so this needs a view built by getChartView.
		glView.reLoadFont();
	}
	
	/*SCROLLING CALLBACK*/
	public void OnScrollDidReachBegin(String direction)
	{
		chartData.mCallbackObject.OnScrollDidReachBegin(direction);
	}

	public void OnScrollDidReachEnd(String direction)
	{
		chartData.mCallbackObject.OnScrollDidReachEnd(direction);
	}
	
	/*GESTURES*/

	public void OnEventOnSwipe(String type,int x,int y,int px)
	{
		chartData.mCallbackObject.OnEventOnSwipe(type, x, y , px);
	}

	public void OnEventOnPinch(String type,int x,int event)
	{
		chartData.mCallbackObject.OnEventOnPinch(type, x, event);
	}
	

	public void setScrollviewSize(int layer, boolean bScrollingNeeded, boolean bCompaniesScrollingNeeded,float x,float y,
			float scrollWidth, float scrollHeight,float scrollviewWidth,float scrollviewHeight,float z)
	{
		glView.setScrollviewSize(layer,bScrollingNeeded,bCompaniesScrollingNeeded,x,y,scrollWidth, scrollHeight,scrollviewWidth,scrollviewHeight,z);
	}
	
	public void setScrollTo(int layer , float x, float y, boolean animated)
	{
		glView.setScrollTo(layer,x,y);
	}
	/**
	 * Switches the view to continuous rendering. Native code switches it back through
	 * Nativemanager.stopContinuousPaint, which reaches setRenderToDirty.
	 */
	public void RequestRender()
	{
		if(glView !=null)
			glView.setRenderToContinuous();
	}

	/* CONTEXT LOST */
	public void contextLost()
	{
		nativeLib.notifyContextLost();
	}
	/* Delete View */
	public void DeleteChartView()
	{
		chartView=null;
	}
	public KGLChartDataJson getdata()
	{
		return chartData;
	}

	public KLChartLib getNativeHandile()
	{
		return nativeLib;
	}

	/* Delete Object */
	public void cleanup()
	{
		chartView=null;
		glView = null;
		chartData = null;
		if(nativeLib!=null)
			nativeLib.cleanUp();
		nativeLib=null;
	}

	@Override
	   protected void finalize() {
		chartView=null;
		glView = null;
		chartData = null;
		if(nativeLib!=null)
			nativeLib.cleanUp();
		nativeLib=null;
	   }

	public void stopRender() {
		if(glView != null)
			glView.stopRender();
		
	}

	public Context getContext() 
	{
		// Throws NullPointerException before getChartView has built a view, or once
		// DeleteChartView or cleanup has cleared chartView.
		return chartView.getContext();
		
	}	
}
