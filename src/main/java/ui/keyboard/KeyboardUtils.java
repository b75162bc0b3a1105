/*
 * Static helpers that hide or show the soft keyboard through the InputMethodManager obtained from
 * the view's context.
 */
package ui.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘控制工具类
 */
public class KeyboardUtils {
	/**
	 * 隐藏键盘
	 */
	public static void hideKeyboard(Activity activity, View view) {
		// 隐藏虚拟键盘
		InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		if (inputMethodManager != null) {
			// Hides using the window token of the activity's decor view, so the given view only
			// supplies the context.
			inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	/**
	 * 显示键盘
	 */
	public static void showKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		if (inputMethodManager != null) {
			// Focus is requested first so the view is the input target when showSoftInput is
			// called.
			view.requestFocus();
			inputMethodManager.showSoftInput(view, 0);
		}
	}
}
