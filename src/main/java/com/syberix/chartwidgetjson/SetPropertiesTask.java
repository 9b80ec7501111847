package com.syberix.chartwidgetjson;

final class SetPropertiesTask implements Runnable{

	private KGLChartControllerJson controller;
	
	SetPropertiesTask(KGLChartControllerJson controller){
		this.controller=controller;
	
	}
	
	public final void run(){
		// Reads controller.chartData when run, not when queued, then calls RequestRender.
		controller.nativeLib.SetChartPropertiesValues(controller.chartData);
		controller.RequestRender();
	}
}
