/*
 * Runnable that passes one data string to the native library's AddDataValues, then asks the
 * controller to render again.
 */
package com.syberix.chartwidgetjson;

final class AddDataTask implements Runnable{

	private String data;
	private KGLChartControllerJson controller;
	
	AddDataTask(KGLChartControllerJson controller, String data){
		this.controller=controller;
		this.data=data;
	}
	
	public final void run(){
		controller.nativeLib.AddDataValues(data);
		controller.RequestRender();
	}
}
