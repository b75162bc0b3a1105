/*
 * Infers when the soft keyboard shows or hides from changes in the window's visible display
 * height, checked on every global layout of the decor view. The static observe method builds the
 * observer and attaches the listener that receives the size of each change.
 */
package ui.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 观测键盘收起弹起状态
 */
public class SoftKeyboardObserver {
    private View decorView;
    private KeyboardListener listener;
    /**
     * Last accepted visible height; 0 means no baseline has been recorded yet.
     */
    private int previousHeight;

    public SoftKeyboardObserver(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int height = rect.height();
                System.out.println("" + height);
                if (previousHeight == 0) {
                    previousHeight = height;
                    return;
                }

                if (previousHeight == height) {
                    return;
                }

                // A drop of more than 200 px reports shown with the size of the drop, and a rise
                // of more than 200 reports hidden. Smaller changes are ignored without moving the
                // baseline, so they add up until one crosses 200. Example: 1900 to 1100 reports
                // shown(800).
                if (previousHeight - height > 200) {
                    if (listener != null) {
                        listener.onKeyboardShown(previousHeight - height);
                    }
                    previousHeight = height;
                    return;
                }

                if (height - previousHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardHidden(height - previousHeight);
                    }
                    previousHeight = height;
                    return;
                }

            }
        });
    }

    /**
     * The layout listener is registered in the constructor and never removed, so the observer
     * stays attached to the activity's view tree; the listener is set right after.
     */
    public static void observe(Activity activity, KeyboardListener listener) {
        SoftKeyboardObserver observer = new SoftKeyboardObserver(activity);
        observer.setListener(listener);
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }


    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }
}
