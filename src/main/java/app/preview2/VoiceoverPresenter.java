/*
 * Runs a voice-over screen: it drives a PreviewPresenter video player, records audio with
 * AudioRecorder and replays the recording with a MediaPlayer. It also pulls thumbnail frames on a
 * background thread and delivers them to a FrameListener through a Handler. Toolbar ids routed
 * through onToolbarAction trigger back, record, done, delete and play. A recording becomes
 * selectedMusic only in saveRecording, which also gives it to the video player; done returns it to
 * the calling activity. initPlayer must run before any method that touches playerController, and
 * release stops frame extraction by nulling handler under the same lock the worker thread checks.
 */
package app.preview2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.ptv.player.PreviewPresenter;
import com.evvedor.slideshow.ptv.v.NomalMessageDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.media.CrashReporter;
import contract.ActivityHost;
import app.nav.Navigator;
import app.ui.AudioRecorder;

public class VoiceoverPresenter {
    /**
     * Shared by the extraction thread and the main thread; additions and release both hold the
     * lock on this.
     */
    private List<Bitmap> frames = new ArrayList<>();
    /**
     * One frame per whole second of video; frameRunnable compares it with frames.size() to report
     * completion.
     */
    private int frameCount = 0;
    private PreviewPresenter playerController;
    private AudioRecorder recorder;
    private MediaPlayer mediaPlayer;
    private String voicePath;
    /**
     * Bound to the looper of the thread that builds this presenter; release sets it to null as the
     * signal for the extraction thread to stop.
     */
    private Handler handler = new Handler();
    private Music selectedMusic;
    private ActivityHost view;
    private Navigator navigator;
    FrameListener listener;

    public VoiceoverPresenter(ActivityHost view, Navigator navigator, FrameListener listener) {
        this.view=view;
        this.navigator = navigator;
        this.listener=listener;
    }

    public interface FrameListener{
        void onFramesChanged(List<Bitmap> frames,boolean finished);
    }

    /**
     * Recycles each bitmap that is still alive and then empties the list; runs before a new
     * extraction and in release.
     */
    private void recycleFrames() {
        if(!frames.isEmpty()){
            for(Bitmap bitmap:frames){
                if(!bitmap.isRecycled())bitmap.recycle();
            }
        }
        frames.clear();
    }

    private void confirmBack() {
        // Exiting during a recording asks first: the negative button leaves without saving, and
        // the positive button has no listener, so it only keeps the user recording.
        if (recorder != null && recorder.isRecording()) {
            new NomalMessageDialog(view.getActivity())
                    .setMessage(view.getActivity().getString(R.string.str_exit_without_save_voiceover))
                    .setNegativeButton(view.getActivity().getString(R.string.str_exit_edit),false, new NomalMessageDialog.OnNegativeListener() {
                        @Override
                        public void onNegativeClick(NomalMessageDialog dialog) {
                            navigator.finish();
                        }
                    })
                    .setPositiveButton(view.getActivity().getString(R.string.str_continue_record), true, null)
                    .showSafely();
        } else {
            navigator.finish();
        }
    }

    private void finishRecording() {
        saveRecording(true);
        view.onRecordingStopped();
    }

