/*
 * Previews catalogue tracks for a list screen, keeping at most one track downloading or playing at
 * a time. Each Music carries the integer state listed at currentMusic, which these methods change
 * before calling refreshList, so the view redraws from the items themselves. Click handlers route
 * by state: a missing file is downloaded first and then selected or played, and any new download
 * or playback first stops the previous one through stopCurrentMusic. release and onStop tear down
 * the current work and two native ad layouts.
 */
package music.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.evvedor.slideshow.ad.ad.AdPlaceType;
import com.evvedor.slideshow.music.ITunesMusicActivity;
import com.evvedor.slideshow.music.LocalMusicActivity;
import com.evvedor.slideshow.music.SearchMusicActivity;
import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.music.bean.MusicCategory;
import com.vt.lib.adcenter.AdCenterManager;

import java.io.Serializable;

import app.musicdownload.FileDownloader;

import app.musicdownload.MusicFileUtil;

import app.player.MusicPlayer;

import app.music.view.MusicPreviewView;

import analytics.MusicEvents;

public class MusicPlayerPresenter {

    private MusicPreviewView view;

    // Music states: 1 not downloaded, 2 playing, 3 downloading, 4 downloaded
    private Music currentMusic;
    /**
     * Only the latest downloader and player are kept; resetDownload and stopPlaybackState release
     * them and set the field to null.
     */
    private FileDownloader downloader;
    private MusicPlayer player;

    private MusicCategory category;

    public MusicPlayerPresenter(MusicPreviewView view) {
        this.view = view;
    }

