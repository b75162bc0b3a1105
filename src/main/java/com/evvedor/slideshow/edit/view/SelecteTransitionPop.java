/*
 * Bottom popup that lists transitions horizontally and assigns the tapped one to the photo at
 * segmentIndex in EditProject. onCreate reads the music volume, then initViews builds the list,
 * adapter and seek bar, and only then does initData start a TransitionLoadTask whose callback
 * fills that adapter. Tapping a transition stores it on the photo, applies a TextHolder for the
 * photo's path and a TransitionHolder for the transition, then dismisses. Close and back only
 * dismiss.
 */
package com.evvedor.slideshow.edit.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.edit.bean.transition.Transition;
import com.xw.repo.BubbleSeekBar;

import java.util.List;

import app.edit.adapter.TransitionAdapter;

import holder.TransitionHolder;

import content.loader.TransitionLoadTask;

import app.photo.model.TextHolder;

import app.slideshow.project.EditProject;

import app.task.TaskRunner;

import tracking.ClickTracker;

public class SelecteTransitionPop extends BottomPopupView implements View.OnClickListener {

    private Activity activity;

    private RecyclerView transitionList;

    private TransitionAdapter transitionAdapter;

    private TransitionLoadTask transitionLoader;

    private ImageView closeButton;

    private BubbleSeekBar progressSeekBar;

    private int segmentIndex;


    private AudioManager audioManager;

    private int maxVolume;

    private int currentVolume;

    /**
     * The context is cast directly, so it must be an Activity. segmentIndex must be a valid index
     * into EditProject's photos by the time a transition is tapped.
     */
    public SelecteTransitionPop(@NonNull Context context, int segmentIndex) {
        super(context);
        activity = (Activity) context;
        this.segmentIndex = segmentIndex;
    }

    /**
     * Runs when the loader succeeds and replaces the adapter's list, so the adapter must already
     * exist. initViews creates it before initData starts loading.
     */
    private TaskRunner.Callback<List<Transition>> loaderCallback = new TaskRunner.Callback<List<Transition>>() {
        @Override
        public void onSuccess(List<Transition> value) {
            transitionAdapter.setTransitions(value);
        }
    };

    private void initData() {
        transitionLoader = new TransitionLoadTask();
        transitionLoader.setCallback(loaderCallback);
        loadTransitions();
        // The loader and the list share this one adapter object, so loaded transitions reach the
        // displayed list whether they arrive before or after this line.
        transitionList.setAdapter(transitionAdapter);
    }

    private void initViews() {
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        transitionList = findViewById(R.id.effect_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // Horizontal orientation makes the transitions scroll sideways in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        transitionList.setLayoutManager(layoutManager);
        transitionAdapter = new TransitionAdapter(
                activity, new TransitionAdapter.OnTransitionClickListener() {
            @Override
            public void onTransitionClick(int position) {
                // The position indexes the adapter's current transitions, which are the list most
                // recently delivered by the loader.
                Transition transition = transitionAdapter.transitions.get(position);
                // The choice is written straight into the shared EditProject photo. The two
                // holders are then applied in order before the popup closes.
                EditProject.getInstance().photos.get(segmentIndex).transition = transition;
                new TextHolder(EditProject.getInstance().photos.get(segmentIndex).path).apply();
                TransitionHolder transitionHolder =  new TransitionHolder();
                transitionHolder.setTransition(transition);
                transitionHolder.apply();
                dismiss();
            }
        });
        progressSeekBar = findViewById(R.id.progressSeekBar);
        // The seek bar starts at 1. Its listener methods are empty, so moving it changes nothing
        // outside the bar.
        progressSeekBar.setProgress(1);
        progressSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });
    }

    /**
     * Starts the loader only when isFinished allows it.
     */
    private void loadTransitions() {
        // execute is skipped while isFinished reports false, so a loader that has not finished is
        // not started again.
        if (!transitionLoader.isFinished()) {
            return;
        }
        transitionLoader.execute();
    }

    @Override
    protected boolean onBackPressed() {
        dismiss();
        // Returning true marks back as handled, so the only effect is that the popup dismisses
        // itself.
        return true;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.activity_select_transittion;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The maximum and current music-stream volume are read once here and kept in fields.
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        initViews();
        initData();
    }

    @Override
    public void onClick(View view) {
        ClickTracker.trackClick(view);
        int id = view.getId();
        if (id == R.id.close) {
            dismiss();
        }
    }

}
