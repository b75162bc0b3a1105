/*
 * Shows emoticon images from the app's assets in a grid of fixed-height cells and sends the tapped
 * one's path onward. setEmoticons swaps in the caller's list. onCreateViewHolder forces every cell
 * to the height given to the constructor, and onBindViewHolder loads each image from the asset
 * folder by the item's path. A tap wraps the path in an EmoticonTransfer, posts it through a new
 * EmoticonHolder and logs an EditPageEvents click; no selection state is kept.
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
import com.evvedor.slideshow.edit.bean.Emoticon;
import com.evvedor.slideshow.edit.bean.EmoticonTransfer;

import java.util.List;

import analytics.EditPageEvents;
import holder.EmoticonHolder;
import tracking.ClickTracker;

public class EmoticonAdapter extends RecyclerView.Adapter<EmoticonAdapter.EmoticonViewHolder> {

    private LayoutInflater inflater;
    private List<Emoticon> emoticons;
    /**
     * Height in pixels applied to every inflated cell, set once by the constructor.
     */
    private int itemHeight;

    public EmoticonAdapter(Context context, int itemHeight) {
        this.itemHeight = itemHeight;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return emoticons == null ? 0 : emoticons.size();
    }

    public Emoticon getEmoticon(int position) {
        return emoticons == null ? null : emoticons.get(position);
    }

    @Override
    public void onBindViewHolder(EmoticonViewHolder holder, int position) {
        Emoticon emoticon = getEmoticon(position);
        if (emoticon == null) {
            return;
        }
        com.bumptech.glide.Glide.with(SlideshowApplication.getAppContext())
                .load("file:///android_asset/" + emoticon.getPath())

                .into(holder.imageView);
    }

    @Override
    public EmoticonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.conversation_emoticon_grid_item, parent, false);
        // The cast holds because the view is inflated with the RecyclerView as parent, which gives
        // it RecyclerView.LayoutParams; the fixed height overrides whatever the layout file
        // declares.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        params.height = itemHeight;
        view.setLayoutParams(params);
        return new EmoticonViewHolder(view);
    }

    public void setEmoticons(List<Emoticon> emoticons) {
        this.emoticons = emoticons;
        notifyDataSetChanged();
    }

    class EmoticonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;

        public EmoticonViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.emoticon);
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            switch (v.getId()) {
                case R.id.emoticon:
                    sendEmoticon();
                    break;
            }
        }

        private void sendEmoticon() {
            // The adapter position indexes the current list; it is NO_POSITION while an adapter
            // update is pending, and the tap is then ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            // A row can exist only when the list is non-null, because getItemCount returns 0
            // otherwise, so getEmoticon does not return null here for a valid position.
            String path = getEmoticon(position).getPath();

            EmoticonTransfer transfer = new EmoticonTransfer();
            transfer.setPath(path);

            EmoticonHolder holder = new EmoticonHolder();
            holder.setEmoticon(transfer);
            holder.post();
            EditPageEvents.clickEmoji();
        }
    }
}
