/*
 * Drives a screen that picks a soundtrack for a video from three tabs and returns one chosen path
 * to the calling activity. init reads the Video extra and builds a PreviewPresenter. Each
 * successful save from that presenter appends a video path to selectedPaths. musicSource records
 * which tab produced the latest result. Activity results, tab changes and clicks are forwarded
 * here. The save click deletes the record directory and the saved paths that will not be returned,
 * then sets RESULT_OK with "EDIT_MUSIC" and closes the host. init must run before the other public
 * methods, since they use videoChooser.
 */
package com.evvedor.slideshow.ptv.player;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.music.MusicCategoryActivity;
import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.ptv.v.NomalMessageDialog;
import com.evvedor.slideshow.ptv.v.VoiceoverActivity;
import com.evvedor.slideshow.video.bean.Video;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import app.reactive.ValueObserver;

import app.media.MediaPaths;
import app.rx.schedulers.RxSchedulers;
import app.util2.FileNotifier;
import app.util2.MediaDirs;
import app.util2.PermissionHelper;

import events.MediaChangedEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import contract.AddMusicView;
import contract.Navigator;

public class AddMusicPresenter {

    /**
     * Supplies the Activity used for results, dialogs and file notifications; close() ends the
     * screen once returnResult has set the result.
     */
    private Navigator host;
    private AddMusicView view;
    private PreviewPresenter videoChooser;
    /**
     * 0 after a Music result for request 10008, 1 once tab 1 is chosen, 2 after a Music result for
     * request 10003; starts at 0. It decides which saved paths are deleted and which path is
     * returned.
     */
    private int musicSource;
    /**
     * Appended in save order on the UI thread. When musicSource is not 1, the last entry is the
     * path returned, so it alone survives cleanup.
     */
    private List<String> selectedPaths = new ArrayList<>();
    /**
     * The video from the "VIDEO" extra; its path is returned when musicSource is 1 or nothing was
     * saved.
     */
    private Video video;

    public AddMusicPresenter(AddMusicView view, Navigator host) {
        this.view = view;
        this.host = host;
    }