    /**
     * Returns silently for an empty path or a file that is missing, unreadable, a directory,
     * hidden or zero-length.
     */
    private void playPreview(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists() || !file.canRead() || file.isDirectory() || file.isHidden() || file.length() <= 0) {
            return;
        }
        // An existing player is only resumed, which keeps its position; resetPlayer and
        // saveRecording null it to force a fresh load.
        if (mediaPlayer != null) {
            mediaPlayer.start();
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setVolume(1.0f, 1.0f);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare is synchronous, so this blocks the calling thread until the file is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            // On any failure the half-built player is released, so the next call starts over.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            e.printStackTrace();
            CrashReporter.reportError(e);
        }
    }

    private void returnSelectedMusic() {
        Intent intent = new Intent();
        // Hands the recording back to the caller under the key "SELECTED_VOICEOVER" with
        // RESULT_OK, then closes the screen.
        intent.putExtra("SELECTED_VOICEOVER", selectedMusic);
        view.getActivity().setResult(Activity.RESULT_OK, intent);
        navigator.finish();
    }

    private void confirmDelete() {
        new NomalMessageDialog(navigator.getActivity())
                .setMessage(navigator.getActivity().getString(R.string.str_delete_voiceover))
                .setNegativeButton(navigator.getActivity().getString(R.string.str_cancel),false,new NomalMessageDialog.OnNegativeListener() {
                    @Override
                    public void onNegativeClick(NomalMessageDialog dialog) {
                        // The negative button's callback discards the voice-over: it clears the
                        // selection, stops both players and resets the UI; the positive callback
                        // is empty.
                        selectedMusic=null;
                        resetPlayer();
                        view.resetUi();
                    }
                })
                .setPositiveButton(navigator.getActivity().getString(R.string.str_load_music_again), true, new NomalMessageDialog.OnPositiveListener() {
                    @Override
                    public void onPositiveClick(NomalMessageDialog dialog) {

                    }
                })
                .showSafely();
    }

    public PreviewPresenter getPlayer() {
        return playerController;
    }

    public Music getSelectedMusic() {
        return selectedMusic;
    }

    public void initPlayer(Intent intent) {
        playerController = new PreviewPresenter(navigator);
        playerController.loadVideo(intent,false);
    }

    public void release() {
        // Held while the handler is torn down, so the extraction thread either finishes its
        // current add first or sees a null handler and stops.
        synchronized (this) {
            recycleFrames();
            playerController.pausePlayback();
            if (handler != null) {
                // Drops frameRunnable posts that have not run yet, so the listener is not called
                // after release.
                handler.removeCallbacks(frameRunnable);
                frameRunnable = null;
                handler = null;
            }
        }
        // The MediaPlayer is released outside the lock because the worker thread never touches it.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void pausePlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        playerController.pause();
        navigator.releaseScreenLock();
    }

    public void stopIfRecording() {
        if (recorder != null && recorder.isRecording()) {
            finishRecording();
        }
    }

    /**
     * Frees the voice-over player so the next play reloads from the start, and rewinds the video
     * to 0.
     */
    public void resetPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playerController.stopPlayback();
        playerController.seekTo(0);
    }

    public void onToolbarAction(int id) {
        switch (id) {
            case R.id.back:
                confirmBack();
                break;
            case R.id.record_ibtn:
                startRecording();
                break;
            case R.id.done_ibtn:
                // Done and play do nothing until saveRecording has produced selectedMusic.
                if (selectedMusic != null) {
                    returnSelectedMusic();
                }
                break;
            case R.id.delete_ibtn:
                confirmDelete();
                break;
            case R.id.play_ibtn:
                if (selectedMusic != null) {
                    // Play toggles on the video's state: a playing video pauses both tracks,
                    // otherwise both resume together.
                    if (playerController.isPlaying()) {
                        pausePlayback();
                    } else {
                        playerController.resumePlayback();
                        playPreview(voicePath);
                        view.refreshPreview();
                    }
                }
                break;
        }
    }

    public void extractFrames(final String path) {
        recycleFrames();
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                int dur = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                // For example, a duration of 4500 ms gives 4 frames at 0, 1, 2 and 3 s; anything
                // under 1000 ms gives none.
                frameCount = dur / 1000;
                for (int i = 0; i < frameCount; i++) {
                    System.nanoTime();
                    // getFrameAtTime takes microseconds, so i * 1,000,000 is second i.
                    Bitmap originalBitmap = retriever.getFrameAtTime(i * 1000L * 1000);
                    //首帧保持原尺寸，其余帧缩小为1/8
                    Bitmap bitmap;
                    // The first frame keeps its full size and every later frame is cut to 1/8 of
                    // each side; the full-size source is recycled right after.
                    if(i==0)bitmap = Bitmap.createScaledBitmap(originalBitmap, (originalBitmap.getWidth()),
                            (originalBitmap.getHeight()), false);
                    else bitmap = Bitmap.createScaledBitmap(originalBitmap, (originalBitmap.getWidth() / 8),
                            (originalBitmap.getHeight() / 8), false);

                    originalBitmap.recycle();
                    synchronized (VoiceoverPresenter.this) {
                        // A null handler means release already ran, so this frame is recycled and
                        // extraction stops.
                        if (handler == null) {
                            bitmap.recycle();
                            break;
                        }
                        frames.add(bitmap);
                        System.nanoTime();
                        // One post per frame; a post may run after more frames have been added, so
                        // the listener sees the list as it stands when the post runs.
                        handler.post(frameRunnable);
                    }
                }
                try {
                    retriever.release();
                } catch (IOException ex) {
                }
            }
        }).start();
    }

    Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            // Passes the live list, not a copy; finished is true once all frameCount frames are
            // in.
            if(listener!=null)listener.onFramesChanged(frames,frameCount==frames.size());
        }
    };

    public void startRecording() {
        // A second tap while recording is ignored; an existing recorder is reused, otherwise one
        // is created.
        if (recorder != null && recorder.isRecording()) {
            return;
        }
        if (recorder == null) {
            recorder = new AudioRecorder();
        }
        navigator.keepScreenOn();
        // Toggling the video here makes it play along while the voice is recorded.
        playerController.togglePlayback();
        recorder.start();
        view.onRecordingStarted();
    }

    public void saveRecording(boolean isCompleted) {
        if (recorder != null) {
            // The output path is read before stop, and the recorder is nulled at the end so the
            // next startRecording creates a new one.
            voicePath = recorder.getOutputPath();
            recorder.stop();
            // Any MediaPlayer holding an older take is freed so that playPreview loads the new
            // file.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            playerController.pause();
            selectedMusic = new Music();
            selectedMusic.setPath(recorder.getOutputPath());
            playerController.setMusic(selectedMusic);
            recorder = null;
        }
    }

}