    //download music
    private void downloadMusic(Music music, FileDownloader.DownloadListener listener) {
        // Stopping first keeps a single active item: a download in progress goes back to state 1
        // and is cancelled, and a playing track falls back to state 4.
        stopCurrentMusic();

        currentMusic = music;
        music.setState(3);
        view.refreshList();

        downloader = new FileDownloader();
        // With no media URL the track goes straight back to state 1 and the caller's listener gets
        // onFailure, without any download starting.
        if (TextUtils.isEmpty(music.getMedia())) {
            music.setState(1);
            music.setPath("");
            if (view != null) {
                view.refreshList();
            }
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }
        downloader.setUrl(music.getMedia())
                .setPath(MusicFileUtil.getMusicSavePath(music))
                .setListener(new FileDownloader.DownloadListener() {

                    @Override
                    public void onFailure() {
                        // Failure and start both clear the path, so only a finished download in
                        // state 4 carries a file path.
                        if (music != null) {
                            music.setState(1);
                            music.setPath("");
                        }
                        if (view != null) {
                            view.refreshList();
                        }
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        if (listener != null) {
                            listener.onProgress(progress);
                        }
                    }

                    @Override
                    public void onStart() {
                        if (music != null) {
                            music.setState(3);
                            music.setPath("");
                        }
                        if (view != null) {
                            view.refreshList();
                        }
                        if (listener != null) {
                            listener.onStart();
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // The saved path comes from the downloader, which was given
                        // MusicFileUtil.getMusicSavePath above; the caller's listener runs after
                        // the state change, so it sees state 4.
                        if (music != null && downloader != null) {
                            music.setState(4);
                            music.setPath(downloader.getPath());
                        }
                        if (view != null) {
                            view.refreshList();
                        }
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                })
                .start();
    }

    private void playMusic(final Music music) {
        stopCurrentMusic();

        currentMusic = music;
        music.setState(2);
        view.refreshList();

        // Any previous player is released before a new one is built, so the old instance is not
        // simply overwritten.
        if (player != null) {
            player.release();
            player = null;
        }

        player = new MusicPlayer();
        player.setPath(music.getPath());
        player.setListener(new MusicPlayer.PlayerListener() {
            @Override
            public void onError(int error) {
                // Callbacks arriving after the screen starts finishing are ignored; otherwise
                // whichever track is current at that moment returns to state 4 and the player is
                // released.
                if (view.isFinishing()) {
                    return;
                }
                stopPlaybackState(currentMusic);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
                if (view.isFinishing()) {
                    return;
                }
                stopPlaybackState(currentMusic);
            }
        });

        player.play();
        // The analytics label depends on which activity hosts the view; other hosts log nothing.
        if (view.getActivity() instanceof ITunesMusicActivity) {
            MusicEvents.playSong("category");
        } else if (view.getActivity() instanceof LocalMusicActivity) {
            MusicEvents.playSong("local");
        } else if (view.getActivity() instanceof SearchMusicActivity) {
            MusicEvents.playSong("search");
        }
    }

    /**
     * Only states 3 and 2 need undoing; any other state just drops the reference.
     */
    private void stopCurrentMusic() {
        if (currentMusic != null) {
            if (currentMusic.getState() == 3) {
                resetDownload(currentMusic);
            } else if (currentMusic.getState() == 2) {
                stopPlaybackState(currentMusic);
            }
            currentMusic = null;
        }
    }

    /**
     * Resets the item to state 1 and cancels the downloader; a null item still cancels the
     * download.
     */
    private void resetDownload(Music music) {
        if (music != null) {
            music.setState(1);
            view.refreshList();
        }
        if (downloader != null) {
            downloader.cancel();
            downloader = null;
        }
    }

    /**
     * Sets the item back to state 4 and releases the player; a null item still releases the
     * player.
     */
    private void stopPlaybackState(Music music) {
        if (music != null) {
            music.setState(4);
            view.refreshList();
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public MusicCategory getCategory() {
        return category;
    }

    /**
     * The category is replaced only when the extra is a MusicCategory; otherwise the earlier value
     * stays.
     */
    public void readCategory(Intent intent) {
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("MUSIC_CATEGORY");
            if (serializable != null && serializable instanceof MusicCategory) {
                this.category = (MusicCategory) serializable;
            }
        }
    }

    public void release() {
        stopCurrentMusic();
        AdCenterManager.getInstance().releaseNativeLayout(AdPlaceType.MUSIC_CATEGORYDETAIL_1.getType());
        AdCenterManager.getInstance().releaseNativeLayout(AdPlaceType.MUSIC_CATEGORYDETAIL_11.getType());
    }

    public void onItemClick(final Music music) {
        if (music == null || music.isOverSize()) {
            return;
        }
        // State 1 downloads and selects once the download succeeds, states 2 and 4 select at once,
        // and state 3 is ignored so a running download is not restarted; oversize tracks never get
        // here.
        switch (music.getState()) {
            case 1:
                downloadMusic(music, new FileDownloader.SimpleDownloadListener() {
                    @Override
                    public void onSuccess() {
                        view.onMusicSelected(music);
                    }
                });
                break;
            case 2:
            case 4:
                view.onMusicSelected(music);
                break;
        }
    }

    public void onStop() {
        // Stopping runs the same teardown as release, so nothing keeps playing or downloading.
        release();
    }

    public void onPlayClick(final Music music) {
        if (music == null) {
            return;
        }

        // Example: with track A playing in state 2, pressing play on track B in state 1 returns A
        // to state 4, sets B to 3 while downloading and to 4 on success, then playMusic sets B to
        // 2. States 2 and 3 are ignored here.
        if (music.getState() == 4) {
            playMusic(music);
        } else if (music.getState() == 1) {
            downloadMusic(music, new FileDownloader.SimpleDownloadListener() {
                @Override
                public void onSuccess() {
                    playMusic(music);
                }
            });
        }
    }

    public void cancelCurrentDownload() {
        // currentMusic is not cleared here; it keeps state 1, so a later stopCurrentMusic only
        // drops the reference.
        resetDownload(currentMusic);
    }

    public void cancelDownload(Music music) {
        resetDownload(music);
    }

    public void stopCurrentPlayback() {
        stopPlaybackState(currentMusic);
    }

    public void stopPlayback(Music music) {
        stopPlaybackState(music);
    }
}
