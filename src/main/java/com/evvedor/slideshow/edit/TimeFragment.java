/*
 * Maps a seek bar onto the two to ten second photo duration. The bar is first set from the
 * project's current duration. Later moves pass the mapped seconds to SeekPlaybackHandler, and
 * releasing the thumb logs an analytics event. The label shows the value as, for example, "5s".
 */
package com.evvedor.slideshow.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvedor.slideshow.R;

import analytics.EditPageEvents;
import app.slideshow.preview.SeekPlaybackHandler;
import app.slideshow.project.EditProject;
import slideshow.edit.callback.IntCallback;

/**
 * Duration menu page: a seek bar for the seconds every photo is shown. User moves go to
 * SeekPlaybackHandler, which stores them in the project and posts the new duration.
 */
public class TimeFragment extends MenuFragment implements IntCallback {
    // Same lower bound as the track's minus button, which refuses to go below two seconds.
    private static final int MIN_SECONDS = 2;
    /**
     * Upper end of the range. The bar's progress runs from 0 to MAX_SECONDS - MIN_SECONDS.
     */
    private static final int MAX_SECONDS = 10;

    private SeekBar seekBar;
    private TextView valueText;
    private SeekPlaybackHandler presenter;

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Progress is an offset from the minimum, so progress 3 becomes 5 seconds. fromUser is
            // passed on, so programmatic changes can be told apart from user drags.
            presenter.seekToSecond(progress + MIN_SECONDS, fromUser);
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Fires once per drag when the finger lifts, not for every progress step.
            EditPageEvents.changeDuration();
        }
    };

    private void initViews() {
        presenter = new SeekPlaybackHandler(this);
        valueText = getView().findViewById(R.id.time_value);
        seekBar = getView().findViewById(R.id.time_seekbar);
        // Sets the maximum to 8, giving nine positions that cover 2 to 10 seconds.
        seekBar.setMax(MAX_SECONDS - MIN_SECONDS);
        // Integer division truncates the duration, then the value is clamped. For example, 12500
        // ms becomes 12 and then 10, and 1500 ms becomes 1 and then 2.
        int seconds = Math.max(MIN_SECONDS, Math.min(MAX_SECONDS, EditProject.getInstance().getDurationMs() / 1000));
        seekBar.setProgress(seconds - MIN_SECONDS);
        // Sets the label directly, because the listener is not attached yet.
        onValueChanged(seconds);
        // The listener is attached after setProgress, so the initial position is never sent to the
        // handler as a seek.
        seekBar.setOnSeekBarChangeListener(seekListener);
    }

    @Override
    public void onValueChanged(int second) {
        valueText.setText(second + "s");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_time, container, false);
    }

    @Override
    public int getMenuId() {
        return R.drawable.menu_duration;
    }
}
