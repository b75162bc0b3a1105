/*
 * Feeds a grid of music categories with one named cell each. setItems replaces the adapter's own
 * list with the given items and refreshes. Every cell carries its own click listener that forwards
 * to itemClickListener, if one is set. The call passes the parent when it is an AdapterView, the
 * cell, its position, and that position again as the id.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.music.bean.MusicCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the music category grid. A tap on a cell goes to itemClickListener with the cell's
 * position in this adapter.
 */
public class MusicCategoryAdapter extends BaseAdapter {

    public AdapterView.OnItemClickListener itemClickListener;

    private final LayoutInflater inflater;
    private final List<MusicCategory> items = new ArrayList<>();

    public MusicCategoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<MusicCategory> list) {
        items.clear();
        // The list must not be null, because addAll throws NullPointerException on null.
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MusicCategory getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_music_category, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.category_name)).setText(getItem(position).getName());
        // The listener is set on every bind, so a reused cell reports its new position through the
        // captured final position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // When the parent passed to getView is not an AdapterView, the listener gets
                    // null in its place.
                    itemClickListener.onItemClick(parent instanceof AdapterView ? (AdapterView<?>) parent : null,
                            view, position, getItemId(position));
                }
            }
        });
        return convertView;
    }
}
