/*
 * Shows a fixed row of option icons from two parallel resource arrays, one for the selected look
 * and one for the unselected look, with one position selected at a time. A debounced tap records
 * the old position in previousPosition and calls the listener with the new one. It then stores the
 * new position and rebinds every row so the icons swap.
 */
package app.edit.adapter;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.evvedor.slideshow.R;

public class ImageOptionAdapter extends RecyclerView.Adapter<ImageOptionAdapter.ImageOptionViewHolder> {
    private int selectedPosition = 0;
    /**
     * Both arrays are indexed by position. unselectedIcons needs at least as many entries as
     * selectedIcons, whose length sets the item count.
     */
    private TypedArray selectedIcons;
    private TypedArray unselectedIcons;
    private OnItemSelectedListener listener;
    public int previousPosition = 0;

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    /**
     * Moves the selection without calling the listener or changing previousPosition.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public ImageOptionAdapter(FragmentActivity activity, OnItemSelectedListener listener) {
        this.selectedIcons = activity.getResources().obtainTypedArray(2130903061);
        this.unselectedIcons = activity.getResources().obtainTypedArray(2130903058);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return selectedIcons.length();
    }

    @Override
    public void onBindViewHolder(@NonNull ImageOptionViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        ImageView imageView = (ImageView) holder.itemView;

        // 根据选中状态设置图片的 ID
        if (selectedPosition == position) {
            // getResourceId returns the fallback 0 when the entry at this position is not a
            // resource.
            imageView.setImageResource(selectedIcons.getResourceId(position, 0));
        } else {
            imageView.setImageResource(unselectedIcons.getResourceId(position, 0));
        }

        // 设置点击事件来更改选中状态
        imageView.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                // Order matters: while onItemSelected runs, previousPosition and selectedPosition
                // both still hold the old choice. For example, going from 1 to 3, the listener
                // gets 3 while both fields read 1.
                previousPosition = selectedPosition;
                listener.onItemSelected(position);
                selectedPosition = position;

                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public ImageOptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_option, parent, false);
        return new ImageOptionViewHolder(view);
    }

    public class ImageOptionViewHolder extends RecyclerView.ViewHolder {
        public ImageOptionViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
