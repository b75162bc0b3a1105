/*
 * Lists transitions with an icon and a label, colouring the label of the row whose flag is set in
 * selectedFlags, the first one at start. Tapping a row runs a sequence inside the holder: reset
 * the photo selection manager, set the project mode to the row position, notify the listener, move
 * the Transition objects' own selected state to the tapped one, redraw, log the click event, store
 * the position as the video text index and post a TransitionStateHolder carrying the chosen
 * transition. Two selection records are kept in step: the row flags for drawing and the isSelected
 * state on the Transition objects, tracked through selectedTransition.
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

import analytics.EditPageEvents;
import config.VideoConfig;
import holder.TransitionStateHolder;
import selection.PhotoSelectionManager;
import app.slideshow.project.EditProject;
import tracking.ClickTracker;

public class TransitionListAdapter extends RecyclerView.Adapter<TransitionListAdapter.TransitionItemHolder> {

    private Context context;
    private OnTransitionSelectedListener listener;
    private LayoutInflater inflater;
    private List<Transition> transitions;
    /**
     * Starts at -1 and is set to the tapped row's layout position.
     */
    private int selectedPosition = -1;
    /**
     * Fifteen label ids and fifteen flags, so rows are valid only at positions 0 to 14.
     */
    private Integer[] labels = {
            2131886361,
            2131886355,
            2131886351,
            2131886347,
            2131886349,
            2131886354,
            2131886348,
            2131886362,
            2131886356,
            2131886353,
            2131886360,
            2131886359,
            2131886365,
            2131886363,
            2131886357,
    };
    /**
     * Only the first row is flagged at start, so its label is highlighted before any tap.
     */
    private Boolean[] selectedFlags = new Boolean[]{true, false, false, false, false, false, false, false, false, false, false, false, false, false, false};
    private Transition selectedTransition;

    public TransitionListAdapter(Context context, OnTransitionSelectedListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    private Transition getTransition(int position) {
        return transitions == null ? null : transitions.get(position);
    }

    @Override
    public void onBindViewHolder(TransitionItemHolder holder, int position) {
        Transition transition = getTransition(position);
        if (transition == null) {
            return;
        }
        // The icon comes from the Transition itself, while the label is chosen by position.
        holder.icon.setImageResource(transition.getIcon());
        holder.label.setText(labels[position]);

        if (selectedFlags[position]) {
            holder.label.setTextColor(context.getResources().getColor(2131099837));
        } else {
            holder.label.setTextColor(context.getResources().getColor(R.color.theme9));
        }
    }

    @Override
    public TransitionItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.transition_selectable_item, parent, false);
        return new TransitionItemHolder(view);
    }

    @Override
    public int getItemCount() {
        return transitions == null ? 0 : transitions.size();
    }

    /**
     * Clears the flags and the selected state of the transitions at positions 0 to 14, so the list
     * must hold at least fifteen items; it neither redraws nor resets selectedTransition.
     */
    public void clearSelection() {
        for (int i = 0; i < selectedFlags.length; i++) {
            selectedFlags[i] = false;
            getTransition(i).setSelected(false);
        }
    }

    /**
     * Records the first transition reporting isSelected() and redraws; selectedTransition keeps
     * its old value when none is selected.
     */
    public void setTransitions(List<Transition> transitions) {
        this.transitions = transitions;
        if (this.transitions != null && transitions.size() > 0) {
            for (Transition t : transitions) {
                if (t.isSelected()) {
                    selectedTransition = t;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only replaces the tracked reference without touching flags or redrawing, so the next tap
     * deselects this transition rather than the one tracked before.
     */
    public void setSelectedTransition(Transition transition) {
        this.selectedTransition = transition;
    }

    class TransitionItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout container;
        ImageView icon;
        TextView label;

        public TransitionItemHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.container);
            // The holder is its own click listener; onClick acts only when the clicked view has
            // the container id.
            container.setOnClickListener(this);
            icon = (ImageView) itemView.findViewById(R.id.preview);
            label = itemView.findViewById(R.id.label);
        }

        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            if (v.getId() == R.id.container) {
                selectItem();
            }
        }

        private void selectItem() {

            PhotoSelectionManager.getInstance().reset();
            // getLayoutPosition is read when the click happens, giving the row's position as
            // currently drawn rather than a value captured at bind.
            int position = getLayoutPosition();
            selectedPosition = getLayoutPosition();

            // The project mode receives the raw row position.
            EditProject.getInstance().setMode(selectedPosition);

            if (listener != null) {
                listener.onTransitionSelected(position);
            }

            // The tapped transition is marked selected before the old one is cleared, and then
            // becomes the tracked transition.
            Transition transition = getTransition(position);
            updateSelectedFlags(selectedPosition);
            transition.setSelected(true);
            // clicking the already selected item must not deselect it again
            if (selectedTransition != null && selectedTransition != transition) {
                selectedTransition.setSelected(false);
            }
            selectedTransition = transition;
            notifyDataSetChanged();
            EditPageEvents.clickAnimation();

            // The video text index also receives the raw row position.
            VideoConfig.getInstance().setTextIndex(position);

            // Posted last, after the flags, the Transition states and the redraw request are all
            // up to date.
            TransitionStateHolder transitionStateHolder = new TransitionStateHolder();
            transitionStateHolder.setTransition(transition);
            transitionStateHolder.post();
        }

        /**
         * Clears every flag before setting the given one, keeping a single highlighted row; the
         * index must be between 0 and 14.
         */
        private void updateSelectedFlags(int selectedPosition) {
            for (int i = 0; i < selectedFlags.length; i++) {
                selectedFlags[i] = false;
            }

            selectedFlags[selectedPosition] = true;
        }

    }

    public interface OnTransitionSelectedListener {
        void onTransitionSelected(int position);
    }
}
