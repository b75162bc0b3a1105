/*
 * Lists the photos held by the PhotoSelectionManager singleton as fixed-height thumbnails that can
 * be dragged to reorder. The count and each item are read from the manager on every call, so the
 * manager's list is the only data. A drag moves the photo in that list through onMoveItem, and the
 * whole list is redrawn when a drag starts and when it ends. Taps on a thumbnail or its second
 * button go to an optional listener along with the bound position.
 */
package ui.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.photo.bean.Photo;

import java.util.List;

import app.recycler.touch.ItemSwipeAction;
import app.recycler.touch.ItemTouchCallback;
import app.recycler.BaseViewHolder;
import tracking.ClickTracker;
import selection.PhotoSelectionManager;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> implements ItemTouchCallback<PhotoAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private OnPhotoActionListener listener;

    private int thumbnailHeight;

    public PhotoAdapter(Context context, int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
        inflater = LayoutInflater.from(context);
        setHasStableIds(true);
    }

    public void refreshAll() {
        notifyDataSetChanged();
    }

    public void setListener(OnPhotoActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDragStarted(int position) {
        refreshAll();
    }

    @Override
    public void onDragFinished(int fromPosition, int toPosition, boolean result) {
        refreshAll();
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        PhotoSelectionManager.getInstance().movePhoto(fromPosition, toPosition);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final Photo photo = getPhoto(position);
        if (photo == null) {
            return;
        }

        // The position is captured at bind time; the full refresh on drag start and end rebinds
        // rows, so the captured positions follow the new order.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                if (listener != null) {
                    listener.onPhotoClick(position);
                }
            }
        });

        // This button reports onPhotoEdit with the position and the photo's id.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                if (listener != null) {
                    listener.onPhotoEdit(position, photo.getId());
                }
            }
        });

        // Glide gets the application context, so loads are not tied to this view's lifecycle.
        Glide.with(SlideshowApplication.getAppContext()).load(photo.getPath()).into(holder.thumbnail);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.p_item_gallery, parent, false);
        // Inflating with the parent but without attaching gives the root RecyclerView layout
        // params, which this cast relies on.
        ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        lp.height = thumbnailHeight;
        view.setLayoutParams(lp);

        ViewHolder viewHolder = new ViewHolder(view);
        // The thumbnail's parent must be a RelativeLayout for this cast; both the row and the
        // thumbnail get thumbnailHeight pixels.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) viewHolder.thumbnail.getLayoutParams();
        rlp.height = thumbnailHeight;

        viewHolder.thumbnail.setLayoutParams(rlp);

        return viewHolder;
    }

    @Override
    public ItemSwipeAction getItemSwipeAction(ViewHolder viewHolder, int position) {
        // No item offers a swipe action; only dragging is supported.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so after a move an id follows the slot rather than the
        // photo.
        return position;
    }

    @Override
    public boolean canDrop(int draggingPosition, int dropPosition) {
        // Every drop position is accepted, and the method below lets every item start a drag.
        return true;
    }

    @Override
    public boolean canStartDrag(ViewHolder viewHolder, int position, int x, int y) {
        return true;
    }

    @Override
    public int getItemCount() {
        return PhotoSelectionManager.getInstance().getCount();
    }

    public Photo getPhoto(int position) {
        List<Photo> photos = PhotoSelectionManager.getInstance().getPhotos();
        // Returns null when the manager has no list; the position must lie within getItemCount.
        if (photos == null) {
            return null;
        }

        return photos.get(position);
    }

    class ViewHolder extends BaseViewHolder {

        ImageView thumbnail;
        ImageView deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.photoThumbnail);
            deleteButton = (ImageView) itemView.findViewById(R.id.deletePhoto);
        }
    }

    public interface OnPhotoActionListener {
        void onPhotoClick(int position);

        void onPhotoEdit(int position, String id);
    }
}
