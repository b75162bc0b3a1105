/*
 * Lists photo frames with a downloadable thumbnail, VIP badge and selection mark, and applies the
 * tapped frame. setFrames stores the caller's list and remembers its first flagged frame in
 * selectedFrame. Binding reads each frame's own flag. A tap clears every flag, selects the tapped
 * frame and rebinds all rows. It then logs the event, writes the position and VIP flag to
 * VideoConfig and posts the frame through a new FrameHolder.
 */
package app.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.edit.bean.Frame;

import java.util.List;

import analytics.EditPageEvents;
import app.media.MediaPaths;
import config.VideoConfig;
import holder.FrameHolder;
import tracking.ClickTracker;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<Frame.Frames> frames;
    /**
     * Public current choice; setFrames sets it from the first flagged frame and each tap replaces
     * it.
     */
    public Frame.Frames selectedFrame;

    public FrameAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return frames == null ? 0 : frames.size();
    }

    public Frame.Frames getFrame(int position) {
        return frames == null ? null : frames.get(position);
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, int position) {
        Frame.Frames data = getFrame(position);

        // Row 0 never shows a VIP badge; other rows follow the frame's isVIP field.
        if (position == 0) {
            holder.vipBadge.setVisibility(View.GONE);
        } else {
            if (data.isVIP) {
                MediaPaths.setPrimaryIcon(holder.vipBadge);
                holder.vipBadge.setVisibility(View.VISIBLE);
            } else {
                holder.vipBadge.setVisibility(View.GONE);
            }
        }
        if (data == null) {
            return;
        }
        // A frame with a null id gets a fixed resource image; otherwise the thumbnail loads from
        // its download field, with a placeholder shown until it arrives.
        if (data.id == null) {
            com.bumptech.glide.Glide.with(SlideshowApplication.getAppContext())

                    .load(2131689572)

                    .into(holder.thumbnail);
        } else {
            ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(SlideshowApplication.getAppContext())
                    .load(data.download)

                    .placeholder(2131689792))
                    .into(holder.thumbnail);
        }
        if (data.isSelected()) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.frame_list_item, parent, false);
        return new FrameViewHolder(view);
    }

    /**
     * Keeps the caller's list itself. If no frame is flagged, selectedFrame keeps any earlier
     * value.
     */
    public void setFrames(List<Frame.Frames> frames) {
        this.frames = frames;
        if (frames != null && frames.size() > 0) {
            for (Frame.Frames frame : frames) {
                if (frame.isSelected()) {
                    selectedFrame = frame;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView thumbnail;
        ImageView selectedMark;
        ImageView vipBadge;

        public FrameViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(2131362275);
            // Clicks are taken on the thumbnail only; onClick matches this same id.
            thumbnail.setOnClickListener(this);
            selectedMark = (ImageView) itemView.findViewById(R.id.selected);
            vipBadge = (ImageView) itemView.findViewById(R.id.vip_badge);

        }

        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            switch (v.getId()) {
                case 2131362275:
                    selectFrame();
                    break;
            }
        }

        private void selectFrame() {
            int position = getLayoutPosition();

            Frame.Frames frame = getFrame(position);
            // Every flag is cleared before the check below, so any non-null tapped frame passes
            // it, and tapping the current frame posts it again.
            for (int i = 0; i < frames.size(); i++) {
                frames.get(i).setSelected(false);

            }
            if (frame != null && !frame.isSelected()) {
                frame.setSelected(true);
                if (selectedFrame != null && selectedFrame != frame) {
                    selectedFrame.setSelected(false);
                }
                selectedFrame = frame;
                notifyDataSetChanged();
                EditPageEvents.clickPhotoFrame();

                // Stores the layout position as the frame index and the frame's VIP flag through
                // setHasWatermark before the frame is posted.
                VideoConfig.getInstance().setFrameIndex(position);
                VideoConfig.getInstance().setHasWatermark(frame.isVIP);

                FrameHolder holder = new FrameHolder();
                holder.setFrames(frame);
                holder.post();
            }
        }
    }
}
