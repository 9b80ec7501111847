package com.syberix.chartInterfacejson;

import android.content.Context;
import android.view.View;

/**
 * The face of one chart that the app holds.
 */
public interface KGLChartInterfaceJson {
	/* SET CHART PARAMETERS*/
	public void SetCallbackObject(KGLObserver mCallbackObject);
	public void SetWidgetID(String mWidgetID);
	public void pushProperties(String jsonLayerPro);
	public void pushData(String jsonDatalayer);
	public void pushEvent(String jsonEventPro);
	public void setMetaData(String MetaData);
	/*GET CHART VIEW*/
	public View getChartView(Context mContext);
	/*INIT CHART PARAMS*/
	public void InitChartParams();
	public void ReinitChartParamsWithObject();
	public void UpdateChartParams(String jsonUpdateLayerData);
	/*SET CHART PROPERTIES*/
	public void SetProperties();
	/*ADD DATA*/
	public void AddData(String jsonAddData);
	/*SET DATA*/
	public void SetData();
	/*Add interface settings to Chart*/
	public void SetEvents(String jsonEventData);
	/*GET CHART HEIGHT*/
	public int GetChartHeight();
	/* CONTEXT LOST */
	public void contextLost();
	/* Delete View */
	public void DeleteChartView();
	/* Delete Object */
	public void cleanup();
	public void stopRender();
}
