/*
 * Feeds a ListView of music that mixes track rows with ad rows. setItems copies the list and gives
 * tracks without a state a starting state from the music folder. getView then draws a track's
 * cover, title, artist and state, or hands an ad row to getAdView. A tap on the play icon or
 * progress wheel becomes a stop, download or play request on MusicActionListener, chosen by the
 * state at tap time. Two view types keep recycled ad containers apart from track rows, and ad rows
 * are disabled.
 */
package adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.ad.ad.AdPlaceType;
import com.evvedor.slideshow.ad.google.bean.AdLocalMusic;
import com.evvedor.slideshow.ad.google.bean.AdMusic;
import com.evvedor.slideshow.music.bean.Music;
import com.vt.lib.adcenter.AdCenterManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.musicdownload.MusicFileUtil;
import config.AppConfig;

/**
 * Rows of a music list. A track row shows its state (1 not downloaded, 2 playing, 3 downloading,
 * 4 downloaded); its play button asks to stop a playing track, to cancel a download, or else to
 * play. AdMusic and AdLocalMusic rows hold the native ad of their slot and take no clicks.
 */
public class MusicAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<Music> items = new ArrayList<>();
    private MusicActionListener musicActionListener;

    public MusicAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setMusicActionListener(MusicActionListener listener) {
        this.musicActionListener = listener;
    }

    /**
     * A track that has no state yet (fresh from the server) starts as downloaded (4) when its file
     * is already in the music folder, else as not downloaded (1).
     */
    public void setItems(List<? extends Music> list) {
        // Only the list is copied; the Music objects are shared, so setState below also changes
        // the caller's tracks.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        for (Music music : items) {
            // Only tracks with state 0, no ad type and a non-empty media value are checked, so a
            // state set earlier (e.g. playing, 2) survives a later setItems.
            if (music.getState() == 0 && adType(music) == 0 && !TextUtils.isEmpty(music.getMedia())) {
                String path = MusicFileUtil.getMusicSavePath(music);
                // Whether a file exists at the save path decides the state; when it does, that
                // path is also stored on the track.
                if (new File(path).exists()) {
                    music.setState(4);
                    music.setPath(path);
                } else {
                    music.setState(1);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Music getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an item across setItems.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-zero ad type, such as 1 or 11, maps to view type 1, and ordinary tracks map to
        // 0.
        return adType(getItem(position)) != 0 ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Ad rows are disabled, so the ListView's item click never fires for them.
        return getItemViewType(position) == 0;
    }

    private static int adType(Music music) {
        if (music instanceof AdMusic) {
            return ((AdMusic) music).getType();
        }
        if (music instanceof AdLocalMusic) {
            return ((AdLocalMusic) music).getType();
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Music music = getItem(position);
        if (getItemViewType(position) == 1) {
            return getAdView(adType(music), convertView);
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_music, parent, false);
        }
        ImageView cover = convertView.findViewById(R.id.music_cover);
        ImageView playIcon = convertView.findViewById(R.id.play_icon);
        View progressWheel = convertView.findViewById(R.id.progressWheel);
        // The cover loads on every bind, and the placeholder shows while the preview loads.
        Glide.with(context).load(music.getPreview()).placeholder(R.mipmap.music_cover_small).into(cover);
        ((TextView) convertView.findViewById(R.id.music_title)).setText(music.getName());
        ((TextView) convertView.findViewById(R.id.music_artist)).setText(music.getArtistName());

        // A recycled row may still be running the playing animation, so it is stopped before the
        // icon changes.
        if (playIcon.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) playIcon.getDrawable()).stop();
        }
        if (music.getState() == 2) {
            // The cast on the next line relies on play_icon_playing inflating to an
            // AnimationDrawable; any other drawable there throws ClassCastException.
            playIcon.setImageResource(R.drawable.play_icon_playing);
            ((AnimationDrawable) playIcon.getDrawable()).start();
        } else {
            playIcon.setImageResource(R.mipmap.musi_play_icon);
        }
        // While downloading (3), the wheel takes the icon's place. Both views get the same click
        // handler, so a tap on either one reaches the listener.
        playIcon.setVisibility(music.getState() == 3 ? View.GONE : View.VISIBLE);
        progressWheel.setVisibility(music.getState() == 3 ? View.VISIBLE : View.GONE);

        View.OnClickListener actionClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (musicActionListener == null) {
                    return;
                }
                // The state is read when the tap happens, not at bind time: 2 gives stop, 3 gives
                // download, and 1, 4 or any other value gives play.
                if (music.getState() == 2) {
                    musicActionListener.onStopRequested(music);
                } else if (music.getState() == 3) {
                    musicActionListener.onDownloadRequested(music);
                } else {
                    musicActionListener.onPlayRequested(music);
                }
            }
        };
        playIcon.setOnClickListener(actionClick);
        progressWheel.setOnClickListener(actionClick);
        return convertView;
    }

    /**
     * Ad type 1 shows the first detail slot and 11 the second; VIP users get an empty row.
     */
    private View getAdView(int type, View convertView) {
        // Only a LinearLayout left by an earlier ad row is reused; the separate view types keep
        // track rows away from this path.
        LinearLayout container = convertView instanceof LinearLayout ? (LinearLayout) convertView : new LinearLayout(context);
        container.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // For VIP users the row is emptied and hidden.
        if ("yes".equals(AppConfig.vipStatus)) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        } else if (container.getTag() == null || (int) container.getTag() != type) {
            container.setTag(type);
            container.setVisibility(View.VISIBLE);
            // Any type other than 1, such as 11, uses the second placement.
            AdPlaceType place = type == 1 ? AdPlaceType.MUSIC_CATEGORYDETAIL_1 : AdPlaceType.MUSIC_CATEGORYDETAIL_11;
            AdCenterManager.getInstance().loadNativeAd(place.getType(), container);
        }
        return container;
    }

    public interface MusicActionListener {
        void onStopRequested(Music music);

        void onDownloadRequested(Music music);

        void onPlayRequested(Music music);
    }
}
