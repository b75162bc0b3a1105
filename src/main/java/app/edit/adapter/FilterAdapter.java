/*
 * Shows colour-filter choices, each previewed by running the filter over one shared source image,
 * and applies the tapped filter. setFilters stores the caller's list and remembers its first
 * flagged filter. Binding reads each filter's flag to show the mark and pick the name colour. Row
 * 0 is special: it gets a fixed image, a hidden empty name and no VIP badge. A tap clears all
 * flags, selects the filter, sets the template name in VideoConfig and posts a
 * ReflectiveBitmapProcessor for that filter through a new EffectHolder.
 */
package app.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.edit.bean.filter.Filter;

import java.util.List;

import analytics.EditPageEvents;
import app.filter.ReflectiveBitmapProcessor;
import app.media.InstaFilterTransformation;
import app.media.MediaPaths;
import app.util.CollectionUtils;
import config.VideoConfig;
import holder.EffectHolder;
import tracking.ClickTracker;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    private LayoutInflater inflater;
    /**
     * Name colours for selected and unselected rows, resolved once from resources in the
     * constructor.
     */
    private int selectedColor;
    private int unselectedColor;

    /**
     * Both fields are public. filters is the caller's list rather than a copy, and selectedFilter
     * is updated by setFilters and by taps.
     */
    public Filter selectedFilter;
    public List<Filter> filters;

    public FilterAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        unselectedColor = ContextCompat.getColor(context, R.color.very_dark_gray);
        selectedColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    private Filter getFilter(int position) {
        return filters == null ? null : filters.get(position);
    }

    @Override
    public int getItemCount() {
        return filters == null ? 0 : filters.size();
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        Filter filter = getFilter(position);
        if (filter == null) {
            return;
        }
        if (position == 0) {
            holder.vipBadge.setVisibility(View.GONE);
        } else {
            LogUtils.i(filter.isVIP() + "        position" + position);
            if (filter.isVIP()) {
                MediaPaths.setPrimaryIcon(holder.vipBadge);
                holder.vipBadge.setVisibility(View.VISIBLE);
            } else {
                holder.vipBadge.setVisibility(View.GONE);
            }
        }

        // The mark and the text colour both follow the item's flag, so a recycled row is reset
        // either way.
        if (filter.isSelected()) {
            holder.selectedMark.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(selectedColor);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
            holder.nameText.setTextColor(unselectedColor);
        }
        // Row 0 ignores the filter's own name and preview. Clearing Glide first keeps a pending
        // preview load for this recycled view from overwriting the fixed resource.
        if (position == 0) {
            holder.nameText.setText("");
            holder.nameText.setVisibility(View.INVISIBLE);
            // 加载 drawable 资源
            com.bumptech.glide.Glide.with(SlideshowApplication.getAppContext()).clear(holder.thumbnail);
            holder.thumbnail.setImageResource(2131689572);
        } else {

            // Every other row loads the same source resource, so the position string is used as
            // the signature to give each preview its own cache entry; for example, rows 3 and 4
            // get the keys "3" and "4".
            String signature = String.valueOf(position);

            // per-position cache key for the filtered thumbnail
            ObjectKey dataSignature = new ObjectKey(signature);

            // The filter's class is handed to this transformation, which Glide applies to the
            // loaded image before showing it.
            InstaFilterTransformation transformation = new InstaFilterTransformation();

            transformation.setFilterClass(filter.getInstaFilter());

            RequestOptions options = new RequestOptions()
                    .signature(dataSignature)
                    .transform(transformation);

            com.bumptech.glide.Glide.with(SlideshowApplication.getAppContext())
                    .load(2131689512)
                    .apply(options)
                    .into(holder.thumbnail);


            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(filter.getName());
        }
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.filter_list_item, parent, false);
        return new FilterViewHolder(view);
    }

    public void setFilters(List<Filter> filters) {
        this.filters = filters;
        if (filters != null && filters.size() > 0) {
            for (Filter filter : filters) {
                if (filter.isSelected()) {
                    selectedFilter = filter;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout container;
        private ImageView thumbnail;
        private View selectedMark;
        private android.widget.TextView nameText;
        private ImageView vipBadge;

        public FilterViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.container);
            // The container, not the thumbnail, receives clicks; onClick matches its id.
            container.setOnClickListener(this);
            thumbnail = (ImageView) itemView.findViewById(2131362245);
            selectedMark = itemView.findViewById(R.id.selected_mark);
            nameText = (android.widget.TextView) itemView.findViewById(2131362246);
            vipBadge = (ImageView) itemView.findViewById(R.id.vip_badge);
        }

        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            switch (v.getId()) {
                case R.id.container:
                    selectFilter();
                    break;
            }
        }

        private void selectFilter() {
            int position = this.getLayoutPosition();
            Filter filter = getFilter(position);
            // Tapping the filter that is already selected does nothing, because this check runs
            // before the flags are cleared.
            if (filter != null && !filter.isSelected()) {
                if (!CollectionUtils.isListEmpty(filters)) {
                    for (int i = 0; i < filters.size(); i++) {
                        filters.get(i).setSelected(false);
                    }
                }
                filter.setSelected(true);
                if (selectedFilter != null) {
                    selectedFilter.setSelected(false);
                }
                selectedFilter = filter;
                notifyDataSetChanged();
                EditPageEvents.clickFilter();
                // getName is a string resource id. It is resolved and lower-cased for the template
                // name, so a name reading "Vivid" is stored as "vivid", and the same id is passed
                // to setIntensity below.
                VideoConfig.getInstance().setTemplateName(
                        SlideshowApplication.getAppContext().getString(filter.getName()).toLowerCase());
                // A new processor is built on each tap with the same filter class as the previews;
                // the holder is given the filter, the processor and the name id, and is then
                // posted.
                ReflectiveBitmapProcessor bitmapProcessor = new ReflectiveBitmapProcessor();
                bitmapProcessor.setFilterClass(filter.getInstaFilter());
                EffectHolder holder = new EffectHolder();
                holder.setFilter(selectedFilter);
                holder.setEffect(bitmapProcessor);
                holder.setIntensity(filter.getName());
                holder.post();

            }
        }
    }
}
