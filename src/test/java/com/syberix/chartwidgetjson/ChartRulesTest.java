/*
 * Checks three pieces without a surface: what FontAtlasBuilder hands CreateFTFont, the direction
 * lock of TouchGestureHandler, and the fling rules of both gesture listeners. The atlas is read
 * back as little-endian ints taken backwards from its last byte: a five-int header, then five ints
 * per glyph.
 */
package com.syberix.chartwidgetjson;

import static android.view.MotionEvent.ACTION_CANCEL;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChartRulesTest {

	/** Takes what FontAtlasBuilder hands the engine. */
	static class FontCapture extends KLChartLib {
		/**
		 * Returned by GetLatinaAlphabets; building with false is expected to shrink the header's
		 * count.
		 */
		boolean latin = true;
		/**
		 * Stays null when CreateFTFont is never called.
		 */
		byte[] font;
		int height;

		@Override
		public boolean GetLatinaAlphabets() {
			return latin;
		}

		@Override
		public void CreateFTFont(String familyName, byte[] inFont, int pointSize, int iHeight) {
			font = inFont;
			height = iHeight;
		}
	}

	private static FontCapture build(String spec, boolean latin) {
		FontCapture capture = new FontCapture();
		capture.latin = latin;
		new FontAtlasBuilder().buildFontAtlas(spec, capture);
		return capture;
	}

	/** The ints written backwards from the end of the atlas: the header, then five per glyph. */
	private static int[] table(byte[] font, int count) {
		// p starts at the last byte and moves back 4 per int, and font[p] is the high byte. For
		// example, bytes 00 00 02 00 at p-3..p give 0x00020000? No: font[p-2] = 02 supplies bits 8
		// to 15, so bytes 00 02 00 00 at p-3..p give 512.
		int[] values = new int[count];
		for (int i = 0, p = font.length - 1; i < count; i++, p -= 4)
			values[i] = (font[p] & 0xff) << 24 | (font[p - 1] & 0xff) << 16 | (font[p - 2] & 0xff) << 8 | (font[p - 3] & 0xff);
		return values;
	}

	private static int[] glyphs(String spec) {
		// 5 header ints plus 159 records of 5 ints; copyOfRange drops the header.
		int[] all = table(build(spec, true).font, 5 + 5 * 159);
		return Arrays.copyOfRange(all, 5, all.length);
	}

	@Test
	public void fontSpecGivesNameStyleAndSize() {
		// A spec with two parts is expected to build no font.
		assertNull(build("serif-14", true).font);
		// Style is matched regardless of case, and an unknown style is expected to build the same
		// as NORMAL.
		assertArrayEquals(build("serif-BOLD-14", true).font, build("serif-bold-14", true).font);
		assertArrayEquals(build("serif-NORMAL-14", true).font, build("serif-FANCY-14", true).font);
		assertFalse(Arrays.equals(build("serif-NORMAL-14", true).font, build("serif-BOLD-14", true).font));

		// The header keeps the requested 100, while the glyph tables for sizes 80 and 100 are
		// expected to match.
		assertEquals(100, table(build("serif-NORMAL-100", true).font, 4)[3]);
		assertArrayEquals(glyphs("serif-NORMAL-80"), glyphs("serif-NORMAL-100"));
		// A size that is not a number is expected to give 0, both in header[3] and in the first
		// glyph's fourth value, at index 5 + 3 = 8.
		int[] unsized = table(build("serif-NORMAL-big", true).font, 5 + 5);
		assertEquals(0, unsized[3]);
		assertEquals(0, unsized[8]);
	}

	@Test
	public void atlasHeaderAndGlyphTableAreWrittenBackwardsFromTheEnd() {
		FontCapture capture = build("serif-NORMAL-14", true);
		int[] header = table(capture.font, 5);
		int textureHeight = header[1];
		assertEquals(512, header[0]);
		// The height handed to CreateFTFont is expected to be the texture height plus one, and
		// that texture height is a power of two.
		assertEquals(capture.height - 1, textureHeight);
		assertEquals(1, Integer.bitCount(textureHeight));
		// The length is expected to be width 512 times texture height times 4 bytes, plus 2048.
		// For example, a height of 256 would give 526336.
		assertEquals(512 * textureHeight * 4 + 2048, capture.font.length);
		assertEquals(32, header[2]);
		assertEquals(14, header[3]);
		// The expected count is 1 + 2 × glyphs: 319 with Latin, 191 without.
		assertEquals(1 + 2 * 159, header[4]);
		assertEquals(1 + 2 * 95, table(build("serif-NORMAL-14", false).font, 5)[4]);

		int[] glyphs = glyphs("serif-NORMAL-14");
		// The first record starts with the code 'A'. Its third value is expected to be 0, and its
		// second, fourth and fifth to be positive.
		assertEquals('A', glyphs[0]);
		assertEquals(0, glyphs[2]);
		assertTrue(glyphs[1] > 0 && glyphs[3] > 0 && glyphs[4] > 0);
		// Record n starts at index 5 × n.
		assertEquals(128, glyphs[5 * 94]);
		assertEquals(191, glyphs[5 * 157]);
		assertEquals(226, glyphs[5 * 158]);
		assertTrue(glyphs[5 * 158 + 2] > 0);
	}

	private static MotionEvent event(int action, float x, float y) {
		// Down time, event time and metaState are all 0.
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	@Test
	public void touchGestureHandlerAnswersForItsLockInsideItsBounds() {
		TouchGestureHandler handler = new TouchGestureHandler(null, 0);
		handler.handleTouch(event(ACTION_DOWN, 10, 10));
		// Before configure, a move is expected to return 0.
		assertEquals(0, handler.handleTouch(event(ACTION_MOVE, 60, 12)));

		handler.configure(0, 0, 320, 240, 100, 100, 1);
		handler.handleTouch(event(ACTION_DOWN, 10, 10));
		// In mode 1, from a down at (10,10): a mostly vertical move gives 0, and a move of 30
		// across and 22 down gives 1. The lock then holds at (41,60) even though that move is now
		// mostly vertical. At x = 150 it answers 0, and back at x = 42 it answers 1 again without
		// a new down.
		assertEquals(0, handler.handleTouch(event(ACTION_MOVE, 12, 30)));
		assertEquals(1, handler.handleTouch(event(ACTION_MOVE, 40, 32)));
		assertEquals(1, handler.handleTouch(event(ACTION_MOVE, 41, 60)));
		assertEquals(0, handler.handleTouch(event(ACTION_MOVE, 150, 60)));
		assertEquals(1, handler.handleTouch(event(ACTION_MOVE, 42, 61)));
		assertEquals(0, handler.handleTouch(event(ACTION_UP, 42, 61)));

		handler.configure(0, 0, 320, 240, 100, 100, 2);
		handler.handleTouch(event(ACTION_DOWN, 10, 10));
		// In mode 2 the roles swap: the horizontal move gives 0 and the mostly vertical one gives
		// 1. A cancel ends with 0.
		assertEquals(0, handler.handleTouch(event(ACTION_MOVE, 40, 12)));
		assertEquals(1, handler.handleTouch(event(ACTION_MOVE, 42, 50)));
		assertEquals(0, handler.handleTouch(event(ACTION_CANCEL, 42, 50)));
	}

	@Test
	public void flingNeedsDistanceAndSpeedAndVerticalWins() {
		KGLChartControllerJson chart = new KGLChartControllerJson();
		RecordingObserver observer = new RecordingObserver();
		chart.SetCallbackObject(observer);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The same flings go to both listeners, one for each view class.
		GestureDetector.SimpleOnGestureListener[] listeners = {
				new ChartGestureListener(new ChartTextureView(activity, chart)),
				new GestureTapListener(new ChartGLView(activity, chart)) };
		// The first six are expected to swipe. Equal diagonals report up or down, so the vertical
		// direction wins. The last three are expected to give nothing: 120 pixels at speed 500,
		// 150 pixels at speed 199, and 150 pixels vertically at speed 200.
		float[][] flings = { // x1, y1, x2, y2, velocity x, velocity y
				{ 300, 100, 150, 100, -500, 0 }, { 100, 100, 250, 100, 500, 0 },
				{ 100, 300, 100, 150, 0, -500 }, { 100, 100, 100, 250, 0, 500 },
				{ 300, 300, 150, 150, -500, -500 }, { 100, 100, 250, 250, 500, 500 },
				{ 300, 100, 180, 100, -500, 0 }, { 300, 100, 150, 100, -199, 0 }, { 100, 300, 100, 150, 0, -200 } };
		for (GestureDetector.SimpleOnGestureListener listener : listeners) {
			observer.calls.clear();
			for (float[] f : flings)
				listener.onFling(event(ACTION_DOWN, f[0], f[1]), event(ACTION_UP, f[2], f[3]), f[4], f[5]);
			// Each swipe reports the fling's end point.
			assertEquals("[swipe left 150 100, swipe right 250 100, swipe up 100 150, swipe down 100 250, "
					+ "swipe up 150 150, swipe down 250 250]", observer.calls.toString());
		}
		chart.cleanup();
	}
}
