/*
 * Pins down TCProgressBar's drawing by rendering bars and reading pixels: which image lies on each
 * side of the progress edge, how out-of-range progress is treated, how pause and start swap images
 * and step the animation, that layout attributes replace defaults, that a bar made in code works,
 * and that release recycles the shown bitmap. Every test gets a fresh activity through the field
 * initialisers, so the example's initial progress of 50 and its toggle listener are already in
 * place.
 */
package com.tc.view;

import static com.tc.example.ExampleActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.tc.example.ExampleActivity;
import com.touchchina.ui.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TCProgressBarTest {
	private final ExampleActivity activity = start();
	private final TCProgressBar animated = activity.findViewById(R.id.animated_bar);
	private final TCProgressBar still = activity.findViewById(R.id.static_bar);

	@Test
	public void animatedBarShowsTheFrameLeftOfTheEdgeAndTheCoverRightOfIt() {
		animated.setProgress(25);
		// 200 * 25 * 0.99 / 100 = 49.5
		Bitmap pixels = drawn(animated);
		assertShows(FRAME_1, pixels, 48, 10);
		assertShows(COVER, pixels, 51, 10);
		assertEquals(25, animated.getProgress(), 0);
	}

	@Test
	public void staticBarShowsTheCoverLeftOfTheEdgeAndTheProgressImageRightOfIt() {
		// The example set 50 before the first measure: the edge is at 99.
		Bitmap pixels = drawn(still);
		assertShows(STATIC_COVER, pixels, 97, 10);
		assertShows(STATIC_PROGRESS, pixels, 101, 10);
	}

	@Test
	public void progressAtOrBelowZeroIsDrawnAtAlmostZeroAndProgressOverTheTopIsIgnored() {
		animated.setProgress(-5);
		assertEquals(-5, animated.getProgress(), 0);
		// A negative value is kept as the reported progress but drawn near zero, so x 5 already
		// shows the cover.
		assertShows(COVER, drawn(animated), 5, 10);

		animated.setProgress(40);
		// A value above 100 is dropped, leaving 40; its edge sits at 200*40*0.99/100 = 79.2, so x
		// 78 still shows the first frame.
		animated.setProgress(101.1f);
		assertEquals(40, animated.getProgress(), 0);
		assertShows(FRAME_1, drawn(animated), 78, 10);
	}

	@Test
	public void toggleListenerPausesAndRestartsTheAnimationOnlyInTheAnimatedBar() {
		TCToggleButton toggle = activity.findViewById(R.id.toggle);
		// The field is read directly, which this test can do only because it shares the bar's
		// package.
		AnimationDrawable animation = animated.progressAnimation;
		toggle.performClick();
		assertFalse(animation.isRunning());
		assertShows(PAUSE, drawn(animated), 50, 10);

		toggle.performClick();
		assertTrue(animation.isRunning());
		assertShows(FRAME_1, drawn(animated), 50, 10);
		// Advancing the main looper clock by 100 ms moves the restarted animation on to its second
		// frame.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertShows(FRAME_2, drawn(animated), 50, 10);

		still.pause();
		assertShows(STATIC_COVER, drawn(still), 50, 10);
		still.start();
		assertShows(STATIC_PROGRESS, drawn(still), 150, 10);
	}

	@Test
	public void aDrawableNamedInTheLayoutReplacesTheDefault() {
		// Stands for <com.tc.view.TCProgressBar app:pauseDrawable="@drawable/tc_on" .../> in an app's layout.
		TCProgressBar bar = new TCProgressBar(activity, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.layout_width, "200px")
				.addAttribute(android.R.attr.layout_height, "20px")
				.addAttribute(R.attr.pauseDrawable, "@drawable/tc_on").build());
		// A bar made outside a layout is measured and laid out by hand to 200 by 20, so drawn has
		// a size and the edge maths matches the example.
		bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
		bar.layout(0, 0, 200, 20);
		bar.setProgress(50);
		bar.pause();
		assertShows(ON, drawn(bar), 50, 10);
	}

	@Test
	public void aBarMadeInCodeFillsTheSizeItIsGiven() {
		TCProgressBar bar = new TCProgressBar(activity);
		bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
		bar.layout(0, 0, 200, 20);
		bar.setProgress(50);
		Bitmap pixels = drawn(bar);
		assertShows(FRAME_1, pixels, 97, 10);
		assertShows(COVER, pixels, 101, 10);
	}

	@Test
	public void releaseRecyclesTheBitmapTheBarShows() {
		Bitmap shown = ((BitmapDrawable) ((ImageView) animated.getChildAt(0)).getDrawable()).getBitmap();
		animated.release();
		assertTrue(shown.isRecycled());
	}
}
