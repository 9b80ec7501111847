package com.syberix.chartwidgetjson;

/**
 * Carries one touch point to the render thread and passes it unchanged to onChartZoom there.
 */
final class TouchDownRunnable implements Runnable{

	private float x,y;
	private ChartGestureListener owner;
	
	TouchDownRunnable(ChartGestureListener owner,float x,float y){
		this.owner=owner;
		this.x=x;
		this.y=y;
	}
	
	public final void run(){
		owner.view.renderThread.onChartZoom(this.x, this.y);
	}

}
