package com.syberix.chartwidgetjson;

final class SetDataTask implements Runnable{

	private KGLChartControllerJson controller;
	
	SetDataTask(KGLChartControllerJson controller){
		this.controller=controller;
	
	}
	
	public final void run(){
		// Reads jsonDatalayer when run, so later changes before then are included.
		controller.nativeLib.SetDataValues(controller.chartData.jsonDatalayer);
		controller.RequestRender();
	}
}
