package com.syberix.chartwidgetjson;

import com.syberix.chartInterfacejson.KGLObserver;

/**
 * The whole object is handed to native code. setData and setProperties are cleared by
 * ChartGLRenderer.onDrawFrame before it sends them.
 */
public class KGLChartDataJson
{
	public String jsonLayerPro;
	public String jsonDatalayer ;
	public String jsonEventPro;
	public String JsonMetaData;
	public Boolean setData = false;
	public Boolean setProperties=false;
	public KGLObserver mCallbackObject;
	public String mWidgetID;
	public KGLChartDataJson()
	{
	}
}
