/*
 * Runnable that holds a tap position captured at creation; run passes it to the view's render
 * thread through onTapAt.
 */
package com.syberix.chartwidgetjson;

final class TextureSingleTapTask implements Runnable {

	private ChartGestureListener gestureListener;
	private float touchX,touchY;
	
	TextureSingleTapTask(ChartGestureListener mGestureListener,float ox,float oy)
	{
		gestureListener =mGestureListener;
		touchX = ox;
		touchY = oy;
	}
	@Override
	public final void run() {
		
		gestureListener.view.renderThread.onTapAt(touchX,touchY);
		
	}

}
