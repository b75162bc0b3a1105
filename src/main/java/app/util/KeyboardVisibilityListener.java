/*
 * Infers on-screen keyboard opening and closing from changes in the visible height of an
 * activity's window. A global layout listener on the decor view compares each visible-frame height
 * with the last recorded one. It reports a shrink or growth of more than 200 pixels to the
 * listener, passing the difference. attachListener builds the instance and sets the listener in
 * one step.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityListener {

	private View decorView;

	/**
	 * Last accepted visible-frame height; zero means no layout has been seen, so the first layout
	 * only records a baseline.
	 */
	private int previousHeight;

	private KeyboardListener listener;

	public interface KeyboardListener {
		void onKeyboardOpened(int keyboardHeight);
		void onKeyboardClosed(int keyboardHeight);
	}

	public static void attachListener(Activity activity, KeyboardListener listener) {
		KeyboardVisibilityListener visibilityListener = new KeyboardVisibilityListener(activity);
		visibilityListener.setListener(listener);
	}

	public KeyboardVisibilityListener(final Activity context) {

		decorView = context.getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				final Rect rect = new Rect();
				decorView.getWindowVisibleDisplayFrame(rect);
				int height = rect.height();
				System.out.println(height + "");
				if (previousHeight == 0) {
					previousHeight = height;
					return;
				}
				// An unchanged height, common on unrelated relayouts, is ignored.
				if(previousHeight == height) return;
				int diff = previousHeight - height;
				// Example: 1800 to 1000 gives 800, reported as opened with 800. Changes of 200 or
				// less leave the baseline as it was, so small shifts add up until they pass the
				// threshold.
				if(diff > 200) {
					if (null != listener) {
						listener.onKeyboardOpened(diff);
					}
					previousHeight = height;
					return;
				}
				// Same test for growth: 1000 back to 1800 reports closed with 800.
				diff = height - previousHeight;
				if(diff > 200) {
					if (null != listener) {
						listener.onKeyboardClosed(diff);
					}
					previousHeight = height;
					return;
				}

			}
		});
	}

	private void setListener(KeyboardListener listener) {
		this.listener = listener;
	}
}
