/*
 * Launches ChartActivity with JSON properties and data extras, hands its TextureView a 320x240
 * surface and taps it at (40,50). It then polls the log under ChartActivity.TAG and checks the
 * first entry's prefix and the data, fonts and height in the JSON that follows.
 */
package com.syberix.chartwidgetjson.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChartActivityTest {

	@Test
	public void tapOnTheChartShowsTheEngineSummaryInTheLog() throws Exception {
		// Copies Robolectric's captured log lines to the console as well.
		ShadowLog.stream = System.out;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChartActivity.class)
				.putExtra("properties", "{\"title\":\"Sales\",\"font\":\"serif-BOLD-14\"}")
				.putExtra("data", "[3,1,4,1,5]");
		ChartActivity activity = Robolectric.buildActivity(ChartActivity.class, intent).setup().get();
		// The cast fails unless the TextureView is the first child of the content frame.
		TextureView view = (TextureView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// 240 here is the height the summary is checked for below.
		view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);

		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 40, 50, 0));
		// Runs main-looper tasks due within the next second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		String line = null;
		// Polls up to five seconds in 10 ms steps; if nothing is logged, line stays null and
		// startsWith throws instead of failing cleanly.
		for (long end = System.currentTimeMillis() + 5000; line == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(ChartActivity.TAG);
			if (!logs.isEmpty())
				line = logs.get(0).msg;
		}
		assertTrue(line, line.startsWith("callback 1 at 40,50: "));
		// Parses from the first '{', just after the prefix.
		JSONObject summary = new JSONObject(line.substring(line.indexOf('{')));
		assertEquals("[[3,1,4,1,5]]", summary.getJSONArray("data").toString());
		assertEquals("[\"serif-BOLD-14\"]", summary.getJSONArray("fonts").toString());
		assertEquals(240, summary.getInt("height"));
	}
}
