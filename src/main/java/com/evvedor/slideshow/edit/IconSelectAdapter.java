/*
 * Shows a horizontal-style list of icon and label cells and highlights one of them as the current
 * choice. The constructor reads three parallel resource arrays once: selected icons, unselected
 * icons and labels. The row count comes from the selected-icon array alone, so the other two
 * arrays need at least as many entries. A tap records the old choice in previousPosition, tells
 * the listener, then moves selectedPosition and rebinds every row. setSelectedPosition changes the
 * highlight from outside without calling the listener.
 */
package com.evvedor.slideshow.edit;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;

public class IconSelectAdapter extends RecyclerView.Adapter<IconSelectAdapter.IconViewHolder> {

    /**
     * Both TypedArrays stay open for the adapter's lifetime because onBindViewHolder reads a
     * resource id from one of them on every bind.
     */
    private TypedArray selectedIcons, unselectedIcons;
    private String[] labels;
    private int selectedPosition = 0;
    /**
     * Public so the listener can read the previous choice. It is assigned before the listener
     * runs, so inside the callback this and selectedPosition both still hold the old choice.
     */
    public int previousPosition = 0;
    private OnPositionSelectListener listener;

    public IconSelectAdapter(FragmentActivity activity, OnPositionSelectListener listener) {
        selectedIcons = activity.getResources().obtainTypedArray(R.array.rotate_select_icons);
        unselectedIcons = activity.getResources().obtainTypedArray(R.array.rotate_unselect_icons);
        labels = activity.getResources().getStringArray(R.array.rotate_select_titles);
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Only the selected-icon array sets the count. If labels is shorter, labels[position]
        // throws ArrayIndexOutOfBoundsException for the extra rows.
        return selectedIcons.length();
    }

    @Override
    public void onBindViewHolder(@NonNull IconViewHolder holder, @SuppressLint("RecyclerView") int position) {

        ImageView icon = holder.icon;
        // The chosen row gets the accent text colour and its selected icon. Every other row gets
        // the card_white colour and its unselected icon. A missing resource entry falls back to id
        // 0.
        if (selectedPosition == position) {
            holder.label.setTextColor(SlideshowApplication.getAppContext().getResources().getColor(R.color.colorAccent));
            icon.setImageResource(selectedIcons.getResourceId(position, 0));
        } else {
            holder.label.setTextColor(SlideshowApplication.getAppContext().getResources().getColor(R.color.card_white));
            icon.setImageResource(unselectedIcons.getResourceId(position, 0));
        }
        holder.label.setText(labels[position]);
        // The debouncing listener from ClickUtils drops rapid repeat taps. The lambda captures the
        // bind-time position, which the SuppressLint annotation allows. This stays correct because
        // every selection calls notifyDataSetChanged, which rebinds all rows and replaces the
        // listeners.
        icon.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                // The order matters. The old choice is saved first, the listener is told second,
                // and the state is updated last. Moving the update before the callback would
                // change what the listener sees in selectedPosition.
                previousPosition = selectedPosition;
                listener.onPositionSelected(position);
                selectedPosition = position;
                // A full rebind repaints both the row that lost the highlight and the row that
                // gained it.
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rotate_icon_list, parent, false);
        return new IconViewHolder(view);
    }

    public class IconViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;

        public IconViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.rotate_icon);
            label = itemView.findViewById(R.id.rotate_title);
        }
    }

    interface OnPositionSelectListener {
        void onPositionSelected(int position);
    }

}
