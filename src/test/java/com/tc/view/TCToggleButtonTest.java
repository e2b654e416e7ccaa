/*
 * Exercises the example's 100-wide toggle through clicks, hand-built touch sequences and
 * setToggle, recording every listener call in heard as an "isChecked,fromUser" string. touch feeds
 * single-pointer events at y 20 straight into dispatchTouchEvent, and idle drains posted work so
 * that the click View delivers after a lifted finger has run before the assertions.
 */
package com.tc.view;

import static com.tc.example.ExampleActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.touchchina.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TCToggleButtonTest {
	private final TCToggleButton toggle = start().findViewById(R.id.toggle);
	private final List<String> heard = new ArrayList<>();

	{
		toggle.setOnTCToggleChangedListner((isChecked, fromUser) -> heard.add(isChecked + "," + fromUser));
	}

	private void touch(int action, float x) {
		long now = SystemClock.uptimeMillis();
		toggle.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 20, 0));
	}

	/** Runs what the view posted, such as the click View delivers after a lifted finger. */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void offIsAnOffPillAndOnShowsTheOnImageWithTheKnobAtTheRight() {
		Bitmap off = drawn(toggle);
		// The corner pixels must be fully transparent, as the rounded ends of a pill leave them.
		assertShows(0, off, 0, 0);
		assertShows(0, off, 99, 39);
		assertShows(OFF, off, 20, 20);

		toggle.setToggle(true);
		Bitmap on = drawn(toggle);
		assertShows(0, on, 0, 0);
		// When on, the boundary between the on image and the off colour lies between x 55 and x
		// 65.
		assertShows(ON, on, 55, 20);
		assertShows(OFF, on, 65, 20);
	}

	@Test
	public void aClickFlipsAndTellsTheListener() {
		toggle.performClick();
		assertTrue(toggle.isChecked());
		assertShows(ON, drawn(toggle), 20, 20);
		toggle.performClick();
		assertFalse(toggle.isChecked());
		assertEquals(List.of("true,true", "false,true"), heard);
	}

	@Test
	public void aTapFlipsThroughTheClick() {
		touch(MotionEvent.ACTION_DOWN, 30);
		touch(MotionEvent.ACTION_UP, 30);
		idle();
		assertTrue(toggle.isChecked());
		assertEquals(List.of("true,true"), heard);
	}

	@Test
	public void aDragPastHalfTheWidthFlipsOnceAndAShorterOneSnapsBack() {
		touch(MotionEvent.ACTION_DOWN, 10);
		touch(MotionEvent.ACTION_MOVE, 25);
		touch(MotionEvent.ACTION_MOVE, 40);
		// The knob follows the finger: 30 from its start, not 15 + 30.
		Bitmap dragged = drawn(toggle);
		assertShows(ON, dragged, 25, 20);
		assertShows(OFF, dragged, 35, 20);
		// The finger lifts at 70, a travel of 60 from the press at 10, which is more than half the
		// width of 100, so the toggle turns on and one listener call is recorded.
		touch(MotionEvent.ACTION_UP, 70);
		idle();
		assertTrue(toggle.isChecked());
		assertShows(OFF, drawn(toggle), 80, 20);

		touch(MotionEvent.ACTION_DOWN, 90);
		touch(MotionEvent.ACTION_MOVE, 60);
		// The drag back from 90 to 60 travels only 30, less than half the width, so the toggle
		// snaps back to on and the listener is not called again.
		touch(MotionEvent.ACTION_UP, 60);
		idle();
		assertTrue(toggle.isChecked());
		assertShows(OFF, drawn(toggle), 80, 20);
		assertEquals(List.of("true,true"), heard);
	}

	@Test
	public void aMoveOffTheTrackAndAClickWhileSlidingAreIgnored() {
		touch(MotionEvent.ACTION_DOWN, 10);
		// A move to 80 leaves the drawing unchanged at x 20, and the click made during the
		// unfinished drag is swallowed.
		touch(MotionEvent.ACTION_MOVE, 80);
		assertShows(OFF, drawn(toggle), 20, 20);
		toggle.performClick();
		assertFalse(toggle.isChecked());
		assertTrue(heard.isEmpty());
	}

	@Test
	public void setToggleTellsTheListenerEvenWithoutAChange() {
		// setToggle reports fromUser as false and calls the listener even when the state does not
		// change.
		toggle.setToggle(false);
		toggle.setToggle(true);
		assertTrue(toggle.isChecked());
		assertEquals(List.of("false,false", "true,false"), heard);
	}
}
