/*
 * Lists background choices as one strip. Positions below the bitmap count show a bitmap, and the
 * rest show a color resource indexed from that count. A tap is tracked, then reported to the
 * listener as (1, 0) for a bitmap or (0, colorRes) for a color. Both lists are kept by reference,
 * and a null list counts as empty.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvedor.slideshow.R;

import java.util.List;

import tracking.ClickTracker;

/**
 * Strip of background choices: first the blur thumbnails (type 1), then the color resources
 * (type 0).
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ViewHolder> {

    private Context context;
    private List<Bitmap> bitmaps;
    private List<Integer> colors;
    private OnColorSelectedListener listener;

    public ThumbnailAdapter(Context context, List<Bitmap> bitmaps, List<Integer> colors, OnColorSelectedListener listener) {
        this.context = context;
        this.bitmaps = bitmaps;
        this.colors = colors;
        this.listener = listener;
    }

    private int getBitmapCount() {
        return bitmaps == null ? 0 : bitmaps.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
        view.findViewById(R.id.text).setVisibility(View.GONE);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final int colorType;
        final int colorRes;
        // With 3 bitmaps and 2 colors, positions 0-2 are bitmaps, and positions 3 and 4 read
        // colors.get(0) and colors.get(1).
        if (position < getBitmapCount()) {
            colorType = 1;
            // A bitmap choice carries no color resource, so 0 goes to the listener with type 1.
            colorRes = 0;
            // Each branch clears what the other one sets, because a recycled holder may last have
            // shown the other kind.
            holder.image.setBackground(null);
            holder.image.setImageBitmap(bitmaps.get(position));
        } else {
            colorType = 0;
            colorRes = colors.get(position - getBitmapCount());
            holder.image.setImageDrawable(null);
            holder.image.setBackgroundColor(context.getResources().getColor(colorRes));
        }
        // A fresh listener on each bind captures this position's values, so a recycled holder
        // reports its current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                if (listener != null) {
                    listener.onColorSelected(colorType, colorRes);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return getBitmapCount() + (colors == null ? 0 : colors.size());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int colorType, int colorRes);
    }
}
