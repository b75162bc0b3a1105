/*
 * Feeds share targets into a list view, with each row showing a sharer's icon and name. setSharers
 * swaps the backing list and refreshes the view. With no list set, the adapter reports zero rows
 * and getItem returns null. Rows are recycled, and a ViewHolder kept in each view's tag caches the
 * icon and title views.
 */
package app.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.share.bean.BaseSharer;

import java.util.List;

public class ShareAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<BaseSharer> sharers;

    public ShareAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseSharer getItem(int index) {
        return sharers == null ? null : sharers.get(index);
    }

    public void setSharers(List<BaseSharer> sharers) {
        this.sharers = sharers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sharers == null ? 0 : sharers.size();
    }

    @Override
    public View getView(int index, View contentView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and tagged with its holder only when no recycled view is passed
        // in; recycled views reuse the holder already in their tag.
        if (contentView == null) {
            contentView = inflater.inflate(com.evvedor.slideshow.R.layout.layout_share_item, parent, false);
            holder = new ViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        BaseSharer sharer = getItem(index);
        // With no item, the view is returned unchanged, so a recycled row keeps whatever icon and
        // name it last showed.
        if (sharer == null) {
            return contentView;
        }
        holder.iconView.setImageResource(sharer.getIcon());
        holder.titleView.setText(sharer.getName());
        return contentView;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when the list is replaced or
        // reordered.
        return position;
    }


    class ViewHolder {
        private TextView titleView;
        private ImageView iconView;

        public ViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.icon_view);
            titleView = (TextView) view.findViewById(com.evvedor.slideshow.R.id.title_view);
        }
    }
}
