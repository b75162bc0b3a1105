/*
 * Shows music search results as rows with a cover, title, artist, a play icon and a progress
 * wheel, and handles taps on them. A tap first checks write-storage permission. The row then
 * either hands an already-downloaded track back to the hosting activity, or plays it, downloading
 * it first if its id is not in the downloaded list. The playing and downloading flags live on the
 * Music items themselves. refreshPlayState and play set those flags, each change ends with
 * notifyDataSetChanged, and bind redraws every row from the flags. A download picks one of three
 * downloaders by the track's source string and writes to a randomly named file in the music
 * download directory.
 */
package com.evvedor.slideshow.music.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.music.SearchMusicV2Activity;
import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.music.util.Data;
import com.pnikosis.materialishprogress.ProgressWheel;

import database.MusicDownloadHelper;

import media.MediaArtwork;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.musicdownload.DirectDownloader;
import app.musicdownload.FetchDownloader;
import app.musicdownload.PlaylistDownloader;

import app.util2.Log2;
import app.util2.MediaDirs;
import app.util2.PermissionHelper;
import app.util2.ToastUtils2;

import tracking.ClickTracker;

public class ResultRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Bound to the main looper, so the play call posted from a download's completion callback runs
     * on the UI thread whatever thread the callback arrives on.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    public Activity activity;
    private List<Data> items;
    /**
     * Only the downloader from the latest startDownload call is kept, because startDownload nulls
     * all three before creating one; cancelDownloads therefore stops at most that one.
     */
    private PlaylistDownloader sqDownloader;
    private DirectDownloader jamDownloader;
    private FetchDownloader appleDownloader;
    private String keyword;
    private LayoutInflater inflater;

    public ResultRecyclerAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Copies the stored file path onto a result whose id matches a downloaded entry; a result with
     * no match keeps whatever path it already had.
     */
    private void updateFilePath(Music music) {
        List<Music> musics = MusicDownloadHelper.getDownloadedMusics();
        if (musics != null && musics.size() > 0) {
            int index = indexOfCachedMusic(music);
            if (index >= 0) {
                Music cachedMusic = musics.get(index);
                music.setFilePath(cachedMusic.getFilePath());
            }
        }
    }

    /**
     * Linear scan with exact, case-sensitive id equality that returns the first match, or -1 when
     * the list is null, empty or has no match; for example, with downloaded ids [a, b, c] and a
     * result with id b it returns 1.
     */
    private int indexOfCachedMusic(Music music) {
        List<Music> musics = MusicDownloadHelper.getDownloadedMusics();
        if (musics != null && !musics.isEmpty()) {
            int n = musics.size();
            for (int i = 0; i < n; i++) {
                Music cachedMusic = musics.get(i);
                if (cachedMusic.getId().equals(music.getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Compares ids case-insensitively and stops at the first match, so only one row loses its
     * progress wheel even if the same id appears twice.
     */
    public void resetDownloading(Music music) {
        if (music != null && getItemCount() > 0) {
            for (Data data : items) {
                if (data instanceof Music) {
                    Music m = (Music) data;
                    if (m.getId().equalsIgnoreCase(music.getId())) {
                        m.setDownloading(false);
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns null only when no list has been set; an out-of-range position still throws from
     * List.get.
     */
    public Data getItem(int position) {
        return items == null ? null : items.get(position);
    }

    /**
     * In the stopped, paused and error states every row is marked not playing. In any other state,
     * only the row whose non-empty id equals the current media id is marked playing. If there is
     * no current media in that case, the flags are left as they were. The redraw runs even for a
     * null or empty list, so emptied results clear the screen.
     */
    public void refreshPlayState() {
        if (getItemCount() > 0) {
            switch (SlideshowApplication.getAppManager().getPlaybackState()) {
                case STOPPED:
                case PAUSED:
                case ERROR:
                    for (Data data : items) {
                        if (data instanceof Music) {
                            Music m = (Music) data;
                            m.setPlaying(false);
                            updateFilePath(m);
                        }
                    }
                    break;
                default:
                    MediaArtwork playingData = SlideshowApplication.getAppManager().getCurrentMedia();
                    if (playingData != null) {
                        for (Data data : items) {
                            if (data instanceof Music) {
                                Music m = (Music) data;
                                if (!TextUtils.isEmpty(m.getId()) && m.getId().equals(playingData.getId())) {
                                    m.setPlaying(true);
                                } else {
                                    m.setPlaying(false);
                                }
                                updateFilePath(m);
                            }
                        }
                    }
                    break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The sq downloader is stopped with cancel, while the other two use onStop.
     */
    public void cancelDownloads() {
        if (sqDownloader != null) {
            sqDownloader.cancel();
        }
        if (jamDownloader != null) {
            jamDownloader.onStop();
        }
        if (appleDownloader != null) {
            appleDownloader.onStop();
        }
    }

    /**
     * Keeps the given list itself and syncs the play flags and file paths with the player before
     * the rows are drawn.
     */
    public void setItems(List<Data> items) {
        this.items = items;
        refreshPlayState();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Only Music items are supported; any other Data type throws here, and type 1 is the only one
     * onCreateViewHolder can inflate.
     */
    @Override
    public int getItemViewType(int position) {
        Data item = getItem(position);
        if (item instanceof Music) {
            return 1;
        } else {
            throw new RuntimeException();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MusicViewHolder) {
            ((MusicViewHolder) holder).bind((Music) getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                View inflate = inflater.inflate(R.layout.item_music, parent, false);
                return new MusicViewHolder(inflate);
        }
        throw new RuntimeException();
    }

    /**
     * Each holder reads its track from the clicked view's tag rather than from its adapter
     * position.
     */
    public class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout container;
        private RoundedImageView cover;
        private TextView titleView;
        private TextView artistView;
        private ImageView playIcon;
        private ProgressWheel progressWheel;

        public MusicViewHolder(@NonNull View view) {
            super(view);
            container = view.findViewById(R.id.music_container);
            cover = view.findViewById(R.id.music_cover);
            titleView = view.findViewById(R.id.music_title);
            artistView = view.findViewById(R.id.music_artist);
            playIcon = view.findViewById(R.id.play_icon);
            progressWheel = view.findViewById(R.id.progressWheel);
        }

        /**
         * A track counts as downloaded only when its id is in the downloaded list, whatever its
         * own file path says.
         */
        private boolean isCached(Music music) {
            return indexOfCachedMusic(music) >= 0;
        }

        /**
         * Null input does nothing, and an already-downloaded track only shows a toast.
         */
        private void startDownload(Music music, boolean autoPlay) {
            if (music == null) {
                return;
            }

            if (isCached(music)) {
                ToastUtils2.showToast(R.string.exists_id_before);
                return;
            }

            // Clears any earlier downloader reference before starting a new one.
            sqDownloader = null;
            jamDownloader = null;
            appleDownloader = null;

            // The flag is set and the list redrawn before the download starts, so the progress
            // wheel replaces the play icon at once.
            music.setDownloading(true);
            notifyDataSetChanged();

            // sq and jam save as .mp3 and apple as .m4a; any other source leaves the downloading
            // flag set with no downloader started.
            if ("sq".equals(music.getSource())) {
                String uuid = UUID.randomUUID().toString();
                String dir = MediaDirs.getMusicDownloadDir();
                String absolutePath = new File(dir, uuid + ".mp3").getAbsolutePath();
                sqDownloader = new PlaylistDownloader(activity, music, absolutePath, autoPlay, new PlaylistDownloader.PlaylistCompleteCallback() {
                    @Override
                    public void onComplete() {
                        // Playback is skipped when the activity is finishing or destroyed.
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // play checks the downloaded list again; if the finished track
                                    // is not listed there yet, it goes back to startDownload.
                                    play(music, true);
                                }
                            });
                            Log2.d("savePath    m3u8Downloader    " + absolutePath);
                        }
                    }
                });
                sqDownloader.start();
            } else if ("jam".equals(music.getSource())) {
                String uuid = UUID.randomUUID().toString();
                String dir = MediaDirs.getMusicDownloadDir();
                String absolutePath = new File(dir, uuid + ".mp3").getAbsolutePath();
                jamDownloader = new DirectDownloader(activity, music, absolutePath, autoPlay, new DirectDownloader.DirectCompleteCallback() {
                    @Override
                    public void onComplete() {
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    play(music, true);
                                }
                            });
                            Log2.d("savePath    mp3Downloader    " + absolutePath);
                        }
                    }
                });
                jamDownloader.start();
            } else if ("apple".equals(music.getSource())) {
                String uuid = UUID.randomUUID().toString();
                String dir = MediaDirs.getMusicDownloadDir();
                String absolutePath = new File(dir, uuid + ".m4a").getAbsolutePath();
                appleDownloader = new FetchDownloader(activity, music, absolutePath, autoPlay, new FetchDownloader.FetchCompleteCallback() {
                    @Override
                    public void onComplete() {
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    play(music, true);
                                }
                            });
                            Log2.d("savePath    m4aDownloader    " + absolutePath);
                        }
                    }
                });
                appleDownloader.start();
            }
        }

        /**
         * Works as a toggle. A track that is not downloaded is downloaded first. A track that is
         * playing stops playback and clears every row's flags. Any other track becomes the only
         * one marked playing. autoPlay is used only when a download is needed.
         */
        final void play(Music music, boolean autoPlay) {
            if (!isCached(music)) {
                startDownload(music, autoPlay);
                return;
            }
            if (music.isPlaying()) {
                for (Data data : items) {
                    if (data instanceof Music) {
                        Music m = (Music) data;
                        m.setDownloading(false);
                        m.setPlaying(false);
                    }
                }
                SlideshowApplication.getAppManager().stop();
            } else if (getItemCount() > 0) {
                // The playlist handed to the player holds just the chosen track.
                List<Music> list = new ArrayList<>();
                list.add(music);
                for (Data data : items) {
                    if (data instanceof Music) {
                        Music m = (Music) data;
                        // The matching row also drops its downloading flag, so a finished download
                        // shows as playing rather than loading.
                        if (m.getId().equals(music.getId())) {
                            m.setDownloading(false);
                            m.setPlaying(true);
                            continue;
                        }
                    }
                    ((Music) data).setPlaying(false);
                }
                SlideshowApplication.getAppManager().setPlaylist(list, music);
            }
            notifyDataSetChanged();
        }

        /**
         * A downloaded track is returned through finishWithMusic, which requires the host to be a
         * SearchMusicV2Activity. Other tracks go to play with autoPlay false, which for a track
         * not yet downloaded starts a download.
         */
        private void onItemSelected(Music music) {
            int index = indexOfCachedMusic(music);
            if (index >= 0) {
                ((SearchMusicV2Activity) activity).finishWithMusic(music);
            } else {
                play(music, false);
            }
        }


        /**
         * Glide shows the small music cover placeholder until the preview image loads.
         */
        public void bind(Music music) {
            Glide.with(activity).load(music.getPreview())
                    .placeholder(R.mipmap.music_cover_small)
                    .into(cover);

            titleView.setText(music.getName());
            artistView.setText(music.getArtistName());
            // A recycled view may still hold the running playing animation, so it is stopped
            // before the drawable is replaced.
            if (playIcon.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) playIcon.getDrawable()).stop();
            }
            // A playing track shows the animated icon, and its start call relies on
            // play_icon_playing being an AnimationDrawable. A downloading track shows the wheel in
            // place of the icon, and any other track shows the plain play icon.
            if (music.isPlaying()) {
                playIcon.setImageResource(R.drawable.play_icon_playing);
                playIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ((AnimationDrawable) playIcon.getDrawable()).start();
                playIcon.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.GONE);
            } else {
                playIcon.setImageResource(R.mipmap.musi_play_icon);
                playIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                if (music.isDownloading()) {
                    playIcon.setVisibility(View.GONE);
                    progressWheel.setVisibility(View.VISIBLE);
                } else {
                    playIcon.setVisibility(View.VISIBLE);
                    progressWheel.setVisibility(View.GONE);
                }
            }

            // The track is stored on both tap targets so onClick can tell which track was tapped
            // even after rows are rebound.
            container.setTag(music);
            container.setOnClickListener(this);
            playIcon.setTag(music);
            playIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            // Without permission the tap only requests it, so the user has to tap again after
            // granting it.
            if (PermissionHelper.hasWriteStoragePermission(activity)) {
                int id = v.getId();
                if (id == R.id.music_container) {
                    onItemSelected((Music) v.getTag());
                } else if (id == R.id.play_icon) {
                    play((Music) v.getTag(), true);
                }
            } else {
                PermissionHelper.requestWriteStoragePermission(activity);
            }
        }
    }
}
