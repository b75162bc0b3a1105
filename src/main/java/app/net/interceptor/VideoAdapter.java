/*
 * Shows the device's videos as thumbnails with their durations and opens the mixer screen for the
 * tapped video. For a non-VIP user with a rewarded ad cached, the tap stores the video in
 * pendingVideo and shows the ad. The owning screen must then call onRewardedAdClosed, which opens
 * the stored video and clears it. VIP users, or taps with no cached ad, open the mixer at once.
 */
package app.net.interceptor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.ad.ad.AdPlacementType;
import com.evvedor.slideshow.ad.ad.AdRewardedType;
import com.evvedor.slideshow.main.MusicVideoMixsActivity;
import com.evvedor.slideshow.video.bean.Video;
import com.vt.lib.adcenter.AdCenterManager;

import java.util.ArrayList;
import java.util.List;

import analytics.MusicVideoEvents;
import app.util2.AppPrefs;
import tracking.ClickTracker;
import ui.keyboard.TimeFormatter;

/**
 * Grid of the device's videos for the music video screen. A tapped video opens the mixer; a
 * non-VIP user first sees the rewarded ad the screen prepared, and the video opens when it closes.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    private Context context;
    private List<Video> videos = new ArrayList<>();
    /**
     * Holds at most one tap; a second tap before the ad closes replaces the first.
     */
    private Video pendingVideo;

    public VideoAdapter(Context context) {
        this.context = context;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    /**
     * The rewarded ad shown for a tap has closed, so the tapped video opens now.
     */
    public void onRewardedAdClosed() {
        if (pendingVideo != null) {
            openMixer(pendingVideo);
            // Cleared after opening, so a later close with no pending tap opens nothing.
            pendingVideo = null;
        }
    }

    private void onVideoClick(Video video) {
        // Both conditions must hold; with no cached ad, the video opens without waiting.
        if (!AppPrefs.getInstance().isVip()
                && AdCenterManager.getInstance().isRewardedCached(AdRewardedType.TEMPLATE_LIST_CLICK.getType())) {
            pendingVideo = video;
            AdCenterManager.getInstance().showRewardedAdWithPlacementAndType(AdRewardedType.TEMPLATE_LIST_CLICK.getType(),
                    AdPlacementType.MUSIC_VIDEO_SELECT.getType());
        } else {
            openMixer(video);
        }
    }

    private void openMixer(Video video) {
        // Header 0 is the app's own folder.
        MusicVideoEvents.selectVideo(video.getHeaderId() == 0 ? "mvm" : "local");
        Intent intent = new Intent(context, MusicVideoMixsActivity.class);
        // The Video travels as an intent extra, so it must be Serializable or Parcelable.
        intent.putExtra("video", video);
        context.startActivity(intent);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Video video = videos.get(position);
        // Glide decodes a frame of the local file and center-crops it to fill the cell.
        Glide.with(context).load(video.getPath()).centerCrop().into(holder.cover);
        // The media store gives the duration in milliseconds before it is formatted.
        holder.duration.setText(TimeFormatter.formatDuration(video.getDuration()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                onVideoClick(video);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list from setVideos gives 0 rows.
        return videos == null ? 0 : videos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView duration;

        ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.image);
            duration = itemView.findViewById(R.id.text);
        }
    }
}
