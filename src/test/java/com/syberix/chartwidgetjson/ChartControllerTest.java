/*
 * Tests the controller from the app's side. It pushes each kind of input text, fires a tap through
 * the native handle, and parses the JSON the observer receives to see what reached the engine. It
 * also checks that engine callbacks go only to the observer of the chart whose handle they carry,
 * and that they stop after cleanup.
 */
package com.syberix.chartwidgetjson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChartControllerTest {

	@Test
	public void appHandsItsTextsToTheEngineAndATapComesBack() throws Exception {
		KGLChartControllerJson chart = new KGLChartControllerJson();
		RecordingObserver observer = new RecordingObserver();
		chart.SetCallbackObject(observer);
		chart.SetWidgetID("chart1");
		chart.pushProperties("{\"font\":\"serif-BOLD-14\"}");
		chart.pushData("{\"v\":1}");
		chart.pushEvent("{\"tap\":true}");
		chart.setMetaData("{\"m\":1}");
		chart.InitChartParams();
		// After InitChartParams, a second pushData with SetData is expected to replace {"v":1}.
		// AddData is expected to append {"v":3}, and SetEvents to override the pushed events, as
		// the assertions below show.
		chart.pushData("{\"v\":2}");
		chart.SetData();
		chart.AddData("{\"v\":3}");
		chart.SetEvents("{\"tap\":false}");
		chart.UpdateChartParams("{\"u\":1}");

		chart.getNativeHandile().fireTap(5, 7);

		// The expected string repeats the tap's x, 5, as valueX 5.0.
		assertEquals("invokeCallback 1 5 7 5.0", observer.last());
		JSONObject summary = observer.lastSummary();
		assertEquals("serif-BOLD-14", summary.getJSONObject("properties").getString("font"));
		assertEquals("[{\"v\":2},{\"v\":3}]", summary.getJSONArray("data").toString());
		assertEquals(false, summary.getJSONObject("events").getBoolean("tap"));
		assertEquals(1, summary.getJSONObject("update").getInt("u"));
		assertEquals(1, summary.getJSONObject("meta").getInt("m"));

		// The handle is read before cleanup, because handleOf scans the live table and throws once
		// the chart is no longer registered.
		long handle = RecordingObserver.handleOf(chart);
		chart.cleanup();
		int before = observer.calls.size();
		// A callback on the freed handle must not reach the observer, so the count of calls stays
		// the same.
		Nativemanager.sendCallBack(handle, 1, "{}", 0, 0, 0);
		assertEquals(before, observer.calls.size());
		assertTrue(!Nativemanager.getInstance().hasWidget(handle));
	}

	@Test
	public void engineCallbacksReachTheObserverOfTheChartWhoseHandleTheyCarry() {
		KGLChartControllerJson first = new KGLChartControllerJson();
		KGLChartControllerJson second = new KGLChartControllerJson();
		RecordingObserver firstObserver = new RecordingObserver();
		RecordingObserver secondObserver = new RecordingObserver();
		first.SetCallbackObject(firstObserver);
		second.SetCallbackObject(secondObserver);
		long handle = RecordingObserver.handleOf(second);
		KLChartLib secondLib = second.getNativeHandile();

		Nativemanager.sendCallBack(handle, 4, "{}", 1, 2, 3.5);
		Nativemanager.OnScrollDidReachBegin(handle, "left");
		Nativemanager.OnScrollDidReachEnd(handle, "right");
		Nativemanager.OnSwipe(handle, "up", 5, 6, 0);
		Nativemanager.OnPinch(handle, "pinch", 150, 2, 7);
		assertEquals("[invokeCallback 4 1 2 3.5, begin left, end right, swipe up 5 6, pinch 150 2]",
				secondObserver.calls.toString());
		assertTrue(firstObserver.calls.isEmpty());

		second.cleanup();
		Nativemanager.OnSwipe(handle, "down", 5, 6, 0);
		// handle ^ 1 flips the lowest bit, giving a handle other than second's. Neither observer
		// is expected to receive this pinch.
		Nativemanager.OnPinch(handle ^ 1, "pinch", 150, 2, 7);
		assertEquals(5, secondObserver.calls.size());
		assertTrue(firstObserver.calls.isEmpty());

		// The engine hands the freed handle to another chart; the old wrapper's finalizer leaves it registered.
		Nativemanager.getInstance().addDVWidget(handle, first.getNativeHandile());
		secondLib.finalize();
		Nativemanager.sendCallBack(handle, 4, "{}", 1, 2, 3.5);
		// Only first's observer gets the callback, because the table now maps the handle to
		// first's library.
		assertEquals("[invokeCallback 4 1 2 3.5]", firstObserver.calls.toString());
		Nativemanager.getInstance().removeDVWidget(handle);
		first.cleanup();
	}
}
