/*
 * Recycler adapter that shows the photos held by PhotoSelectionManager and keeps no list of its
 * own, so count, order and content come from that shared manager. It also serves as the drag
 * callback: a move reorders the manager's photos, and the start and end of a drag redraw every
 * row. Taps on a thumbnail or its delete icon report the bound position to the PhotoItemListener,
 * and a delete also sends the photo id. The adapter removes nothing itself.
 */
package ui.gallery;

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

import selection.PhotoSelectionManager;
import app.recycler.BaseViewHolder;
import app.recycler.touch.ItemSwipeAction;
import app.recycler.touch.ItemTouchCallback;
import tracking.ClickTracker;

/**
 * 显示选择图片的adapter
 */
public class PhotoRecyclerAdapter extends RecyclerView.Adapter<PhotoRecyclerAdapter.GalleryViewHolder> implements ItemTouchCallback<PhotoRecyclerAdapter.GalleryViewHolder> {

    private LayoutInflater inflater;
    private PhotoItemListener listener;
    private int itemHeight;
    public PhotoRecyclerAdapter(Context context, int itemHeight){
        this.itemHeight = itemHeight;
        this.inflater = LayoutInflater.from(context);
        // Ids are the positions themselves (see getItemId), so an id follows a slot rather than a
        // particular photo.
        setHasStableIds(true);
    }
    private Photo getPhoto(int position){
        List<Photo> photos = PhotoSelectionManager.getInstance().getPhotos();
        // A null list from the manager gives a null photo, and onBindViewHolder then leaves the
        // row unbound.
        return photos == null ? null : photos.get(position);
    }
    public void refresh(){
        notifyDataSetChanged();
    }
    public void setListener(PhotoItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDragStarted(int position) {
        notifyDataSetChanged();
    }

    @Override
    public void onDragFinished(int fromPosition, int toPosition, boolean result) {
        // The whole list is redrawn after a drop whatever the result, so the positions captured by
        // the click listeners match the manager's new order again.
        notifyDataSetChanged();
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // Only the shared list is reordered here; rows are redrawn once the drag finishes.
        PhotoSelectionManager.getInstance().move(fromPosition, toPosition);
    }

    /**
     * Any drop target is accepted, and canStartDrag likewise allows a drag from any row at any
     * point; getItemSwipeAction returns null, so no swipe action is offered.
     */
    @Override
    public boolean canDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    @Override
    public boolean canStartDrag(GalleryViewHolder holder, int position, int x, int y) {
        return true;
    }

    @Override
    public ItemSwipeAction getItemSwipeAction(GalleryViewHolder holder, int position) {
        return null;
    }

    @Override
    public int getItemCount() {
        return PhotoSelectionManager.getInstance().getCount();
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, final int position) {

        final Photo photo = getPhoto(position);
        if(photo == null){
            return;
        }
        // Listeners capture the position at bind time and stay correct only until the order
        // changes and the rows are rebound.
        holder.thumbnailView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                ClickTracker.track(view);
                if(listener != null){
                    listener.onPhotoClick(position);
                }
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.track(v);
                if(listener != null){
                    // The id travels with the position so the receiver can identify the photo
                    // without relying on the position alone.
                    listener.onPhotoDelete(position, photo.getId());
                }
            }
        });

        Context context = SlideshowApplication.getAppContext();
        Glide.with(context).load(photo.getPath()).into(holder.thumbnailView);
    }
    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both the row and its thumbnail are forced to itemHeight, overriding the heights set in
        // the layout.
        View view = inflater.inflate(R.layout.list_item_view, parent, false);
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) view.getLayoutParams();
        param.height = itemHeight;
        view.setLayoutParams(param);

        GalleryViewHolder holder = new GalleryViewHolder(view);
        RelativeLayout.LayoutParams thumbnailParams = (RelativeLayout.LayoutParams) holder.thumbnailView.getLayoutParams();
        thumbnailParams.height = itemHeight;
        holder.thumbnailView.setLayoutParams(thumbnailParams);
        return holder;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }
    public interface PhotoItemListener {
        void onPhotoClick(int position);
        void onPhotoDelete(int position, String photoId);
    }
    class GalleryViewHolder extends BaseViewHolder {
        ImageView thumbnailView;
        ImageView deleteButton;
        public GalleryViewHolder(View view) {
            super(view);
            thumbnailView = (ImageView)view.findViewById(R.id.thumbnail);
            deleteButton = (ImageView) view.findViewById(R.id.close_image);
        }
    }
}
