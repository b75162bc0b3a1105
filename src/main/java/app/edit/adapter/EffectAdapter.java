/*
 * Binds a list of SvgaBean.EffectData items to rows with a thumbnail, name, VIP badge and
 * selection mark, and turns a tap into the chosen effect. setEffects stores the caller's list and
 * remembers its first flagged entry in selectedEffect. onBindViewHolder reads each item's own
 * selected flag, so the flags on the list objects are the state that drives the marks. A tap
 * clears every flag, marks the tapped item and rebinds all rows. It then writes the position and
 * VIP flag into the VideoConfig singleton and posts the effect through a new EffectDataHolder.
 */
package app.edit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.edit.bean.SvgaBean;

import java.util.List;

import analytics.EditPageEvents;
import app.media.MediaPaths;
import app.util.CollectionUtils;
import config.VideoConfig;
import slideshow.edit.callback.EffectDataHolder;
import tracking.ClickTracker;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<SvgaBean.EffectData> effects;
    /**
     * Current choice, public for callers to read; setEffects sets it from the first flagged item
     * and each new selection replaces it.
     */
    public SvgaBean.EffectData selectedEffect;

    public EffectAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return effects == null ? 0 : effects.size();
    }

    /**
     * Returns null only when no list has been set; a position outside the list still throws from
     * List.get.
     */
    public SvgaBean.EffectData getEffect(int position) {
        return effects == null ? null : effects.get(position);
    }

    @Override
    public void onBindViewHolder(EffectViewHolder holder, int position) {
        SvgaBean.EffectData data = getEffect(position);
        if (data == null) {
            return;
        }
        // Row 0 never shows the VIP badge, whatever its isVIP flag; other rows show it only for
        // VIP items, after MediaPaths.setPrimaryIcon prepares the badge view.
        if (position == 0) {
            holder.vipBadge.setVisibility(View.GONE);
        } else {
            if (data.isVIP()) {
                MediaPaths.setPrimaryIcon(holder.vipBadge);
                holder.vipBadge.setVisibility(View.VISIBLE);
            } else {
                holder.vipBadge.setVisibility(View.GONE);
            }
        }
        // An item with a null id gets a fixed resource image and the none string as text. The text
        // is hidden with INVISIBLE rather than GONE, so it still takes up its space in the row.
        if (data.getId() == null) {
            com.bumptech.glide.Glide.with(SlideshowApplication.getAppContext())

                    .load(2131689572)

                    .into(holder.thumbnail);
            holder.nameText.setText(context.getResources().getString(R.string.none));
            holder.nameText.setVisibility(View.INVISIBLE);
        } else {
            // Rows are recycled, so the name must be made visible again here after an id-less item
            // hid it; the cover shows a placeholder until it loads.
            holder.nameText.setVisibility(View.VISIBLE);
            ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(SlideshowApplication.getAppContext())
                    .load(data.getCover())
                    .placeholder(2131689792))
                    .into(holder.thumbnail);
            holder.nameText.setText(data.getName());
        }
        if (data.isSelected()) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.slideshow_effect_item, parent, false);
        return new EffectViewHolder(view);
    }

    /**
     * Keeps a reference to the caller's list, not a copy, so flag changes on its items show on the
     * next rebind. If no item is flagged, selectedEffect keeps its previous value; with several
     * flagged, the first wins.
     */
    public void setEffects(List<SvgaBean.EffectData> effects) {
        this.effects = effects;
        if (effects != null && effects.size() > 0) {
            for (SvgaBean.EffectData effectData : effects) {
                if (effectData.isSelected()) {
                    selectedEffect = effectData;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    class EffectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView thumbnail;
        ImageView selectedMark;
        android.widget.TextView nameText;
        ImageView vipBadge;

        public EffectViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(2131362275);
            // Only the thumbnail is clickable; onClick dispatches on this same view id.
            thumbnail.setOnClickListener(this);
            selectedMark = (ImageView) itemView.findViewById(R.id.selected);
            nameText = (android.widget.TextView) itemView.findViewById(2131363045);
            vipBadge = (ImageView) itemView.findViewById(R.id.vip_badge);

        }

        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            switch (v.getId()) {
                case 2131362275:
                    selectEffect();
                    break;
            }
        }

        private void selectEffect() {
            // The layout position is the row as currently drawn, and it also becomes the frame
            // index written to VideoConfig below.
            int position = getLayoutPosition();
            SvgaBean.EffectData effect = getEffect(position);
            LogUtils.i("dianji  qian   ");

            // Every flag is cleared before the isSelected check below, so that check passes for
            // any non-null tapped effect, and tapping the current choice posts it again.
            if (!CollectionUtils.isListEmpty(effects)) {
                for (int i = 0; i < effects.size(); i++) {
                    effects.get(i).setSelected(false);
                }
            }

            LogUtils.i("dianji     ");
            if (effect != null && !effect.isSelected()) {
                effect.setSelected(true);
                if (selectedEffect != null && selectedEffect != effect) {
                    selectedEffect.setSelected(false);
                }
                selectedEffect = effect;
                notifyDataSetChanged();

                // The condition holds whenever the template is non-null, an empty string included,
                // and only then is the choice reported to EditPageEvents.
                if (!TextUtils.isEmpty(effect.getTemplate()) || effect.getTemplate() != null) {
                    EditPageEvents.chooseEffects(effect.getName());
                }


                // Stores the tapped position as the frame index and the effect's VIP flag through
                // setHasAudio, then hands the effect to a new EffectDataHolder and calls post on
                // it.
                VideoConfig.getInstance().setFrameIndex(position);
                VideoConfig.getInstance().setHasAudio(effect.isVIP());

                EffectDataHolder holder = new EffectDataHolder();
                holder.setEffectData(effect);
                holder.post();
            }
        }
    }
}
