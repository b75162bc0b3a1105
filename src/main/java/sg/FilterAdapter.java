package sg;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import entity.GpuFilterEntity;

/**
 * Horizontal list of the image editor's filters, one name per cell; the tapped filter is
 * highlighted and reported to the listener.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

    public interface Listener {
        void onFilterSelected(int position, GpuFilterEntity item);
    }

    private Fragment fragment;
    private List<GpuFilterEntity> filters;
    private Listener listener;
    private int selected;

    public FilterAdapter(Fragment fragment, List<GpuFilterEntity> filters, Listener listener) {
        this.fragment = fragment;
        this.filters = filters;
        this.listener = listener;
    }

    /**
     * Drops the list and the listener once the page's views are gone.
     */
    public void release() {
        filters = null;
        listener = null;
        fragment = null;
    }

    @Override
    public int getItemCount() {
        return filters == null ? 0 : filters.size();
    }

    @NonNull
    @Override
    public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new FilterHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
        holder.nameView.setText(filters.get(position).getName());
        holder.nameView.setTextColor(position == selected ? Color.YELLOW : Color.WHITE);
    }

    class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;

        FilterHolder(TextView itemView) {
            super(itemView);
            nameView = itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || filters == null || fragment == null || !fragment.isAdded()) {
                return;
            }
            selected = position;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onFilterSelected(position, filters.get(position));
            }
        }
    }
}
