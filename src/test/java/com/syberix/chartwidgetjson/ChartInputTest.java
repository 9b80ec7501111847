/*
 * Drives touch input through each of the two chart views and checks what the engine and the
 * observer receive. Each test runs once with an accelerated host and once without. The engine's
 * last touch is read from the state summary as [x, y, kind]; swipes and pinches are read from the
 * observer's call list. Taps are checked after the main looper is idled, so GestureDetector's
 * delayed messages run first.
 */
package com.syberix.chartwidgetjson;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static com.syberix.chartwidgetjson.ChartHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Input on both views, the texture view first (the GL host takes hardware acceleration away). */
@RunWith(RobolectricTestRunner.class)
public class ChartInputTest {
	/**
	 * Puts pointer index 1 into the action's pointer-index bits, which start at bit 8, so
	 * ACTION_POINTER_DOWN | SECOND says the second finger went down.
	 */
	private static final int SECOND = 1 << 8;

	private static void awaitTouch(ChartHost host, String touch) {
		// String.valueOf turns a missing touch array into "null", which never matches, so await
		// keeps polling.
		await("touch " + touch, () -> touch.equals(String.valueOf(host.state().optJSONArray("touch"))));
	}

	private static void idle() {
		// Advances the paused main looper by one second, so delayed gesture messages such as tap
		// confirmation and long press can fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void touchesReachTheEngineOnTheRenderThread() throws Exception {
		for (boolean accelerated : new boolean[] { true, false }) {
			ChartHost host = new ChartHost(accelerated).show();
			long t = SystemClock.uptimeMillis();
			host.touch(ACTION_DOWN, 10, 20, -1, t, t);
			// The expected third value follows the action: 0 after down, 1 after move, 2 after up.
			awaitTouch(host, "[10,20,0]");
			host.touch(ACTION_MOVE, 15, 20, -1, t, t + 10);
			awaitTouch(host, "[15,20,1]");
			host.touch(ACTION_UP, 15, 20, -1, t, t + 20);
			awaitTouch(host, "[15,20,2]");
			host.touch(ACTION_DOWN, 30, 40, -1, t + 30, t + 30);
			awaitTouch(host, "[30,40,0]");
			host.touch(ACTION_POINTER_DOWN | SECOND, 31, 40, 200, t + 30, t + 40);
			// A second finger going down is expected with kind 2, at the first pointer's point.
			awaitTouch(host, "[31,40,2]");
		}
	}

	@Test
	public void aScrollingLayerKeepsItsHorizontalMovesFromTheParent() throws Exception {
		for (boolean accelerated : new boolean[] { true, false }) {
			ChartHost host = new ChartHost(accelerated).show();
			long handle = RecordingObserver.handleOf(host.chart);
			long t = SystemClock.uptimeMillis();
			host.touch(ACTION_DOWN, 50, 50, -1, t, t);
			// With no scroll layer, a 30-pixel horizontal move is not consumed, and the parent is
			// not asked to stop intercepting.
			assertFalse(host.touch(ACTION_MOVE, 80, 52, -1, t, t + 10));
			assertFalse(host.disallowIntercept);

			// Once both layers are set for this handle, the same move is expected to be consumed,
			// and the parent is told to stop intercepting.
			Nativemanager.setScrollviewSize(handle, 0, true, false, 0, 0, 320, 240, 200, 200, 1);
			Nativemanager.setScrollviewSize(handle, 1, true, false, 0, 0, 320, 240, 200, 200, 1);
			host.touch(ACTION_DOWN, 50, 50, -1, t + 20, t + 20);
			assertTrue(host.touch(ACTION_MOVE, 80, 52, -1, t + 20, t + 30));
			assertTrue(host.disallowIntercept);
			host.touch(ACTION_UP, 80, 52, -1, t + 20, t + 40);

			// The same move started further right, at x = 250, is expected to be left to the
			// parent.
			host.touch(ACTION_DOWN, 250, 50, -1, t + 50, t + 50);
			assertFalse(host.touch(ACTION_MOVE, 290, 52, -1, t + 50, t + 60));
			assertFalse(host.disallowIntercept);
		}
	}

