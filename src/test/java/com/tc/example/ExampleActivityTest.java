/*
 * Shared Robolectric helpers for the UI tests, plus one smoke test. start builds the example
 * activity, drawn renders a laid-out view into an ARGB_8888 bitmap, and assertShows compares one
 * pixel with a per-channel tolerance. The other test classes import these statically, so the
 * colour constants and helpers are their common vocabulary.
 */
package com.tc.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.touchchina.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {
	// Colours of the placeholder images in src/main/res/drawable.
	public static final int FRAME_1 = 0xFFE53935, FRAME_2 = 0xFF1E88E5, COVER = 0xFF424242, PAUSE = 0xFFFB8C00,
			STATIC_PROGRESS = 0xFF8C20AD, STATIC_COVER = 0xFF00897B, ON = 0xFF43A047, OFF = 0xFFBDBDBD;

	public static ExampleActivity start() {
		// setup drives the activity through creation and resume, so its views are laid out before
		// a test draws them.
		return Robolectric.buildActivity(ExampleActivity.class).setup().get();
	}

	/** What the view draws, as pixels. */
	public static Bitmap drawn(View view) {
		// The view must already have a size, because createBitmap throws on a width or height of
		// zero.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Asserts the colour at x, y; opaque placeholders drawn through RGB_565 may differ by a step of dithering. */
	public static void assertShows(int colour, Bitmap pixels, int x, int y) {
		int found = pixels.getPixel(x, y);
		for (int shift = 0; shift < 32; shift += 8) {
			// All four 8-bit channels are checked, alpha included, with a difference of at most 2
			// allowed; for example, an expected channel of 0x43 passes against 0x45 and fails
			// against 0x46.
			if (Math.abs((colour >>> shift & 0xFF) - (found >>> shift & 0xFF)) > 2) {
				fail(String.format("at %d,%d expected %08x but was %08x", x, y, colour, found));
			}
		}
	}

	@Test
	public void exampleDrawsTheBarsAndToggleFromTheProjectResources() {
		ExampleActivity activity = start();
		// The example sets 50 before the first measure: the edge lands at 200*49.5/100 = 99.
		Bitmap animated = drawn(activity.findViewById(R.id.animated_bar));
		assertEquals(200, animated.getWidth());
		assertShows(FRAME_1, animated, 97, 10);
		assertShows(COVER, animated, 101, 10);
		Bitmap toggle = drawn(activity.findViewById(R.id.toggle));
		assertEquals(100, toggle.getWidth());
		assertShows(OFF, toggle, 50, 20);
	}
}
