/*
 * Shows the chosen photos as square thumbnails and lets the user reorder them by dragging, through
 * the ItemTouchCallback hooks. setPhotos keeps the caller's list itself, so the swaps in
 * onMoveItem change that list in place. onDragFinished then rebinds every row. Each cell is
 * item_image with its text hidden and its image sized itemWidth by itemWidth.
 */
package adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.photo.bean.Photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.recycler.BaseViewHolder;
import app.recycler.touch.ItemSwipeAction;
import app.recycler.touch.ItemTouchCallback;

/**
 * Square cells of the chosen photos, each drawn over its background bitmap. Dragging reorders the
 * list it was given, so the owner of that list sees the new order.
 */
public class ChosenPhotoAdapter extends RecyclerView.Adapter<ChosenPhotoAdapter.ViewHolder> implements ItemTouchCallback<ChosenPhotoAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private int itemWidth;
    private List<Photo> photos = new ArrayList<>();

    public ChosenPhotoAdapter(Context context, int itemWidth) {
        this.inflater = LayoutInflater.from(context);
        this.itemWidth = itemWidth;
    }

    /**
     * The list is kept by reference, not copied; a null list gives a count of 0.
     */
    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_image, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Both sides are set to itemWidth, so every cell is square whatever size the layout file
        // gives.
        ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemWidth;
        holder.image.setLayoutParams(lp);
        holder.itemView.findViewById(R.id.text).setVisibility(View.GONE);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Photo photo = photos.get(position);
        // A photo with no bottom bitmap clears the background, so a recycled cell does not keep
        // the previous photo's background.
        holder.image.setBackground(photo.getBottomBitmap() == null ? null
                : new BitmapDrawable(holder.itemView.getResources(), photo.getBottomBitmap()));
        holder.image.setImageBitmap(photo.getTopBitmap());
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public void onDragStarted(int position) {
    }

    @Override
    public void onDragFinished(int fromPosition, int toPosition, boolean result) {
        // All rows are rebound once the drag ends, since onMoveItem sends no move notice of its
        // own.
        notifyDataSetChanged();
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // The item moves one step at a time so the ones between shift by one. For example, from 1
        // to 3: swap(1,2) then swap(2,3) turns [a,b,c,d] into [a,c,d,b].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(photos, i, i + 1);
            }
        } else {
            // Moving back, e.g. from 3 to 1: swap(3,2) then swap(2,1) turns [a,b,c,d] into
            // [a,d,b,c]. Equal positions swap nothing.
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(photos, i, i - 1);
            }
        }
    }

    @Override
    public boolean canDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    @Override
    public boolean canStartDrag(ViewHolder holder, int position, int x, int y) {
        return true;
    }

    @Override
    public ItemSwipeAction getItemSwipeAction(ViewHolder holder, int position) {
        // No cell gets a swipe action object; only dragging is offered.
        return null;
    }

    static class ViewHolder extends BaseViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
