/*
 * A RecyclerView that takes no touch input: it never intercepts touches from its children and
 * never handles them itself, so the user cannot scroll it by touch.
 */
package com.evvedor.slideshow.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class NoScrollRecyclerVIew extends RecyclerView {

    public NoScrollRecyclerVIew(@NonNull Context context) {
        super(context);
    }

    public NoScrollRecyclerVIew(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollRecyclerVIew(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning false leaves every touch to the child views.
        return false;//禁止RecyclerView滑动
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false also means this view does not consume the gesture, so it goes back up to
        // the parent.
        return false;//禁止RecyclerView滑动
    }
}
