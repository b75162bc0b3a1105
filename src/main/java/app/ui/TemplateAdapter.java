/*
 * Recycler adapter for a staggered grid of template previews, with an ad entry mixed in.
 * getItemViewType returns 2 for a TemplateAdEntity and 1 for anything else, and onCreateViewHolder
 * and onBindViewHolder branch on the same test. A template holder sizes its views to the item
 * height, loads a thumbnail with Glide and, when a preview GIF exists, loads it over the thumbnail
 * and leaves it paused. startVisibleAnimations is then run with the layout manager's
 * completely-visible range to play or pause those GIFs by how much of each item is on screen. The
 * ad holder requests a native ad at most once per adapter, guarded by adLoaded.
 */
package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ClickUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.ad.ad.AdPlaceType;
import com.evvedor.slideshow.ptv.m.bean.TemplateAdEntity;
import com.evvedor.slideshow.ptv.m.bean.TemplateApiEntity;
import com.evvedor.slideshow.view.RoundImageView;
import com.vt.lib.adcenter.AdCenterManager;

import adapter.BaseRecyclerAdapter;
import app.media.MediaPaths;
import app.util2.TemplateDbHelper;
import preview.Previewable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class TemplateAdapter<T extends Previewable> extends BaseRecyclerAdapter<T> {

    /**
     * Used to inflate the item layouts. Glide loads use the application context instead.
     */
    private Context context;
    private String templateCategory;
    private OnItemClickListener listener;
    /**
     * Shared by every AdViewHolder. Once it is true, this adapter makes no further ad requests,
     * even for a newly created ad holder.
     */
    private boolean adLoaded = false;

    public TemplateAdapter(Context context, OnItemClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    // Fraction of the view's height that is visible on screen.
    public static float getVisibleFraction(View view) {
        // A null view, or one that getLocalVisibleRect reports as fully off screen, counts as 0.
        // For example, a 300px-tall view with 200px showing gives 200 / 300, about 0.67.
        if (view == null) {
            return 0f;
        } else {
            final float viewHeight = view.getHeight();
            final Rect visibleBounds = new Rect();
            if (!view.getLocalVisibleRect(visibleBounds)) {
                return 0f;
            }
            final float heightVisible = visibleBounds.bottom - visibleBounds.top;
            return heightVisible / viewHeight;
        }
    }

    public void addAdEntity(TemplateAdEntity entity) {
        if (items == null) {
            return;
        }
        // The ad goes right after the first item and copies that item's display width and height.
        // For example, [A, B] becomes [A, ad, B]. With an empty list the ad is appended with a
        // fixed size of 700 by 1000.
        if (items.size() > 0) {
            TemplateApiEntity apiEntity = (TemplateApiEntity) items.get(0);
            entity.setWidth(apiEntity.getDisplayWidth());
            entity.setHeight(apiEntity.getHeight());
            // The cast is unchecked because generics are erased, so the list takes the ad entry
            // whatever T is.
            items.add(1, (T) entity);
        }else{
            entity.setWidth(700);
            entity.setHeight(1000);
            items.add((T) entity);
        }
        notifyDataSetChanged();
    }

    // Plays the previews of items that are more than two thirds visible and pauses the others.
    public void startVisibleAnimations(StaggeredGridLayoutManager layoutManager, int firstCompletelyVisibleItemPosition, int lastCompletelyVisibleItemPosition) {
        // Only indices inside the completely-visible range are touched. GIFs outside it keep
        // whatever running state they already had.
        if (items.isEmpty()){
            return;
        }
        for (int index = 0; index < items.size(); index++) {
            TemplateApiEntity templateEntity = (TemplateApiEntity) items.get(index);
            if (index >= firstCompletelyVisibleItemPosition && index <= lastCompletelyVisibleItemPosition) {
                if (templateEntity != null && !TextUtils.isEmpty(templateEntity.getPreviewGif())) {
                    View itemView =layoutManager.findViewByPosition(index);
                    if (itemView != null) {
                        ImageView previewImageView = itemView.findViewById(R.id.preview_iv);
                        if (previewImageView != null) {
                            // The drawable stays null until Glide has set the GIF into
                            // previewImage, so items still loading are skipped.
                            GifDrawable drawable = (GifDrawable) previewImageView.getDrawable();
                            if (drawable != null) {
                                float visiblePart = getVisibleFraction(itemView);
                                // 0.66 is roughly two thirds. A visible fraction of 0.67 starts
                                // the GIF, while 0.5 stops it.
                                if (visiblePart > 0.66) {
                                    if (!drawable.isRunning()) {
                                        drawable.start();
                                    }
                                } else {
                                    if (drawable.isRunning()) {
                                        drawable.stop();
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
    }


    public void setTemplateCategory(String templateCategory) {
        this.templateCategory = templateCategory;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 2 marks an ad entry and 1 marks a template. onCreateViewHolder picks the
        // layout and holder type from these values.
        if (items.get(position) instanceof TemplateAdEntity) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the same instanceof test as getItemViewType, so each cast matches the holder that
        // onCreateViewHolder created for that position.
        if (!(items.get(position) instanceof TemplateAdEntity)) {
            TemplateViewHolder templateViewHolder = (TemplateViewHolder) holder;
            templateViewHolder.bind(position);
        } else {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            adViewHolder.bind(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 2) {
            View adView = LayoutInflater.from(context)
                    .inflate(R.layout.item_template_ad, parent, false);
            return new AdViewHolder(adView);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.video_template_item_layout, parent, false);
            return new TemplateViewHolder(view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Always builds a template holder, whatever viewType is passed.
        View view = LayoutInflater.from(context).inflate(R.layout.video_template_item_layout, parent, false);
        return new TemplateViewHolder(view);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder, int position) {
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    public class TemplateViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        RoundImageView thumbnail;
        RoundImageView previewImage;
        ImageView imageOverlay;
        ImageView premiumBadge;
        TextView title;
        ImageView playIcon;
        LinearLayout infoPanel;


        public TemplateViewHolder(@NonNull View view) {
            super(view);
            root = (RelativeLayout) view.findViewById(R.id.root);
            thumbnail = (RoundImageView) view.findViewById(R.id.thumbnail);
            previewImage = (RoundImageView) view.findViewById(R.id.preview_iv);
            imageOverlay = (ImageView) view.findViewById(R.id.image_overlay);
            premiumBadge = (ImageView) view.findViewById(R.id.premium_iv);
            title = (TextView) view.findViewById(R.id.template_name_tv);
            playIcon = (ImageView) view.findViewById(R.id.play_icon);
            infoPanel = (LinearLayout) root.findViewById(R.id.info_panel);
        }


        public void bind(final int position) {
            ViewGroup.LayoutParams layoutParams = thumbnail.getLayoutParams();
            // The height comes from each item, which gives the staggered grid cells of different
            // heights.
            layoutParams.height = items.get(position).getHeight();
            thumbnail.setLayoutParams(layoutParams);
            // The item's getTitle value is what Glide loads as the thumbnail source.
            String uri = items.get(position).getTitle();
            Glide.with(SlideshowApplication.getAppContext()).load(uri).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide carry on with its default handling.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (dataSource != DataSource.REMOTE) {
                    }
                    // Returning false lets Glide still put the drawable into the thumbnail.
                    return false;
                }
            }).into(thumbnail);


            TemplateDbHelper.getTemplateById(items.get(position).getPath());
            // Both branches set visibility, because a recycled holder may still show the badge
            // from an earlier item.
            if (items.get(position) != null && items.get(position).isSelected()) {
                MediaPaths.setTertiaryIcon(premiumBadge);
                premiumBadge.setVisibility(View.VISIBLE);
            } else {
                premiumBadge.setVisibility(View.GONE);
            }
            // The debounced listener drops rapid repeat taps. It reports the position captured
            // when this holder was bound.
            root.setOnClickListener(new ClickUtils.OnDebouncingClickListener(){
                @Override
                public void onDebouncingClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });

            ViewGroup.LayoutParams infoPanelLayout = infoPanel.getLayoutParams();
            infoPanelLayout.height = items.get(position).getHeight();
            infoPanel.setLayoutParams(infoPanelLayout);

            final TemplateApiEntity template = (TemplateApiEntity) items.get(position);
            // Shown again on every bind, because a reused holder may have hidden the thumbnail
            // once an earlier GIF was ready.
            thumbnail.setVisibility(View.VISIBLE);
            if (template != null && !TextUtils.isEmpty(template.getPreviewGif())) {
                ViewGroup.LayoutParams previewImageLayout = previewImage.getLayoutParams();
                previewImageLayout.height = items.get(position).getHeight();
                previewImage.setLayoutParams(previewImageLayout);
                Glide.with(SlideshowApplication.getAppContext()).asGif().load(template.getPreviewGif()).listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        System.out.println("load failed====" + template.getPreviewGif());
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Hides the thumbnail once the GIF is ready so the preview takes its
                        // place. Returning false lets Glide still set the GIF into previewImage.
                        thumbnail.setVisibility(View.GONE);
                        return false;
                    }
                }).into(previewImage);

                // The preview stays paused until it scrolls into view.
                GifDrawable drawable = (GifDrawable) previewImage.getDrawable();
                // Stops any GIF previewImage holds at this point. startVisibleAnimations later
                // restarts the GIFs of items that are visible enough.
                if (drawable != null && drawable.isRunning()) {
                    drawable.stop();
                }
            }
        }
    }

    private class AdViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout adContainer;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.ad_container);
        }

        public void bind(int position) {
            ViewGroup.LayoutParams adContainerLayout = adContainer.getLayoutParams();
            // The container height comes from the ad entity, for example 1000 when the ad was
            // added to an empty list.
            adContainerLayout.height = items.get(position).getHeight();
            adContainer.setLayoutParams(adContainerLayout);
            loadAd();

        }

        // The ad is loaded only once per adapter.
        private void loadAd() {
            // A load needs both an empty container and no earlier load by this adapter. The native
            // ad for the template-tab place is loaded into adContainer, and the flag then blocks
            // any repeat.
            if (adContainer.getChildCount() == 0 && !adLoaded) {
                adContainer.removeAllViews();
                AdCenterManager.getInstance().loadNativeAd(AdPlaceType.VIDEOTEMPLATE_TAB1.getType(),adContainer);
                adLoaded = true;
            }
        }
    }
}
