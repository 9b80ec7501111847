/*
 * Sets up a Robolectric activity that holds one chart the way an app joins it, with hardware
 * acceleration optionally taken away. It supplies a 320x240 surface, touch events, and a parent
 * that records disallow-intercept requests. Engine state is read by firing a long press at (-1,
 * -1) and parsing the JSON summary the observer then holds; state, settledFrames and await build
 * on that for polling. Tests construct the host, call show, then use touch and state.
 */
package com.syberix.chartwidgetjson;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView;

/** An activity showing one chart, joined as an app joins them, and the host's part Robolectric lacks. */
class ChartHost {
	/**
	 * Axis and label use the same font spec, and the tests expect it once in the engine's font
	 * list.
	 */
	static final String PROPERTIES = "{\"title\":\"t\",\"axis\":\"serif-BOLD-14\",\"label\":\"serif-BOLD-14\"}";
	final RecordingObserver observer = new RecordingObserver();
	final KGLChartControllerJson chart;
	/**
	 * setup() takes the activity through create, start and resume.
	 */
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Stays null until the view calls requestDisallowInterceptTouchEvent on the parent.
	 */
	Boolean disallowIntercept;
	View view;

	ChartHost(boolean accelerated) throws Exception {
		this(accelerated, new KGLChartControllerJson());
	}

	ChartHost(boolean accelerated, KGLChartControllerJson chart) throws Exception {
		this.chart = chart;
		// The flag is cleared both on the window and in the activity info the package manager
		// returns, so both sources report no acceleration; ChartViewTest then expects a
		// ChartGLView.
		if (!accelerated) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
			info.flags &= ~ActivityInfo.FLAG_HARDWARE_ACCELERATED;
			shadowOf(activity.getPackageManager()).addOrUpdateActivity(info);
		}
		// Only inputs are pushed here. InitChartParams waits for show, so a test can call
		// getChartView before it.
		chart.SetCallbackObject(observer);
		chart.pushProperties(PROPERTIES);
		chart.pushData("{\"v\":1}");
	}

	/** InitChartParams, the chart view in a parent that records what the view asks of it, and a 320x240 surface. */
	ChartHost show() {
		chart.InitChartParams();
		view = chart.getChartView(activity);
		// The override records the value and does not pass it on to super.
		FrameLayout parent = new FrameLayout(activity) {
			@Override
			public void requestDisallowInterceptTouchEvent(boolean disallow) {
				disallowIntercept = disallow;
			}
		};
		parent.addView(view);
		activity.setContentView(parent);
		// The surface must exist before frames can come; await then polls until the engine reports
		// at least one frame.
		surface();
		await("first frame", () -> state().optInt("frames") > 0);
		return this;
	}

	void surface() {
		if (view instanceof ChartTextureView) {
			((ChartTextureView) view).onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
			return;
		}
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
		// Each callback registered on the fake holder gets surfaceCreated, then surfaceChanged at
		// 320x240, the order a real surface follows.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, 320, 240);
		}
	}

	/** What the engine holds, as its long press summary tells the observer. */
	JSONObject state() {
		// The long press works as a query: the observer's latest summary is then parsed as the
		// engine's state.
		chart.getNativeHandile().fireLongPress(-1, -1);
		try {
			return observer.lastSummary();
		} catch (Exception e) {
			// Any parse failure, including a missing summary, becomes an AssertionError, so
			// callers need no checked exception.
			throw new AssertionError(e);
		}
	}

	/** The frame count once frames stop coming. */
	int settledFrames() throws InterruptedException {
		// Starting at -1 forces at least one 300 ms pause. Example: reads of 10, then 12, then 12
		// set frames to 10 and then 12, and the loop stops and returns 12.
		int frames = -1;
		for (int now = state().optInt("frames"); now != frames; now = state().optInt("frames")) {
			frames = now;
			Thread.sleep(300);
		}
		return frames;
	}

	/** A one-finger event at (x, y) fed to the view; a second finger at x2 when x2 >= 0. */
	boolean touch(int action, float x, float y, float x2, long downTime, long time) {
		// A negative x2 means one pointer.
		int count = x2 < 0 ? 1 : 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			// Both pointers share y and differ only in x, so two-finger events spread
			// horizontally.
			coords[i].x = i == 0 ? x : x2;
			coords[i].y = y;
			coords[i].pressure = coords[i].size = 1;
		}
		// The source is the touchscreen; metaState, buttonState, deviceId, edgeFlags and flags are
		// 0, and both precisions are 1.
		MotionEvent event = MotionEvent.obtain(downTime, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
		// The return value tells the tests whether the view consumed the event.
		return view.dispatchTouchEvent(event);
	}

	static void await(String what, BooleanSupplier condition) {
		try {
			// Polls every 5 ms, for up to 5 seconds.
			for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(5))
				if (System.currentTimeMillis() > end)
					throw new AssertionError("timed out waiting for " + what);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
