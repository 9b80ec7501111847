/*
 * Carries a chart parameter update as a Runnable; run hands the string to the controller's native
 * library, then requests a render.
 */
package com.syberix.chartwidgetjson;

final class UpdateChartParamsTask implements Runnable{

	private String update;
	private KGLChartControllerJson controller;
	
	UpdateChartParamsTask(KGLChartControllerJson controller, String update){
		this.controller=controller;
		this.update=update;
	}
	
	public final void run(){
		controller.nativeLib.UpdateChartParams(update);
		// The render is requested after the update call, so the next frame is drawn with the new
		// parameters.
		controller.RequestRender();
	}
}
