/*
 * Lists transitions with a label and a preview icon, highlighting the row whose flag is set in
 * selectedFlags. A row tap sets only that row's flag, redraws and reports the position to the
 * listener, while selectTransitionIndex selects a row from a Transition's numeric type instead.
 * Labels are taken from the labels array by row position, whereas icons are chosen from each
 * transition's type, so the list's order must match the label order. At most one flag is true once
 * selectOnly has run.
 */
package app.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.edit.bean.transition.Transition;

import java.util.List;

import tracking.ClickTracker;

public class TransitionAdapter extends RecyclerView.Adapter<TransitionAdapter.TransitionViewHolder> {

    /**
     * Public list; getItemCount reads it and returns 0 while it is null.
     */
    public List<Transition> transitions;
    private Context context;
    private OnTransitionClickListener listener;
    private LayoutInflater inflater;
    /**
     * Fourteen labels and fourteen flags, so rows are valid only at positions 0 to 13; a longer
     * transitions list would index past both arrays.
     */
    private Integer[] labels = {
            R.string.none,
            R.string.curtain,
            R.string.fold,
            R.string.previews_fade,
            R.string.window_vertical,
            R.string.window_shutter,
            R.string.window_horizontal,
            R.string.window_grid,
            R.string.change_gallery,
            R.string.wave,
            R.string.rotation,
            R.string.rotation3d,
            R.string.ripple_waves,
            R.string.polygon
    };
    /**
     * All false at start, so no row is highlighted until a tap or selectTransitionIndex.
     */
    private Boolean[] selectedFlags = new Boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false, false};
    private Transition selectedTransition;

    public TransitionAdapter(Context context, OnTransitionClickListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Clears every flag before setting one, which keeps a single selection; position must be
     * between 0 and 13.
     */
    private void selectOnly(int position) {
        for (int i = 0; i < selectedFlags.length; i++) {
            selectedFlags[i] = false;
        }
        selectedFlags[position] = true;
    }

    private Transition getTransition(int position) {
        return transitions == null ? null : transitions.get(position);
    }

    @Override
    public void onBindViewHolder(TransitionViewHolder holder, final int position) {
        Transition transition = getTransition(position);
        if (transition == null) {
            return;
        }

        // The label is chosen by row position, not by the transition's type.
        holder.label.setText(labels[position]);
        if (selectedFlags[position]) {
            // Selected and unselected rows differ both in label colour and in the icon variant
            // chosen below.
            holder.label.setTextColor(context.getResources().getColor(2131099837));
        } else {
            holder.label.setTextColor(context.getResources().getColor(R.color.theme9));
        }

        setTransitionIcon(transition, holder.preview, selectedFlags[position]);

        // The position is captured at bind time; the full notify after selectOnly rebinds every
        // row, so the previously highlighted row loses its colour and icon.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                selectOnly(position);
                notifyDataSetChanged();

                if (listener != null) {
                    listener.onTransitionClick(position);
                }
            }
        });
    }

    @Override
    public TransitionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.transition_selectable_item, parent, false);
        return new TransitionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return transitions == null ? 0 : transitions.size();
    }

    /**
     * Type n selects row n - 1, for example type 5 clears all flags, sets row 4 and returns 4. A
     * type outside 1 to 14 changes no flags but still redraws and returns 0.
     */
    public int selectTransitionIndex(Transition transition) {
        int index = 0;

        if (transition.getType() == 1) {
            selectOnly(0);
            index = 0;
        } else if (transition.getType() == 2) {
            selectOnly(1);
            index = 1;
        } else if (transition.getType() == 3) {
            selectOnly(2);
            index = 2;
        } else if (transition.getType() == 4) {
            selectOnly(3);
            index = 3;
        } else if (transition.getType() == 5) {
            selectOnly(4);
            index = 4;
        }else if (transition.getType() == 6) {
            selectOnly(5);
            index = 5;
        }else if (transition.getType() == 7) {
            selectOnly(6);
            index = 6;
        }else if (transition.getType() == 8) {
            selectOnly(7);
            index = 7;
        }else if (transition.getType() == 9) {
            selectOnly(8);
            index = 8;
        }else if (transition.getType() == 10) {
            selectOnly(9);
            index = 9;
        }else if (transition.getType() == 11) {
            selectOnly(10);
            index = 10;
        }else if (transition.getType() == 12) {
            selectOnly(11);
            index = 11;
        }else if (transition.getType() == 13) {
            selectOnly(12);
            index = 12;
        }else if (transition.getType() == 14) {
            selectOnly(13);
            index = 13;
        }

        notifyDataSetChanged();
        return index;
    }

    /**
     * Records the first transition reporting isSelected(); the row flags are not derived from it,
     * and selectedTransition keeps its old value when the list is null, empty or has no selected
     * item.
     */
    public void setTransitions(List<Transition> transitions) {
        this.transitions = transitions;
        if (transitions != null && transitions.size() > 0) {
            for (Transition t : transitions) {
                if (t.isSelected()) {
                    this.selectedTransition = t;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Picks the selected or normal icon for the transition's type; types 1 to 14 each have a pair,
     * and any other type leaves the icon's background unchanged.
     */
    private void setTransitionIcon(Transition transition, ImageView icon, boolean selected) {
        if (transition.getType() == 9){
            if (selected) {
                icon.setBackgroundResource(R.mipmap.woodboard);
            } else {
                icon.setBackgroundResource(R.mipmap.woodboard_normal);
            }
        }else if (transition.getType() == 10){
            if (selected) {
                icon.setBackgroundResource(R.mipmap.stairs);
            } else {
                icon.setBackgroundResource(R.mipmap.stairs_normal);
            }
        }else if (transition.getType() == 11){
            if (selected) {
                icon.setBackgroundResource(R.mipmap.pillar);
            } else {
                icon.setBackgroundResource(R.mipmap.pillar_normal);
            }
        }else if (transition.getType() == 12){
            if (selected) {
                icon.setBackgroundResource(R.mipmap.suqare);
            } else {
                icon.setBackgroundResource(R.mipmap.suqare_normal);
            }
        }else if (transition.getType() == 13){
            if (selected) {
                icon.setBackgroundResource(R.mipmap.polygon_selected);
            } else {
                icon.setBackgroundResource(R.mipmap.polygon_normal);
            }
        }else if (transition.getType() == 1){
            if (selected) {
                icon.setBackgroundResource(R.mipmap.no_style_selected);
            } else {
                icon.setBackgroundResource(R.mipmap.no_style);
            }
        }else if (transition.getType() == 2){
            if (selected) {
                icon.setBackgroundResource(R.mipmap.fly_over_selected);
            } else {
                icon.setBackgroundResource(R.mipmap.fly_over_normal);
            }
        }else if (transition.getType() == 3){
            if (selected) {
                icon.setBackgroundResource(R.mipmap.curtain_selected);
            } else {
                icon.setBackgroundResource(R.mipmap.curtain);
            }
        }else if (transition.getType() == 4){
            if (selected) {
                icon.setBackgroundResource(R.mipmap.fold_selected);
            } else {
                icon.setBackgroundResource(R.mipmap.fold);
            }
        }else if (transition.getType() == 5){
            if (selected) {
                icon.setBackgroundResource(R.mipmap.window_vertical_selected);
            } else {
                icon.setBackgroundResource(R.mipmap.window_vertical);
            }
        }else if (transition.getType() == 6){
            if (selected) {
                icon.setBackgroundResource(R.mipmap.window_shutter_selected);
            } else {
                icon.setBackgroundResource(R.mipmap.window_shutter);
            }
        } else if (transition.getType() == 7){
            if (selected) {
                icon.setBackgroundResource(R.mipmap.window_horizontal_selected);
            } else {
                icon.setBackgroundResource(R.mipmap.window_horizontal);
            }
        }else if (transition.getType() == 8){
            if (selected) {
                icon.setBackgroundResource(R.mipmap.window_grid_selected);
            } else {
                icon.setBackgroundResource(R.mipmap.window_grid);
            }
        }else if (transition.getType() == 14){
            if (selected) {
                icon.setBackgroundResource(R.mipmap.previews_selected);
            } else {
                icon.setBackgroundResource(R.mipmap.previews_fade);
            }
        }
    }

    /**
     * Caches the row's container, preview and label views.
     */
    class TransitionViewHolder extends RecyclerView.ViewHolder {

        ImageView preview;
        TextView label;
        LinearLayout container;

        public TransitionViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            preview = itemView.findViewById(R.id.preview);
            label = itemView.findViewById(R.id.label);
        }
    }

    /**
     * Receives the tapped row position after the flags have been updated and the rows redrawn.
     */
    public interface OnTransitionClickListener {
        void onTransitionClick(int position);
    }
}