    /**
     * Deletion runs on the io scheduler and the result is handled on the main thread. Both
     * onComplete and onError reach returnResult, so a result is set either way.
     */
    private void deleteCachedFiles() {
        Observable.create(new ObservableOnSubscribe<Object>() {

            // Only existing files are deleted. Each deletion is followed by a change notification
            // for the path and a posted MediaChangedEvent.
            private void deleteFile(String path) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                    FileNotifier.notifyChanged(host.getActivity(),file.getPath());
                    new MediaChangedEvent().post();
                }
            }

            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // The whole parent directory of the record file path is removed, not just the file
                // itself.
                File file = new File(new File(MediaPaths.getRecordFilePath()).getParent());
                if (file.exists()) {
                    MediaDirs.deleteRecursively(file);
                }

                if (selectedPaths.isEmpty()) {
                    emitter.onComplete();
                } else {
                    // With musicSource 1 every saved path is deleted, which matches returnResult
                    // returning the original video's path in that case.
                    if (musicSource == 1) {
                        for (String path : selectedPaths) {
                            deleteFile(path);
                        }
                    } else {
                        // Otherwise the last saved path is kept because returnResult returns it.
                        // For example, three saved paths delete indices 0 and 1 and keep index 2,
                        // and a single saved path deletes nothing.
                        if (selectedPaths.size() > 1) {
                            for (int i = 0; i < selectedPaths.size() - 1; i++) {
                                String path = selectedPaths.get(i);
                                deleteFile(path);
                            }
                        }
                    }
                    emitter.onComplete();
                }
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ValueObserver<Object>() {
                    // The Disposable is not stored, so this cleanup cannot be cancelled once
                    // started.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object list) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnResult();
                    }

                    @Override
                    public void onComplete() {
                        returnResult();
                    }
                });
    }

    private void openVoiceover() {
        VoiceoverActivity.start(view.getActivity(), video, 3);
    }

    /**
     * With musicSource 2 and selectedPaths [a, b] the result is "b". With musicSource 1, or with
     * an empty list, it is video.getPath(). Loading is hidden before the host closes.
     */
    private void returnResult() {
        String path = video.getPath();
        if (musicSource != 1) {
            if (!selectedPaths.isEmpty()) {
                path = selectedPaths.get(selectedPaths.size() - 1);
            }
        }

        Intent data = new Intent();
        data.putExtra("EDIT_MUSIC", path);
        host.getActivity().setResult(Activity.RESULT_OK, data);
        view.hideLoading();
        host.close();
    }



    /**
     * Reached from tab 2 when record-audio permission is missing. The negative button requests
     * that permission again, and the positive button chains to the storage dialog. Texts are read
     * by resource id.
     */
    private void showPermissionDeniedDialog() {
        new NomalMessageDialog(host.getActivity())
                .setMessage(host.getActivity().getString(2131886686))
                .setNegativeButton(host.getActivity().getString(2131886682), new NomalMessageDialog.OnNegativeListener() {
                    @Override
                    public void onNegativeClick(NomalMessageDialog dialog) {
                        PermissionHelper.requestRecordAudioPermission(host.getActivity());
                    }
                })
                .setPositiveButton(host.getActivity().getString(2131886683), new NomalMessageDialog.OnPositiveListener() {
                    @Override
                    public void onPositiveClick(NomalMessageDialog dialog) {
                        showStoragePermissionDialog();

                    }
                }).showSafely();

    }

    /**
     * The negative button opens the app's settings page, and the positive button is given a null
     * listener.
     */
    private void showStoragePermissionDialog() {
        new NomalMessageDialog(host.getActivity())
                .setMessage(host.getActivity().getString(2131886687))
                .setNegativeButton(host.getActivity().getString(2131886682), new NomalMessageDialog.OnNegativeListener() {
                    @Override
                    public void onNegativeClick(NomalMessageDialog dialog) {
                        PermissionHelper.openAppSettings(host.getActivity());//跳转到设置里面更改
                    }
                })
                .setPositiveButton(host.getActivity().getString(2131886685), null)
                .showSafely();

    }

    /**
     * Null until init has run.
     */
    public PreviewPresenter getVideoChooser() {
        return videoChooser;
    }

    /**
     * onSaveResult is handed to runOnUiThread before it touches the view or selectedPaths, so list
     * appends stay on one thread. A failed save changes nothing.
     */
    public void init(Intent intent) {
        video = intent.getParcelableExtra("VIDEO");
        videoChooser = new PreviewPresenter(host);
        videoChooser.setListener(new PreviewPresenter.ResultListener() {
            @Override
            public void onSaveResult(final boolean success, final Video video) {
                view.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            view.showTabs(musicSource);
                            // The preview-ready call is made only when the current source is the
                            // voiceover one (2).
                            if (musicSource == 2) {
                                view.onPreviewReady();
                            }
                            String path = video.getPath();
                            selectedPaths.add(path);
                        }
                    }
                });
            }
        });
        videoChooser.loadVideo(intent, true);
    }

    /**
     * Every result reaches videoChooser first, cancelled ones included. Only RESULT_OK results can
     * change musicSource. If the extra is missing or is not a Music, musicSource keeps its
     * previous value.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        videoChooser.handleActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 10008:
                Serializable music = data.getSerializableExtra("SELECTED_MUSIC");
                if (music != null && music instanceof Music) {
                    musicSource = 0;
                }
                break;
            case 10003:
                music = data.getSerializableExtra("SELECTED_VOICEOVER");
                if (music != null && music instanceof Music) {
                    musicSource = 2;
                }
                break;
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a denial is handled here, by recording it and opening app settings; a grant
        // triggers nothing further.
        if (requestCode == 10003) {
            PermissionHelper.onRequestPermissionsResult(host.getActivity(), requestCode, permissions, grantResults);
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                System.out.println("权限申请失败====");
                PermissionHelper.openAppSettings(host.getActivity());//跳转到设置里面更改

            }
        }
    }

    /**
     * Any tab but 2 hides the play control first. Tab 0 leaves musicSource unchanged until the
     * picker returns under request code 10008. Tab 1 sets musicSource at once and restarts the
     * chooser at position 1. Tab 2 opens voiceover only with record-audio permission, otherwise it
     * shows the dialog chain. Other positions do nothing further.
     */
    public void onTabSelected(int pos) {
        if (pos != 2) {
            view.hidePlayControl();
        }
        switch (pos) {
            case 0:
                MusicCategoryActivity.start(host.getActivity(), 10008);
                break;
            case 1:
                musicSource = pos;
                videoChooser.startWithPosition(pos);
                view.showTabs(pos);
                break;
            case 2:
                if (PermissionHelper.hasRecordAudioPermission(host.getActivity())) {
                    openVoiceover();
                } else {
                    showPermissionDeniedDialog();
                }
                break;
        }
    }

    /**
     * The save button starts cleanup, which always ends in returnResult; every other id is passed
     * on as a chooser menu item.
     */
    public void onClick(int id) {
        switch (id) {
            case R.id.tv_save:
                view.showLoading();
                deleteCachedFiles();
                break;
            default:
                videoChooser.onMenuItemClick(id);
                break;
        }
    }
}
