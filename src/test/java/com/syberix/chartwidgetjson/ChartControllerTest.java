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
		chart.pushData("{\"v\":2}");
		chart.SetData();
		chart.AddData("{\"v\":3}");
		chart.SetEvents("{\"tap\":false}");
		chart.UpdateChartParams("{\"u\":1}");

		chart.getNativeHandile().fireTap(5, 7);

		assertEquals("invokeCallback 1 5 7 5.0", observer.last());
		JSONObject summary = observer.lastSummary();
		assertEquals("serif-BOLD-14", summary.getJSONObject("properties").getString("font"));
		assertEquals("[{\"v\":2},{\"v\":3}]", summary.getJSONArray("data").toString());
		assertEquals(false, summary.getJSONObject("events").getBoolean("tap"));
		assertEquals(1, summary.getJSONObject("update").getInt("u"));
		assertEquals(1, summary.getJSONObject("meta").getInt("m"));

		long handle = RecordingObserver.handleOf(chart);
		chart.cleanup();
		int before = observer.calls.size();
		Nativemanager.sendCallBack(handle, 1, "{}", 0, 0, 0);
		assertEquals(before, observer.calls.size());
		assertTrue(!Nativemanager.getInstance().hasWidget(handle));
	}
}
