package com.syberix.chartwidgetjson;

import static com.syberix.chartwidgetjson.ChartHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChartViewTest {

	@Test
	public void chartViewFollowsAccelerationOnceTheEngineHasDrawEntities() throws Exception {
		ChartHost host = new ChartHost(true);
		assertNull(host.chart.getChartView(host.activity));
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
		await("updates", () -> "{\"e\":1}".equals(host.state().optString("events")));
		JSONObject state = host.state();
		assertEquals("u", state.getJSONObject("properties").getString("title"));
		assertEquals("[{\"v\":2},{\"v\":3}]", state.getJSONArray("data").toString());

		GLTextureRenderThread thread = view.renderThread;
		view.onSurfaceTextureDestroyed(null);
		assertFalse(thread.isAlive());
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

		host.settledFrames();
		host.chart.pushProperties("{\"title\":\"g\"}");
		host.chart.pushData("{\"v\":5}");
		host.chart.getdata().setProperties = true;
		host.chart.getdata().setData = true;
		host.chart.RequestRender();
		await("pending inputs applied", () -> !host.chart.getdata().setData && !host.chart.getdata().setProperties);
		assertEquals("g", host.state().getJSONObject("properties").getString("title"));

		host.chart.AddData("{\"v\":6}");
		await("queued data", () -> host.state().optJSONArray("data").length() == 2);
	}

	@Test
	public void engineStopsContinuousPaintAndUpdatesStartItAgain() throws Exception {
		ChartHost texture = new ChartHost(true).show();
		ChartTextureView view = (ChartTextureView) texture.view;
		int frames = texture.settledFrames();
		texture.chart.UpdateChartParams("{\"u\":1}");
		int updated = texture.settledFrames();
		assertTrue(updated > frames && updated < frames + 30);
		view.onSurfaceTextureSizeChanged(null, 320, 240);
		int requested = texture.settledFrames() - updated;
		assertTrue("frames after requestRender: " + requested, requested >= 30 && requested <= 33);
		view.onSurfaceTextureDestroyed(null);

		ChartHost gl = new ChartHost(false).show();
		ChartGLView glView = (ChartGLView) gl.view;
		await("render when dirty", () -> glView.getRenderMode() == GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		frames = gl.settledFrames();
		gl.chart.UpdateChartParams("{\"u\":1}");
		assertTrue(gl.settledFrames() > frames);
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, glView.getRenderMode());
	}

	@Test
	public void contextLostReloadsFontsAndStopRenderDropsLaterTasks() throws Exception {
		ChartHost texture = new ChartHost(true).show();
		GLTextureRenderThread thread = ((ChartTextureView) texture.view).renderThread;
		texture.chart.stopRender();
		texture.chart.AddData("{\"v\":9}");
		Thread.sleep(100);
		assertEquals("[{\"v\":1}]", texture.state().getJSONArray("data").toString());
		thread.finish();

		ChartHost gl = new ChartHost(false).show();
		gl.chart.pushProperties("{}");
		gl.chart.SetProperties();
		await("properties", () -> "{}".equals(gl.state().optString("properties")));
		gl.chart.contextLost();
		ViewGroup parent = (ViewGroup) gl.view.getParent();
		parent.removeView(gl.view);
		parent.addView(gl.view);
		gl.surface();
		await("fonts reloaded", () -> gl.state().optJSONArray("fonts").length() == 2);
	}
}
