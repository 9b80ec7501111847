/*
 * Callbacks a chart view exposes: render-mode switches, font loading and reloading, running
 * commands on the render thread, and sizing or scrolling a layer's scroll view by offset, content
 * size, view size and maximum zoom.
 */
package com.syberix.chartwidgetjson;

public interface ChartViewInterface {
	public void setRenderToDirty();
	public void loadFont() ;
	public void reLoadFont() ;
	public void setRenderToContinuous();
	public void stopRender();
	public void queueOnRenderThread(Runnable command);
	public void setScrollviewSize(int layer, boolean bScrollingNeeded,boolean bCompaniesScrollingNeeded,float contentOffset_x,float contentOffset_y,float contentSize_width, float contentSize_height,float scrollviewSize_width,float scrollviewSize_height, float maxZoomScale); 
	public void setScrollTo(int layer, float x,float y);

}
