/*
 * Binds a list of emoticons into a RecyclerView, loading each image with Glide from the app's
 * asset folder and forcing every row to the fixed height given at construction. setEmoticons
 * replaces the list and triggers a full rebind, and until it is called the adapter reports zero
 * items. Each view holder listens for taps on its image, records the tap with ClickTracker, and
 * hands a timestamped EmoticonEvent to the listener.
 */
package app.emoticon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.xinlan.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.editimage.entity.Emoticon;

import java.util.List;

import tracking.ClickTracker;
import app.emoticon.event.EmoticonEvent;

/**
 * Shows emoticons from the app assets. A tap sends the same getText() value used for the asset path to
 * the listener as the event path.
 */
public class EmoticonAdapter extends RecyclerView.Adapter<EmoticonAdapter.EmoticonViewHolder> {

    /**
     * Held by reference from setEmoticons, and null stands for an empty list.
     */
    private List<Emoticon> emoticons;
    private Context context;
    private LayoutInflater inflater;
    private OnEmoticonClickListener listener;
    private int itemHeight;

    public interface OnEmoticonClickListener {
        void onEmoticonClick(EmoticonEvent event);
    }

    public EmoticonAdapter(Context context, int itemHeight, OnEmoticonClickListener listener) {
        this.context = context;
        this.itemHeight = itemHeight;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return emoticons == null ? 0 : emoticons.size();
    }

    /**
     * Returns null only when no list is set; with a list, an out-of-range position makes List.get
     * throw.
     */
    public Emoticon getItem(int position) {
        return emoticons == null ? null : emoticons.get(position);
    }

    @Override
    public void onBindViewHolder(EmoticonViewHolder holder, int position) {
        Emoticon emoticon = getItem(position);
        if (emoticon == null) return;

        String url = "file:///android_asset/" + emoticon.getText();

        Glide.with(context).load(url)
                .into(holder.imageView);
    }

    @Override
    public EmoticonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating against the parent without attaching gives the root RecyclerView.LayoutParams,
        // which the cast on the next line relies on.
        View root = inflater.inflate(R.layout.d, viewGroup, false);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) root.getLayoutParams();
        // Overrides the height from the layout file, so every row is itemHeight pixels tall
        // whatever the XML says.
        params.height = itemHeight;
        root.setLayoutParams(params);
        return new EmoticonViewHolder(root);
    }

    public void setEmoticons(List<Emoticon> emoticons) {
        this.emoticons = emoticons;
        notifyDataSetChanged();
    }

    class EmoticonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;

        public EmoticonViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.O);
            imageView.setOnClickListener(this);
        }

        private void notifyEmoticonSelected() {
            // The adapter position indexes the current list; it is NO_POSITION while an adapter
            // update is pending, and the tap is then ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            String text = getItem(position).getText();

            EmoticonEvent event = new EmoticonEvent();
            event.setTime(System.currentTimeMillis());
            event.setPath(text);

            // With no listener, the event is built and then dropped.
            if (listener != null) listener.onEmoticonClick(event);
        }

        @Override
        public void onClick(View view) {
            ClickTracker.track(view);

            int id = view.getId();
            // Only the image view registers this handler in the constructor, so taps elsewhere in
            // the row never reach here.
            if (id == R.id.O) {
                notifyEmoticonSelected();
            }
        }
    }
}
