/*
 * Runnable that sends pinch state 0, with the view's pinch scale and focus point, to its render
 * thread.
 */
package com.syberix.chartwidgetjson;

final class TexturePinchEndTask implements Runnable {

	private TexturePinchScaleListener owner;
	
	TexturePinchEndTask(TexturePinchScaleListener mOwner)
	{
		owner =mOwner;
	}
	@Override
	public final void run() {
		
		owner.view.renderThread.setPinch(0,owner.view.pinchScale,owner.view.focusX,owner.view.focusY);
		
	}

}
