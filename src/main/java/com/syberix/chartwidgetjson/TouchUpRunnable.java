package com.syberix.chartwidgetjson;

/**
 * Carries one touch point to the render thread and passes it unchanged to onChartPan there.
 */
final class TouchUpRunnable implements Runnable{

	private float x,y;
	private ChartGestureListener owner;
	
	TouchUpRunnable(ChartGestureListener owner,float x,float y){
		this.owner=owner;
		this.x=x;
		this.y=y;
	}
	
	public final void run(){
		owner.view.renderThread.onChartPan(this.x, this.y);
	}

}
