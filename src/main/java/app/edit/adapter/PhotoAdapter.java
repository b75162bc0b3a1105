/*
 * Shows the project's photos in a RecyclerView, loading each thumbnail with Glide and drawing over
 * it an overlay picked from the transition stored for that photo's position. Tapping the photo or
 * its overlay makes that position selectedPosition, reports it to the OnPhotoSelectedListener and
 * rebinds every row, so the overlay of the tapped row switches to its selected variant and the old
 * one reverts. setData supplies the photos and the position-keyed transition map together;
 * refreshTransitions later re-reads only the map from the EditProject singleton.
 */
package app.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.edit.bean.transition.Transition;
import com.evvedor.slideshow.photo.bean.Photo;

import java.util.List;
import java.util.Map;

import app.slideshow.project.EditProject;
import tracking.ClickTracker;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    private Context context;
    private OnPhotoSelectedListener listener;
    private LayoutInflater inflater;
    private List<Photo> photos;
    /**
     * Keyed by photo position; a position with no entry yields null and its overlay stays blank.
     */
    private Map<Integer, Transition> transitionMap;
    /**
     * Starts at 0, so the first photo is drawn as selected before any tap.
     */
    private int selectedPosition = 0;

    public PhotoAdapter(Context context, OnPhotoSelectedListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Clears the background first because a recycled holder may still show another row's overlay.
     * Each transition type from 1 to 14 maps to a pair of resources, one used when this position
     * is selectedPosition and one otherwise; any other type leaves the overlay cleared.
     */
    private void setTransitionBackground(Transition transition, ImageView overlay, int position) {
        overlay.setBackgroundResource(0);
        if (transition == null) {
            return;
        }

        if (transition.getType() == 9){
            if (selectedPosition == position) {
                overlay.setBackgroundResource(2131689680);
            } else {
                overlay.setBackgroundResource(2131689679);
            }
        }else if (transition.getType() == 10){
            if (selectedPosition == position) {
                overlay.setBackgroundResource(2131689696);
            } else {
                overlay.setBackgroundResource(2131689695);
            }
        }else if (transition.getType() == 11){
            if (selectedPosition == position) {
                overlay.setBackgroundResource(2131689678);
            } else {
                overlay.setBackgroundResource(2131689677);
            }
        }else if (transition.getType() == 12){
            if (selectedPosition == position) {
                overlay.setBackgroundResource(2131689694);
            } else {
                overlay.setBackgroundResource(2131689693);
            }
        }else if (transition.getType() == 13){
            if (selectedPosition == position) {
                overlay.setBackgroundResource(2131689682);
            } else {
                overlay.setBackgroundResource(2131689681);
            }
        }else if (transition.getType() == 1){
            if (selectedPosition == position) {
                overlay.setBackgroundResource(2131689688);
            } else {
                overlay.setBackgroundResource(2131689687);
            }
        }else if (transition.getType() == 2){
            if (selectedPosition == position) {
                overlay.setBackgroundResource(2131689676);
            } else {
                overlay.setBackgroundResource(2131689675);
            }
        }else if (transition.getType() == 3){
            if (selectedPosition == position) {
                overlay.setBackgroundResource(2131689672);
            } else {
                overlay.setBackgroundResource(2131689671);
            }
        }else if (transition.getType() == 4){
            if (selectedPosition == position) {
                overlay.setBackgroundResource(2131689674);
            } else {
                overlay.setBackgroundResource(2131689673);
            }
        }else if (transition.getType() == 5){
            if (selectedPosition == position) {
                overlay.setBackgroundResource(2131689684);
            } else {
                overlay.setBackgroundResource(2131689683);
            }
        }else if (transition.getType() == 6){
            if (selectedPosition == position) {
                overlay.setBackgroundResource(2131689686);
            } else {
                overlay.setBackgroundResource(2131689685);
            }
        } else if (transition.getType() == 7){
            if (selectedPosition == position) {
                overlay.setBackgroundResource(2131689698);
            } else {
                overlay.setBackgroundResource(2131689697);
            }
        }else if (transition.getType() == 8){
            if (selectedPosition == position) {
                overlay.setBackgroundResource(2131689690);
            } else {
                overlay.setBackgroundResource(2131689689);
            }
        }else if (transition.getType() == 14){
            if (selectedPosition == position) {
                overlay.setBackgroundResource(2131689692);
            } else {
                overlay.setBackgroundResource(2131689691);
            }
        }
    }

    /**
     * Returns null while no list has been supplied, which makes onBindViewHolder skip the row.
     */
    private Photo getPhoto(int position) {
        return photos == null ? null : photos.get(position);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {
        Photo photo = getPhoto(position);
        if (photo == null) {
            return;
        }

        // transitionMap is read without a null check, so setData or refreshTransitions must have
        // assigned it before any row binds.
        setTransitionBackground(transitionMap.get(position), holder.overlay, position);

        Glide.with(context).load(photo.getPath()).into(holder.photoView);
        // The listener captures the position at bind time; every bind replaces it, and the full
        // notify after each tap rebinds all rows, so captured positions are refreshed.
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                selectedPosition = position;
                if (listener != null) {
                    listener.onPhotoSelected(selectedPosition);
                }
                // A full rebind redraws both the previously selected row and the new one, since
                // each overlay depends on selectedPosition.
                notifyDataSetChanged();
            }
        });
        // Taps on the overlay select the row exactly as taps on the photo do.
        holder.overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                selectedPosition = position;
                if (listener != null) {
                    listener.onPhotoSelected(selectedPosition);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.photo_item, parent, false);
        return new PhotoViewHolder(view);
    }

    /**
     * Replaces only the transition map from the project singleton, leaving photos and
     * selectedPosition as they are, then redraws every row.
     */
    public void refreshTransitions() {
        transitionMap = EditProject.getInstance().getTransitions();
        notifyDataSetChanged();
    }

    /**
     * Photos and transitions are replaced together so that map keys keep matching list positions;
     * selectedPosition is kept, not reset.
     */
    public void setData(List<Photo> photos, Map<Integer, Transition> transitionMap) {
        this.photos = photos;
        this.transitionMap = transitionMap;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    /**
     * The last tapped position, or 0 if nothing has been tapped.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {

        ImageView photoView;
        ImageView overlay;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.photo);
            overlay = (ImageView) itemView.findViewById(R.id.overlay);
        }

    }

    /**
     * Called with the tapped position after selectedPosition has been updated and before the rows
     * are redrawn.
     */
    public interface OnPhotoSelectedListener {
        void onPhotoSelected(int position);
    }
}
