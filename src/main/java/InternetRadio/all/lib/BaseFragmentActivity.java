/*
 * Gives every activity one wait indicator: the first showWaitGIF creates a progress bar centred
 * over the content, and later calls only show or hide it.
 */
package InternetRadio.all.lib;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Base of the app's activities: one wait indicator over the content, shown while a page loads.
 */
public class BaseFragmentActivity extends Activity {
	private ProgressBar waitView;

	public void showWaitGIF() {
		// Created once, so repeated calls never add a second bar.
		if (waitView == null) {
			waitView = new ProgressBar(this);
			addContentView(waitView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		waitView.setVisibility(View.VISIBLE);
	}

	public void hideWaitGIF() {
		// Before the first show there is nothing to hide.
		if (waitView != null) {
			waitView.setVisibility(View.GONE);
		}
	}
}
