/*
 * Checks the two chart views on a running render loop. It covers which view getChartView returns,
 * how pushed inputs and updates reach the engine from the render thread, how frames stop and start
 * again, and how fonts reload when a surface or context returns. The length of the "fonts" array
 * in the state shows how many times fonts were loaded.
 */
package com.syberix.chartwidgetjson;

import static com.syberix.chartwidgetjson.ChartHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChartViewTest {

	@Test
	public void chartViewFollowsAccelerationOnceTheEngineHasDrawEntities() throws Exception {
		ChartHost host = new ChartHost(true);
		// No view is expected before InitChartParams.
		assertNull(host.chart.getChartView(host.activity));
		// SetData before InitChartParams is expected to reach the engine at once, as the state
		// shows.
		host.chart.SetData();
		assertEquals("[{\"v\":1}]", host.state().getJSONArray("data").toString());
		host.chart.InitChartParams();
		assertTrue(host.chart.getChartView(host.activity) instanceof ChartTextureView);

		ChartHost plain = new ChartHost(false);
		plain.chart.InitChartParams();
		assertTrue(plain.chart.getChartView(plain.activity) instanceof ChartGLView);
	}

	@Test
	public void textureViewDrawsOnItsThreadAndReloadsFontsOnANewSurface() throws Exception {
		ChartHost host = new ChartHost(true).show();
		ChartTextureView view = (ChartTextureView) host.view;
		assertEquals(240, host.chart.GetChartHeight());
		assertEquals("[\"serif-BOLD-14\"]", host.state().getJSONArray("fonts").toString());

		host.chart.pushProperties("{\"title\":\"u\"}");
		host.chart.SetProperties();
		host.chart.pushData("{\"v\":2}");
		host.chart.SetData();
		host.chart.AddData("{\"v\":3}");
		host.chart.SetEvents("{\"e\":1}");
		// The wait is on the events text, the last change made; the earlier changes are then
		// expected to be present too.
		await("updates", () -> "{\"e\":1}".equals(host.state().optString("events")));
		JSONObject state = host.state();
		assertEquals("u", state.getJSONObject("properties").getString("title"));
		assertEquals("[{\"v\":2},{\"v\":3}]", state.getJSONArray("data").toString());

		GLTextureRenderThread thread = view.renderThread;
		// Destroying the surface is expected to end the render thread before the call returns.
		view.onSurfaceTextureDestroyed(null);
		assertFalse(thread.isAlive());
		// Data is added while there is no surface. The new surface is expected to load fonts a
		// second time.
		host.chart.AddData("{\"v\":4}");
		host.surface();
		await("fonts reloaded", () -> host.state().optJSONArray("fonts").length() == 2);
		view.onSurfaceTextureDestroyed(null);
	}

	@Test
	public void glViewDrawsThroughItsRendererOnTheGLThread() throws Exception {
		ChartHost host = new ChartHost(false).show();
		JSONObject state = host.state();
		assertEquals("[\"serif-BOLD-14\"]", state.getJSONArray("fonts").toString());
		assertEquals(320, state.getInt("width"));
		assertEquals(240, host.chart.GetChartHeight());

		// Letting frames settle first keeps the flags below from racing with earlier frames.
		host.settledFrames();
		host.chart.pushProperties("{\"title\":\"g\"}");
		host.chart.pushData("{\"v\":5}");
		// The flags are raised by hand. The render is expected to apply the pushed texts and then
		// clear both flags.
		host.chart.getdata().setProperties = true;
		host.chart.getdata().setData = true;
		host.chart.RequestRender();
		await("pending inputs applied", () -> !host.chart.getdata().setData && !host.chart.getdata().setProperties);
		assertEquals("g", host.state().getJSONObject("properties").getString("title"));

		host.chart.AddData("{\"v\":6}");
		// Two entries are expected: {"v":5} and then {"v":6}.
		await("queued data", () -> host.state().optJSONArray("data").length() == 2);
	}

	/** Counts the frame requests that come from a render thread; sets data again while {"v":2} is sent. */
	static class PostingChart extends KGLChartControllerJson {
		final AtomicInteger fromRenderThread = new AtomicInteger();

		@Override
		public void RequestRender() {
			// Calls from any looper other than the main one count as coming from a render thread.
			// While {"v":2} is the pending data, such a call also pushes {"v":3} and raises
			// setData again, as if the app set data during a send.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				fromRenderThread.incrementAndGet();
				if ("{\"v\":2}".equals(getdata().jsonDatalayer)) {
					pushData("{\"v\":3}");
					getdata().setData = true;
				}
			}
			super.RequestRender();
		}
	}

	@Test
	public void updatesRunOnTheRenderThreadAndDataSetDuringASendIsSentNext() throws Exception {
		for (boolean accelerated : new boolean[] { true, false }) {
			PostingChart chart = new PostingChart();
			ChartHost host = new ChartHost(accelerated, chart).show();
			// UpdateChartParamsTask calls RequestRender after sending the update, so a count above
			// zero shows the task ran off the main thread.
			chart.UpdateChartParams("{\"u\":2}");
			await("update on the render thread", () -> chart.fromRenderThread.get() > 0);
			assertEquals(2, host.state().getJSONObject("update").getInt("u"));

			chart.pushData("{\"v\":2}");
			chart.getdata().setData = true;
			chart.RequestRender();
			// The first wait shows the override fired. The second keeps requesting renders until
			// the engine holds only {"v":3}, so the flag raised during the send was not lost.
			await("data set during the send", () -> "{\"v\":3}".equals(chart.getdata().jsonDatalayer));
			await("data sent next", () -> {
				chart.RequestRender();
				return "[{\"v\":3}]".equals(String.valueOf(host.state().optJSONArray("data")));
			});
		}
	}

	@Test
	public void engineStopsContinuousPaintAndUpdatesStartItAgain() throws Exception {
		ChartHost texture = new ChartHost(true).show();
		ChartTextureView view = (ChartTextureView) texture.view;
		int frames = texture.settledFrames();
		texture.chart.UpdateChartParams("{\"u\":1}");
		int updated = texture.settledFrames();
		// After frames settle, an update is expected to bring fewer than 30 extra frames.
		assertTrue(updated > frames && updated < frames + 30);
		view.onSurfaceTextureSizeChanged(null, 320, 240);
		// A size change is expected to bring between 30 and 33 frames.
		int requested = texture.settledFrames() - updated;
		assertTrue("frames after requestRender: " + requested, requested >= 30 && requested <= 33);
		view.onSurfaceTextureDestroyed(null);

		ChartHost gl = new ChartHost(false).show();
		ChartGLView glView = (ChartGLView) gl.view;
		// The GL view is expected to switch to RENDERMODE_WHEN_DIRTY on its own.
		await("render when dirty", () -> glView.getRenderMode() == GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		frames = gl.settledFrames();
		gl.chart.UpdateChartParams("{\"u\":1}");
		// An update is expected to bring more frames while the mode stays RENDERMODE_WHEN_DIRTY.
		assertTrue(gl.settledFrames() > frames);
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, glView.getRenderMode());
	}

	@Test
	public void contextLostReloadsFontsAndStopRenderDropsLaterTasks() throws Exception {
		ChartHost texture = new ChartHost(true).show();
		ChartTextureView view = (ChartTextureView) texture.view;
		GLTextureRenderThread thread = view.renderThread;
		// After stopRender, the added data is expected never to arrive: the data is still {"v":1}
		// after 100 ms, and the thread ends.
		texture.chart.stopRender();
		texture.chart.AddData("{\"v\":9}");
		Thread.sleep(100);
		assertEquals("[{\"v\":1}]", texture.state().getJSONArray("data").toString());
		await("render thread ends", () -> !thread.isAlive());
		view.onSurfaceTextureDestroyed(null);

		ChartHost gl = new ChartHost(false).show();
		gl.chart.pushProperties("{}");
		gl.chart.SetProperties();
		await("properties", () -> "{}".equals(gl.state().optString("properties")));
		// After contextLost, the view is detached and attached again and gets a new surface; fonts
		// are then expected to load a second time.
		gl.chart.contextLost();
		ViewGroup parent = (ViewGroup) gl.view.getParent();
		parent.removeView(gl.view);
		parent.addView(gl.view);
		gl.surface();
		await("fonts reloaded", () -> gl.state().optJSONArray("fonts").length() == 2);
	}
}
