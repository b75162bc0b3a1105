/*
 * Grid adapter that shows photo thumbnails and lets a tap on a check control toggle a photo's
 * selection, mirroring it into the shared PhotoSelectionManager. Each toggle redraws the grid and
 * posts an ObjectHolder carrying the photo. deselectById and syncSelection let callers push
 * selection changes back onto matching photos by id. View mode 0 shows the check controls, and any
 * other mode hides them. The zoom button is shown in every mode and reports its position to the
 * PhotoActionListener.
 */
package ui.gallery;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.photo.bean.Photo;

import java.util.ArrayList;
import java.util.List;

import app.photo.model.ObjectHolder;
import selection.PhotoSelectionManager;
import tracking.ClickTracker;
import app.util2.EditorSession;
import app.util2.ScreenUtils;

/**
 * 图片选择的adapter
 */
public class PhotoGridAdapter extends BaseAdapter {
    private List<Photo> photos;
    private LayoutInflater inflater;
    private int viewMode;
    private PhotoActionListener actionListener;
    private int itemHeight;
    public PhotoGridAdapter(Context context, int viewMode, PhotoActionListener actionListener){
        inflater = LayoutInflater.from(context);
        this.viewMode = viewMode;
        this.actionListener = actionListener;
        // Cell height is the screen width minus four 2dp gaps, split three ways; for example, a
        // 1080px screen at 3x density gives (1080 - 24) / 3 = 352px.
        this.itemHeight = (ScreenUtils.getScreenWidth() - 4*ScreenUtils.dpToPx(2)) / 3;
    }
    private void toggleSelection(View view){
        // The tag holds the adapter position set in getView, which is how one shared listener
        // knows which photo was tapped.
        int position = (Integer) view.getTag();
        Photo photo = getItem(position);
        if(photo != null){
            if(photo.isSelected()){
                photo.setSelected(false);
                PhotoSelectionManager.getInstance().removeSelected(photo);
            }else{
                // When the session index is above zero it caps additions: with index 5 and five
                // photos already held by the manager, a sixth pick only shows a toast. An index of
                // zero or less means no cap, and deselecting is never blocked.
                if(EditorSession.getInstance().getIndex() > 0 && PhotoSelectionManager.getInstance().getCount() >= EditorSession.getInstance().getIndex()){
                    ToastUtils.showShort(view.getContext().getResources().getString(R.string.comp_max_photo_num));
                    return;
                }

                photo.setSelected(true);
                PhotoSelectionManager.getInstance().addSelected(photo);
            }
            // The grid is redrawn so the icon matches the new state, and then the photo, carrying
            // its updated flag, is posted in an ObjectHolder.
            notifyDataSetChanged();

            //更新当前的选中状态
            ObjectHolder objectHolder = new ObjectHolder();
            objectHolder.setValue(photo);
            objectHolder.post();
        }
    }
    /**
     * Both listeners do the same thing; one is attached to the check area and the other to the
     * icon inside it, so a tap on either toggles.
     */
    private View.OnClickListener checkClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            ClickTracker.track(view);
            toggleSelection(view);
        }
    };
    private View.OnClickListener selectClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            ClickTracker.track(view);
            toggleSelection(view);
        }
    };
    /**
     * An index at or past the end appends. A negative index goes straight to List.add, which
     * throws IndexOutOfBoundsException.
     */
    public void insertPhoto(int index, Photo photo){
        // With no list yet the index is ignored, and a new list holds just this photo.
        if(photos == null){
            photos = new ArrayList<>();
            photos.add(photo);
        }else {
            if(index >= photos.size()) {
                photos.add(photo);
            }else{
                photos.add(index, photo);
            }
        }
        notifyDataSetChanged();
    }
    public void addPhoto(Photo photo){
        if(photos == null){
            photos = new ArrayList<>();
        }
        photos.add(photo);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }
    @Override
    public Photo getItem(int position) {
        return photos == null ? null : photos.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        PhotoViewHolder holder;
        // Only newly inflated cells get the fixed height; recycled cells keep it and recover their
        // holder from the view tag.
        if(view == null){
            view = inflater.inflate(R.layout.list_item_photo_view, parent, false);
            AbsListView.LayoutParams param = (AbsListView.LayoutParams) view.getLayoutParams();
            param.height = itemHeight;
            view.setLayoutParams(param);
            holder = new PhotoViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (PhotoViewHolder) view.getTag();
        }
        Photo photo = getItem(position);
        if(photo == null){
            return view;
        }

        // Glide is given the application context, so image loads follow the application's
        // lifecycle rather than a screen's.
        Context context = SlideshowApplication.getAppContext();
        Glide.with(context).load(photo.getPath()).into(holder.thumbnailView);

        if(viewMode == 0){
            holder.checkLayout.setVisibility(View.VISIBLE);
            if(photo.isSelected()){
                holder.checkIcon.setImageResource(R.drawable.ic_item_checked);
            }else{
                holder.checkIcon.setImageResource(R.drawable.ic_item_unchecked);
            }
            // Positions are rewritten on every bind because recycled views move between rows.
            holder.checkLayout.setTag(position);
            holder.checkLayout.setOnClickListener(checkClickListener);

            holder.checkIcon.setTag(position);
            holder.checkIcon.setOnClickListener(selectClickListener);
        }else{
            holder.checkLayout.setVisibility(View.GONE);
        }

        holder.zoomButton.setVisibility(View.VISIBLE);
        // A new listener per bind captures this row's position for the zoom callback.
        holder.zoomButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                ClickTracker.track(view);
                if(actionListener != null){
                    actionListener.onPhotoAction(position);
                }
            }
        });
        return view;
    }
    /**
     * Clears the flag on every photo whose id matches, duplicates included. An empty id or a
     * missing list returns without a redraw, and the shared selection manager is left untouched.
     */
    public void deselectById(String id){
        if(TextUtils.isEmpty(id) || photos == null){
            return;
        }

        for(Photo photo : photos){
            if(photo.getId().equals(id)){
                photo.setSelected(false);
            }
        }

        notifyDataSetChanged();
    }
    public void setPhotos(List<Photo> photos){
        this.photos = photos;
        notifyDataSetChanged();
    }
    /**
     * Copies the given photo's selected flag onto each entry with the same id, so a change made
     * elsewhere shows here. The argument must not be null, since its id is read on every pass.
     */
    public void syncSelection(Photo photo){
        if(photos == null){
            return;
        }

        for(int i=0; i < photos.size(); i++){
            if(photos.get(i).getId().equals(photo.getId())){
                photos.get(i).setSelected(photo.isSelected());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Receives the position of the cell whose zoom button was tapped.
     */
    public interface PhotoActionListener {
        void onPhotoAction(int position);
    }
    /**
     * Caches a cell's child views so that recycled cells skip repeated findViewById lookups.
     */
    class PhotoViewHolder {
        RelativeLayout containerLayout;
        ImageView thumbnailView;
        View overlay;
        RelativeLayout checkLayout;
        ImageView checkIcon;
        ImageView zoomButton;
        PhotoViewHolder(View view){
            containerLayout = (RelativeLayout) view.findViewById(R.id.container);
            thumbnailView = (ImageView) view.findViewById(R.id.thumbnail);
            overlay = view.findViewById(R.id.overlay);
            checkLayout = (RelativeLayout) view.findViewById(R.id.check_layout);
            checkIcon = (ImageView) view.findViewById(R.id.check_icon);
            zoomButton = (ImageView) view.findViewById(R.id.zoom_photo);
        }
    }
}
