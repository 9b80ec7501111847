package com.syberix.chartwidgetjson;

/**
 * Carries a double tap to the render thread and passes its point unchanged to onDoubleTapAt there.
 */
final class TextureDoubleTapTask implements Runnable{

	private float x,y;
	private ChartGestureListener owner;
	
	TextureDoubleTapTask(ChartGestureListener owner,float x,float y){
		this.owner=owner;
		this.x=x;
		this.y=y;
	}
	
	public final void run(){
		owner.view.renderThread.onDoubleTapAt(this.x, this.y);
	}

}
