/*
 * RecyclerView adapter that shows one image per list entry. onCreateViewHolder inflates
 * vip_image_layout into a holder, and onBindViewHolder sets the image for the bound position.
 */
package com.evvedor.slideshow.vip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvedor.slideshow.R;

import java.util.ArrayList;

/**
 * The items are drawable resource ids. The list is kept by reference, so later changes to it
 * appear after a notify.
 */
public class VipImageAdapter extends RecyclerView.Adapter<VipImageAdapter.VipImageHolder> {

    /**
     * Both the item count and the bound images are read from this list, so it must be non-null.
     */
    private ArrayList<Integer> imageIds;

    public VipImageAdapter(ArrayList<Integer> imageIds) {
        this.imageIds = imageIds;
    }

    @Override
    public int getItemCount() {
        return imageIds.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VipImageHolder holder, int position) {
        // Binding sets the image on every bind, so a recycled holder never keeps the image of its
        // previous position.
        holder.imageView.setImageResource(imageIds.get(position));
    }

    @NonNull
    @Override
    public VipImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; the parent is still
        // passed so the item gets layout params from it.
        View layoutView = LayoutInflater.from(
                parent.getContext()).inflate(R.layout.vip_image_layout, parent, false);


        return new VipImageHolder(layoutView);
    }

    class VipImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public VipImageHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder instead of on every bind.
            imageView = itemView.findViewById(R.id.vip_image_view);
        }
    }
}
