// Stand-in for StateLayout (com.lxj.statelayout, not served by any registry): a layout that shows
// either its content (the views declared inside it) or an error message that runs the retry
// action when tapped.
package com.lxj.statelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class StateLayout extends FrameLayout {
    private TextView errorView;
    private Function1<? super View, Unit> mRetryAction;

    public StateLayout(Context context) {
        super(context);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Action for the retry of a failed load. */
    public void setMRetryAction(Function1<? super View, Unit> retryAction) {
        this.mRetryAction = retryAction;
    }

    public void showError() {
        if (errorView == null) {
            errorView = new TextView(getContext());
            errorView.setText("Loading failed. Tap to retry");
            errorView.setGravity(Gravity.CENTER);
            errorView.setOnClickListener(v -> {
                if (mRetryAction != null) {
                    mRetryAction.invoke(v);
                }
            });
            addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setContentVisibility(View.INVISIBLE);
        errorView.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        setContentVisibility(View.VISIBLE);
    }

    private void setContentVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != errorView) {
                child.setVisibility(visibility);
            }
        }
    }
}
