package com.syberix.chartwidgetjson;

/**
 * Carries a long press to the render thread and passes its point unchanged to onLongPressAt there.
 */
final class TextureLongPressTask implements Runnable{

	private float x,y;
	private ChartGestureListener owner;
	
	TextureLongPressTask(ChartGestureListener owner,float x,float y){
		this.owner=owner;
		this.x=x;
		this.y=y;
	}
	
	public final void run(){
		owner.view.renderThread.onLongPressAt(this.x, this.y);
	}

}
