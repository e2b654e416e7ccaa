/*
 * Inflates the example layout, sets both progress bars to 50 and wires the toggle so that checking
 * it pauses the animated bar and unchecking restarts it. The static bar gets only its initial
 * progress.
 */
package com.tc.example;

import android.app.Activity;
import android.os.Bundle;

import com.tc.view.TCProgressBar;
import com.tc.view.TCToggleButton;
import com.touchchina.ui.R;

/**
 * Places both bars and the toggle as an app would; the toggle pauses and restarts the animated bar.
 */
public class ExampleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.example);
		final TCProgressBar animatedBar = (TCProgressBar) findViewById(R.id.animated_bar);
		TCProgressBar staticBar = (TCProgressBar) findViewById(R.id.static_bar);
		TCToggleButton toggle = (TCToggleButton) findViewById(R.id.toggle);
		// Set before the first measure; the tests expect its edge at x 99 of the 200-wide bar.
		animatedBar.setProgress(50);
		staticBar.setProgress(50);
		toggle.setOnTCToggleChangedListner(new TCToggleButton.TCToggleChangedListner() {
			@Override
			public void onCheckedChanged(boolean isChecked, boolean fromUser) {
				if (isChecked) {
					animatedBar.pause();
				} else {
					animatedBar.start();
				}
			}
		});
	}
}
