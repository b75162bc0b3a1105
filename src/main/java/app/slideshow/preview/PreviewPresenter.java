/*
 * Drives a slideshow preview screen. It reads the photo list from the launching intent, then wires
 * a playback controller, a recorder and a record presenter, and passes their state to the
 * TransitionView. After construction, prepare must be called: it starts the recorder paused, loads
 * music and transitions, and registers the project listener; release undoes this work. Transitions
 * are chosen per position and stored in the EditProject singleton, and the preview then replays
 * from a start time summed over the earlier transitions. The started and stopped flags and a
 * main-thread Handler coordinate play/pause toggling and delayed resumes.
 */
package app.slideshow.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import analytics.EditPageEvents;
import slideshow.edit.callback.TransitionView;
import processor.CanvasProcessor;
import com.blankj.utilcode.util.LogUtils;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.edit.bean.EmoticonSticker;
import com.evvedor.slideshow.edit.bean.GiphySticker;
import com.evvedor.slideshow.edit.bean.TextSticker;
import com.evvedor.slideshow.edit.bean.transition.CircleTransition;
import com.evvedor.slideshow.edit.bean.transition.CrossTransition;
import com.evvedor.slideshow.edit.bean.transition.CustomTransition;
import com.evvedor.slideshow.edit.bean.transition.DownCubeTransition;
import com.evvedor.slideshow.edit.bean.transition.DynamicTransition;
import com.evvedor.slideshow.edit.bean.transition.FadeTransition;
import com.evvedor.slideshow.edit.bean.transition.FanTransition;
import com.evvedor.slideshow.edit.bean.transition.LadderTransition;
import com.evvedor.slideshow.edit.bean.transition.LeftConbineTransition;
import com.evvedor.slideshow.edit.bean.transition.LeftCubeTransition;
import com.evvedor.slideshow.edit.bean.transition.LeftRotationTransition;
import com.evvedor.slideshow.edit.bean.transition.NoneTransition;
import com.evvedor.slideshow.edit.bean.transition.PopTransition;
import com.evvedor.slideshow.edit.bean.transition.PushTransition;
import com.evvedor.slideshow.edit.bean.transition.RightShuttersTransition;
import com.evvedor.slideshow.edit.bean.transition.Transition;
import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.photo.bean.Photo;
import com.evvedor.slideshow.record.frame.recorder.ShowRecorder;

