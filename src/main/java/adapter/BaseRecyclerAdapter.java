/*
 * Base for RecyclerView adapters that work on their own copy of the caller's list. setData copies
 * the list and refreshes, and getItem and getItemCount read that copy. Holder creation is handed
 * on to onCreateDefaultViewHolder. When a view is recycled, super runs first, then the holder's
 * adapter position goes to the two-argument hook, which does nothing unless a subclass overrides
 * it.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. Subclasses make the holders and bind them.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected List<T> items = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the list, so items added later (ads) do not change the caller's list.
     */
    public void setData(List<T> data) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        items = data == null ? new ArrayList<T>() : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // There is no bounds check: a position outside 0..size-1 throws IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public abstract RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateDefaultViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) for a holder whose item is gone,
        // so overrides must check the position before indexing items.
        onViewRecycled(holder, holder.getAdapterPosition());
    }

    public void onViewRecycled(RecyclerView.ViewHolder holder, int position) {
    }
}
