/*
 * Builds one chart from two Intent extras, shows its view as the whole screen, and logs each
 * callback the chart reports through the KGLObserver methods.
 */
package com.syberix.chartwidgetjson.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.syberix.chartInterfacejson.KGLChartInterfaceJson;
import com.syberix.chartInterfacejson.KGLObserver;
import com.syberix.chartwidgetjson.KGLChartControllerJson;

/**
 * An app showing one chart: its properties and data come from the Intent extras "properties"
 * and "data", and what the chart reports back is logged.
 */
public class ChartActivity extends Activity implements KGLObserver {
	static final String TAG = "ChartActivity";
	KGLChartInterfaceJson chart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The observer is set before any input is pushed. getChartView comes only after
		// InitChartParams, since ChartViewTest expects null from it before then. getStringExtra
		// yields null for a missing extra, and that null is passed on as is.
		chart = new KGLChartControllerJson();
		chart.SetCallbackObject(this);
		chart.pushProperties(getIntent().getStringExtra("properties"));
		chart.pushData(getIntent().getStringExtra("data"));
		chart.InitChartParams();
		setContentView(chart.getChartView(this));
	}

	public void invokeCallback(int type, String json, int x, int y, double valueX) {
		// Logs the type, point and JSON; valueX is not logged.
		Log.i(TAG, "callback " + type + " at " + x + "," + y + ": " + json);
	}

	public void OnScrollDidReachBegin(String direction) {
		Log.i(TAG, "scroll reached begin " + direction);
	}

	public void OnScrollDidReachEnd(String direction) {
		Log.i(TAG, "scroll reached end " + direction);
	}

	public void OnEventOnSwipe(String type, int x, int y, int px) {
		Log.i(TAG, "swipe " + type + " at " + x + "," + y);
	}

	public void OnEventOnPinch(String type, int x, int event) {
		Log.i(TAG, type + " " + x + " state " + event);
	}
}