import holder.PreviewRefreshHolder;
import holder.TransitionStateHolder;
import content.loader.TransitionLoadTask;
import app.slideshow.project.EditProject;
import app.slideshow.storage.CacheDirs;
import app.task.TaskRunner;
import app.util2.AssetCopier;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PreviewPresenter {

    /**
     * Set only by setVolume and read in onIndexChanged, which forwards both values to the playback
     * controller.
     */
    private int maxVolume;
    private int currentVolume;
    private List<Photo> photos;
    /**
     * Receives the result of loadTransitionsTask and hands the list straight to the view.
     */
    private TaskRunner.Callback<List<Transition>> transitionCallback = new TaskRunner.Callback<List<Transition>>() {
        @Override
        public void onSuccess(List<Transition> transitions) {
            view.showTransitions(transitions);
        }
    };
    private PhotoPreviewPresenter photoData;
    private RecordController recordController;
    private TransitionView view;
    private VideoRecordPresenter recordPresenter;
    private PlayPresenter playbackController;
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread.
     */
    private Handler handler;
    /**
     * Registered with the EditProject singleton in prepare, so it hears index changes and clears
     * for the whole project.
     */
    private EditProject.ProjectListener playListener = new EditProject.ProjectListener() {
        @Override
        public void onIndexChanged(int newIndex) {
            view.showPlayingState();
            // Uses the volumes last passed to setVolume; both values are 0 until that is called.
            playbackController.reportProgress(newIndex, maxVolume, currentVolume);
        }

        @Override
        public void onCleared() {
            view.showPausedState();
            playbackController.pause();
        }

        @Override
        public void onProgress(float value, int total) {
            LogUtils.d("play photo progress: " + value + "  totalDuration: " + total);
        }
    };
    /**
     * Offset passed to seekTo in resetAndPlay; setTransitionAt recomputes it as the summed length
     * of all transitions before the selected index.
     */
    private int transitionStartTime;
    /**
     * Lets the RecordController pull the current canvas processors and hand its ShowRecorder back
     * to the view.
     */
    private RecordController.RecordHost recorderListener = new RecordController.RecordHost() {
        @Override
        public List<CanvasProcessor> getEffectItems() {
            return photoData.getProcessors();
        }

        @Override
        public void attachRecorder(ShowRecorder showRecorder) {
            view.setRecorder(showRecorder);
        }
    };
    /**
     * Guards startPlayback and pausePlayback so that each acts only on a real state change;
     * resetAndPlay clears it, and prepareRecorder sets it.
     */
    private boolean started;
    /**
     * Set by lockPlayback and lockAndRelease, cleared by unlockAndResume; while it is true,
     * autoPlayTask and autoResume return without acting.
     */
    private boolean stopped;
    private TransitionLoadTask loadTransitionsTask;
    private Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (stopped) {
                return;
            }
            resetAndPlay();
        }
    };
    /**
     * Posted by unlockAndResume and removed by togglePlayPause and release, so a pending resume
     * never fires after a manual toggle or teardown.
     */
    private Runnable resumeTask = new Runnable() {
        @Override
        public void run() {
            autoResume();
        }
    };
    /**
     * Returns null for text and emoticon stickers and an empty list for Giphy stickers, so the
     * record presenter only receives real processors and the activity.
     */
    private VideoRecordPresenter.RecordView stickerProvider = new VideoRecordPresenter.RecordView() {
        @Override
        public List<TextSticker> getTextStickers() {
            return null;
        }

        @Override
        public List<EmoticonSticker> getEmoticonStickers() {
            return null;
        }

        @Override
        public List<GiphySticker> getGiphyStickers() {
            return new ArrayList<>();
        }

        @Override
        public List<CanvasProcessor> getProcessors() {
            return photoData.getProcessors();
        }

        @Override
        public Activity getActivity() {
            return view.getActivity();
        }
    };

    public PreviewPresenter(TransitionView view, Intent intent) {
        this.view = view;
        Serializable ser = intent.getSerializableExtra("PHOTO_LIST");
        // When the extra is absent, the method returns here and every other field stays null, so
        // the methods that use those fields depend on PHOTO_LIST being present.
        if (ser == null) {
            return;
        }

        photos = (List<Photo>) ser;
        photoData = new PhotoPreviewPresenter(intent, true);

        playbackController = new PlayPresenter();
        recordController = new RecordController(recorderListener, true);
        recordPresenter = new VideoRecordPresenter(stickerProvider);
        handler = new Handler(Looper.getMainLooper());
        loadTransitionsTask = new TransitionLoadTask();
        loadTransitionsTask.setCallback(transitionCallback);
    }

    /**
     * Returns at once if started is already set; otherwise it sets the flag, shows the paused
     * state, pauses the recorder and starts the playback controller.
     */
    private void startPlayback() {
        if (started) {
            return;
        }
        started = true;
        view.showPausedState();
        recordController.pause();
        playbackController.play();
    }

    /**
     * Mirror of startPlayback: it acts only when started is set, then clears the flag and resumes
     * or starts the recorder.
     */
    private void pausePlayback() {
        if (!started) {
            return;
        }

        started = false;
        view.showPlayingState();
        recordController.resumeOrStart();
        playbackController.stop();
    }

    /**
     * Stops both players first, so recording restarts from a clean state. It then seeks to
     * transitionStartTime before signalling playback completion.
     */
    private void resetAndPlay() {
        releasePlayers();

        started = false;
        recordController.startRecording();
        playbackController.seekTo(transitionStartTime);
        playbackController.onPlaybackComplete();
    }

    private void releasePlayers() {
        recordController.stopRecording();
        playbackController.pause();
    }

    private void refreshView() {
        view.refresh();
    }

    /**
     * Copies the selected transition's animation duration to every transition in the project map,
     * then reapplies the custom transition and logs the apply-all event.
     */
    private void applyAnimationDuration() {
        int duration = view.getSelectedTransition().getAnimationDuration();
        Map<Integer, Transition> transitions = EditProject.getInstance().getTransitions();
        for (Map.Entry<Integer, Transition> entry : transitions.entrySet()) {
            entry.getValue().setAnimationDuration(duration);
        }
        applyCustomTransition();
        EditPageEvents.clickApplyAll();
    }

    /**
     * Holds the presenter's monitor, the same lock taken in autoResume, so a resume cannot reset
     * playback while this is running. It sets the project mode to -1, sends a disabled state
     * holder carrying a CustomTransition sized to the project duration, refreshes the preview, and
     * stores the same transition as the outro.
     */
    private synchronized void applyCustomTransition() {
        EditProject.getInstance().setMode(-1);

        TransitionStateHolder stateHolder = new TransitionStateHolder();
        stateHolder.setEnabled(false);
        CustomTransition trans = new CustomTransition();
        trans.setDuration(EditProject.getInstance().getDurationMs());
        stateHolder.setTransition(trans);
        stateHolder.execute();

        PreviewRefreshHolder refreshHolder = new PreviewRefreshHolder();
        refreshHolder.execute();

        EditProject.getInstance().setOutroTransition(trans);

        view.refresh();
    }

    private void applyCustomTransitionAndRefresh() {
        applyCustomTransition();
        EditPageEvents.clickSave();
    }

    /**
     * Maps view ids to actions; any id not listed is ignored.
     */
    public void onButtonClick(int id) {
        switch (id) {
            case 2131361999:
                refreshView();
                break;
            case 2131362432:
                applyAnimationDuration();
                break;
            case 2131362815:
                applyCustomTransition();
                break;
            case 2131362349:
                applyCustomTransitionAndRefresh();
                break;
            case 2131362856:
                togglePlayPause();
                break;
        }
    }

    public void setVolume(int maxVolume, int currentVolume) {
        this.maxVolume = maxVolume;
        this.currentVolume = currentVolume;
    }

    /**
     * Each nested step is posted 10 ms after the previous one, so the recorder starts and pauses
     * before the final reset replays from the start.
     */
    public void restartWithTransition() {
        // Does nothing when started is already set, which is the case right after prepare.
        startPlayback();
        view.showPlayingState();

        CustomTransition trans = new CustomTransition();
        trans.setDuration(EditProject.getInstance().getDurationMs());
        photoData.applyTransition(trans);

        // Both steps are posted to the main handler, so this method returns before the recorder
        // restarts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recordController.startRecording();
                recordController.pause();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetAndPlay();
                    }
                }, 10);
            }
        }, 10);
    }

    /**
     * Skips the reset while playback is locked or while the record presenter reports an active
     * recording, so a delayed resume cannot interrupt an export.
     */
    private void autoResume() {
        synchronized (PreviewPresenter.this) {
            if (stopped) {
                return;
            }

            if (recordPresenter.isRecording()) {
                return;
            }

            resetAndPlay();
        }
    }

    /**
     * When the project has no music, the bundled asset is copied once into the cache's Music
     * folder and wrapped in a new Music object. A project music entry with an empty path becomes
     * null, so both the preview player and the recorder receive null.
     */
    private void prepareMusic() {
        Music music = EditProject.getInstance().getMusic();
        if (music == null) {
            // Files that are already present are reused, so the asset copy only happens on the
            // first preview.
            File musicFile = new File(CacheDirs.getSubDir(""), "Music/A_Little_Story.aac");
            File musicDir = musicFile.getParentFile();
            if (!musicDir.exists()) {
                musicDir.mkdirs();
            }

            if (!musicFile.exists()) {
                AssetCopier.copyAsset("Music/A_Little_Story.aac", musicFile, SlideshowApplication.getAppContext().getAssets());
            }

            music = new Music();
            music.setPath(musicFile.getAbsolutePath());
        } else if (TextUtils.isEmpty(music.getPath())) {
            music = null;
        }
        playbackController.loadPreviewMusic(music);
        recordPresenter.setRecordMusic(music);
    }

    /**
     * The recorder is started and then paused immediately, so it holds a live session without
     * advancing; started is set so that the next toggle goes through pausePlayback.
     */
    private void prepareRecorder() {
        if (recordController == null) {
            recordController = new RecordController(recorderListener, true);
        }

        recordController.startRecording();
        recordController.pause();
        started = true;

        view.showPausedState();
    }

    /**
     * Order matters: the recorder must exist before music is loaded into the record presenter and
     * before the view receives the photos.
     */
    public void prepare() {
        prepareRecorder();
        prepareMusic();
        loadTransitions();

        view.setPhotos(photos);
        EditProject.getInstance().addListener(playListener);
    }

    /**
     * Skips the call when the task does not report itself finished, so a load that is still
     * running is not started again.
     */
    private void loadTransitions() {
        if (!loadTransitionsTask.isFinished()) {
            return;
        }
        loadTransitionsTask.execute();
    }

    /**
     * The pending resume and auto-play runnables are removed first, so neither fires on players
     * that are being torn down.
     */
    public void release() {
        handler.removeCallbacks(resumeTask);
        handler.removeCallbacks(autoPlayTask);

        recordController.stopRecording();
        playbackController.pause();
        photoData.release();
        recordController.prepare();
        recordPresenter.release();
    }

    /**
     * category must be one of 0 to 13, because setDuration is called on the result without a null
     * check. Each transition gets the project's duration in milliseconds and is stored at position
     * before the preview restarts.
     */
    public void setTransition(int position, int category) {
        Transition transition = null;
        if (category == 8) {
            transition = new FadeTransition();
        } else if (category == 9) {
            transition = new PushTransition();
        } else if (category == 10) {
            transition = new DynamicTransition();
        } else if (category == 11) {
            transition = new PopTransition();
        } else if (category == 12) {
            transition = new FanTransition();
        } else if (category == 0) {
            transition = new LeftCubeTransition();
        } else if (category == 1) {
            transition = new DownCubeTransition();
        } else if (category == 2) {
            transition = new CircleTransition();
        } else if (category == 3) {
            transition = new CrossTransition();
        } else if (category == 4) {
            transition = new LadderTransition();
        } else if (category == 5) {
            transition = new LeftConbineTransition();
        } else if (category == 6) {
            transition = new RightShuttersTransition();
        } else if (category == 7) {
            transition = new LeftRotationTransition();
        } else if (category == 13) {
            transition = new NoneTransition();
        }
        transition.setDuration(EditProject.getInstance().getDurationMs());
        EditProject.getInstance().putTransition(position, transition);
        view.onTransitionChanged();
        restartWithTransition();
    }

    /**
     * Makes index current, selects its transition in the view, optionally restarts, and then
     * recomputes the seek offset.
     */
    public void setTransitionAt(int index, boolean restart) {
        EditProject.getInstance().setCurrentIndex(index);
        Transition transition = EditProject.getInstance().getTransition(index);
        view.selectTransition(index, transition);
        // restartWithTransition defers resetAndPlay through the handler, so on the main thread the
        // seek uses the start time computed below.
        if (restart) {
            restartWithTransition();
        }

        // Example: with index 2 and two earlier transitions, each with duration 2000 and animation
        // duration 500, the result is 2500 + 2500 = 5000; index 0 gives 0.
        transitionStartTime = 0;
        for (int i = 0; i < index; i++) {
            Transition transition2 = EditProject.getInstance().getTransition(i);
            transitionStartTime += transition2.getDuration() + transition2.getAnimationDuration();
        }

    }

    /**
     * A manual toggle cancels any pending auto-resume. If the recorder is not recording, the
     * toggle restarts everything instead of flipping state.
     */
    private void togglePlayPause() {
        handler.removeCallbacks(resumeTask);
        if (!recordController.isRecording()) {
            resetAndPlay();
            return;
        }

        if (started) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    /**
     * Locks out the auto-resume paths, then forces the started state.
     */
    public void lockPlayback() {
        stopped = true;
        startPlayback();
    }

    /**
     * The resume runs 1000 ms later and still does nothing if playback has been locked again or a
     * recording is active.
     */
    public void unlockAndResume() {
        stopped = false;
        handler.postDelayed(resumeTask, 1000);
    }

    /**
     * Unlike lockPlayback, this also stops the recorder and pauses playback.
     */
    public void lockAndRelease() {
        stopped = true;
        releasePlayers();
    }
}
