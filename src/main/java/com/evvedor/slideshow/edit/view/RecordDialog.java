/*
 * Shows an export progress bar and percentage. Each setProgress call cancels any running animation
 * and animates from the bar's current value to the new one over 300 ms. When that animation ends,
 * notifyArrived calls whichever confirm and complete listeners are waiting, once each. Setting a
 * listener while nothing animates fires the pending listeners at once.
 */
package com.evvedor.slideshow.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvedor.slideshow.R;

/**
 * Export progress dialog. setProgress moves the bar to the new value in a short animation; while
 * it runs, needsConfirm() is true and the listeners set then are called when the bar arrives.
 */
public class RecordDialog extends Dialog {
    private ProgressBar progressBar;
    private TextView percentView;
    private ValueAnimator animator;
    private OnConfirmListener confirmListener;
    private OnCompleteListener completeListener;

    public RecordDialog(@NonNull Context context) {
        super(context, R.style.AppDialogTheme);
        setContentView(R.layout.dialog_record);
        // Outside taps leave the dialog open while the export runs.
        setCanceledOnTouchOutside(false);
        progressBar = findViewById(R.id.record_progress);
        percentView = findViewById(R.id.record_percent);
    }

    public void setProgress(int progress) {
        // Starting from the value the bar shows now lets a new target continue from wherever a
        // cancelled animation stopped.
        int from = progressBar.getProgress();
        if (animator != null) {
            // Listeners are removed before cancel because cancelling a ValueAnimator also calls
            // onAnimationEnd. That would fire the waiting listeners before the bar reached the new
            // value.
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(from, progress);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                showProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reached only by an animation that ran to its end, since cancelled ones lose
                // their listeners first.
                notifyArrived();
            }
        });
        animator.start();
    }

    private void showProgress(int progress) {
        progressBar.setProgress(progress);
        percentView.setText(progress + "%");
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    /**
     * True while the bar is still moving, so the caller waits for it before closing the dialog.
     */
    public boolean needsConfirm() {
        return isAnimating();
    }

    public void setConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
        // With no animation running, the listener fires at once, together with any other listener
        // still waiting.
        if (!isAnimating()) {
            notifyArrived();
        }
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        completeListener = listener;
        if (!isAnimating()) {
            notifyArrived();
        }
    }

    /**
     * Both fields are cleared before either listener runs. So each fires at most once, and a
     * listener may set a new one without it being wiped.
     */
    private void notifyArrived() {
        OnConfirmListener confirm = confirmListener;
        OnCompleteListener complete = completeListener;
        confirmListener = null;
        completeListener = null;
        if (confirm != null) {
            confirm.onConfirm();
        }
        if (complete != null) {
            complete.onComplete();
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnCompleteListener {
        void onComplete();
    }
}
