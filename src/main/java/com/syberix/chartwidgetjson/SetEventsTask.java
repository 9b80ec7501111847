package com.syberix.chartwidgetjson;

final class SetEventsTask implements Runnable{

	private KGLChartControllerJson controller;
	private String eventValue;
	SetEventsTask(KGLChartControllerJson controller,String eventValue){
		this.controller=controller;
		this.eventValue=eventValue;
	}
	
	public final void run(){
		// Sends the captured event value, then calls RequestRender.
		controller.nativeLib.SetChartEventsValue(eventValue);
		controller.RequestRender();
	}
}
