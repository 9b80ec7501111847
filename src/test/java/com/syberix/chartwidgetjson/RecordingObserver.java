/*
 * Turns each observer callback into a short string in a list that other threads can add to. It
 * keeps the JSON of the latest invokeCallback as the summary that tests parse as engine state.
 * handleOf finds a chart's engine handle by scanning Nativemanager.table for the chart's library
 * object.
 */
package com.syberix.chartwidgetjson;

import com.syberix.chartInterfacejson.KGLObserver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/** Records what the engine's callbacks hand the app, from whichever thread they come. */
class RecordingObserver implements KGLObserver {
	/**
	 * Render threads can add to this list while a test iterates or streams it.
	 */
	final List<String> calls = new CopyOnWriteArrayList<>();
	/**
	 * volatile so the test thread sees the summary written by another thread.
	 */
	volatile String summary;

	public void invokeCallback(int type, String json, int x, int y, double valueX) {
		summary = json;
		calls.add("invokeCallback " + type + " " + x + " " + y + " " + valueX);
	}

	public void OnScrollDidReachBegin(String direction) {
		calls.add("begin " + direction);
	}

	public void OnScrollDidReachEnd(String direction) {
		calls.add("end " + direction);
	}

	public void OnEventOnSwipe(String type, int x, int y, int px) {
		calls.add("swipe " + type + " " + x + " " + y);
	}

	public void OnEventOnPinch(String type, int x, int event) {
		calls.add(type + " " + x + " " + event);
	}

	String last() {
		return calls.isEmpty() ? null : calls.get(calls.size() - 1);
	}

	JSONObject lastSummary() throws Exception {
		return new JSONObject(summary);
	}

	static long handleOf(KGLChartControllerJson chart) {
		for (Map.Entry<Long, KLChartLib> e : Nativemanager.table.entrySet()) {
			// Compares by identity, so only the chart's own library object matches.
			if (e.getValue() == chart.getNativeHandile())
				return e.getKey();
		}
		throw new AssertionError("chart not registered");
	}
}
