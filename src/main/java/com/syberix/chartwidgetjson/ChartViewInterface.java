package com.syberix.chartwidgetjson;

/**
 * Operations a chart view offers to the chart code. TouchGestureHandler takes one in its
 * constructor.
 */
public interface ChartViewInterface {
	public void setRenderToDirty();
	public void loadFont() ;
	public void reLoadFont() ;
	public void clearRenderState();
	public void stopRender();
	public void queueOnRenderThread(Runnable command);
	public void setScrollviewSize(int scrollviewscale, boolean vericalInteract,boolean horizontalInteract,float parentLeft,float parentTop,float prntWidth, float prntHeight,float offsetV,float offsetH, float customScale); 
	public void onScaleEvent(int scaleMode, float scale,float focusYonScreen);

}