	@Test
	public void gesturesReachTheEngineAndComeBackToTheObserver() throws Exception {
		for (boolean accelerated : new boolean[] { true, false }) {
			ChartHost host = new ChartHost(accelerated).show();
			RecordingObserver observer = host.observer;
			long t = SystemClock.uptimeMillis();
			host.touch(ACTION_DOWN, 40, 50, -1, t, t);
			host.touch(ACTION_UP, 40, 50, -1, t, t + 50);
			// Idling lets the tap timeout pass so the single tap is confirmed. The expected
			// callback has type 1, with valueX equal to x.
			idle();
			await("tap", () -> observer.calls.contains("invokeCallback 1 40 50 40.0"));

			t = SystemClock.uptimeMillis();
			host.touch(ACTION_DOWN, 60, 70, -1, t, t);
			host.touch(ACTION_UP, 60, 70, -1, t, t + 50);
			// The second tap comes 150 ms after the first, within GestureDetector's double-tap
			// timeout, and is expected as type 2.
			host.touch(ACTION_DOWN, 60, 70, -1, t + 150, t + 150);
			host.touch(ACTION_UP, 60, 70, -1, t + 150, t + 200);
			idle();
			await("double tap", () -> observer.calls.contains("invokeCallback 2 60 70 60.0"));

			t = SystemClock.uptimeMillis();
			host.touch(ACTION_DOWN, 80, 90, -1, t, t);
			// Idling one second with the finger down lets the long-press message fire before the
			// up, so type 3 is expected.
			idle();
			host.touch(ACTION_UP, 80, 90, -1, t, t + 1000);
			await("long press", () -> observer.calls.contains("invokeCallback 3 80 90 80.0"));

			t = SystemClock.uptimeMillis();
			host.touch(ACTION_DOWN, 300, 100, -1, t, t);
			host.touch(ACTION_MOVE, 200, 100, -1, t, t + 10);
			host.touch(ACTION_UP, 100, 100, -1, t, t + 20);
			// The 200-pixel leftward swipe is reported with its end point.
			assertEquals("swipe left 100 100", observer.last());
			t = SystemClock.uptimeMillis() + 100;
			host.touch(ACTION_DOWN, 100, 100, -1, t, t);
			host.touch(ACTION_MOVE, 150, 100, -1, t, t + 10);
			host.touch(ACTION_UP, 200, 100, -1, t, t + 20);
			// The 100-pixel rightward swipe is expected to add nothing. This matches
			// ChartRulesTest, where a 120-pixel fling also gives no swipe.
			assertEquals("swipe left 100 100", observer.last());
			idle();
		}
	}

	@Test
	public void aPinchReachesTheEngineAsBeginUpdatesAndEnd() throws Exception {
		for (boolean accelerated : new boolean[] { true, false }) {
			ChartHost host = new ChartHost(accelerated).show();
			RecordingObserver observer = host.observer;
			long t = SystemClock.uptimeMillis();
			host.touch(ACTION_DOWN, 100, 200, -1, t, t);
			// The second finger lands at x = 300. Each step moves the fingers 20 pixels further
			// apart on each side, so at step 4 they are at 20 and 380, a span of 360 instead of
			// 200.
			host.touch(ACTION_POINTER_DOWN | SECOND, 100, 200, 300, t, t + 10);
			for (int step = 1; step <= 4; step++)
				host.touch(ACTION_MOVE, 100 - 20 * step, 200, 300 + 20 * step, t, t + 10 + 10 * step);
			// The pinch is expected to begin with value 100 and state 1. Updates carry state 2 and
			// a three-digit value starting with 1.
			assertTrue(observer.calls.toString(), observer.calls.contains("pinch 100 1"));
			await("update", () -> observer.calls.stream().anyMatch(call -> call.matches("pinch 1\\d\\d 2")));
			host.touch(ACTION_POINTER_UP | SECOND, 20, 200, 380, t, t + 60);
			host.touch(ACTION_UP, 20, 200, -1, t, t + 70);
			// Lifting both fingers is expected to give two calls of "pinch 100 0".
			await("end", () -> observer.calls.stream().filter("pinch 100 0"::equals).count() == 2);
		}
	}
}
