/*
 * Shows a fixed row of seven theme colours as swatches, with a checkmark on the one at
 * selectedPosition. colors holds colour resource ids and drawables the matching swatch backgrounds
 * at the same index. Tapping a different swatch moves the check, redraws and passes the position
 * and the colour resource id to the listener. setSelectedColor moves the check from outside by
 * matching a colour resource id.
 */
package app.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvedor.slideshow.R;

import java.util.Arrays;

import tracking.ClickTracker;

public class ThemeColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ThemeColorAdapter.OnColorSelectedListener listener;
    /**
     * Starts at 2, so the third swatch is checked until a tap or setSelectedColor changes it.
     */
    private int selectedPosition = 2;
    private Integer[] colors = {
            R.color.theme1,
            R.color.theme2,
            R.color.theme3,
            R.color.theme4,
            R.color.theme5,
            R.color.theme6,
            R.color.theme7
    };
    /**
     * Must match colors in length, because getItemCount counts colors while bindItem indexes
     * drawables by the same position.
     */
    private Integer[] drawables = {
            R.drawable.color_1,
            R.drawable.color_2,
            R.drawable.color_3,
            R.drawable.color_4,
            R.drawable.color_5,
            R.drawable.color_6,
            R.drawable.color_7,
    };

    public ThemeColorAdapter(Context context, ThemeColorAdapter.OnColorSelectedListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    private void bindItem(ThemeColorAdapter.ColorViewHolder holder, final int position) {
        if (position == selectedPosition) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.check.setVisibility(View.GONE);
        }

        holder.swatch.setBackgroundResource(drawables[position]);
        // With no listener the tap does nothing, and re-tapping the checked swatch returns early,
        // so the listener only hears real changes.
        holder.swatch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                if (listener != null) {
                    if (position == selectedPosition) {
                        return;
                    }
                    selectedPosition = position;
                    ThemeColorAdapter.this.notifyDataSetChanged();
                    // colors[position] is a colour resource id, not a resolved colour value.
                    listener.onColorSelected(position, colors[position]);
                }
            }
        });
    }

    public void setSelectedColor(int color) {
        // The argument is compared with the resource ids in colors; an id not in the array gives
        // -1, which hides every checkmark.
        this.selectedPosition = Arrays.asList(colors).indexOf(color);
        this.notifyDataSetChanged();
    }

    public int getItemCount() {
        return colors.length;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((ThemeColorAdapter.ColorViewHolder) holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_color_item, parent, false);
        return new ThemeColorAdapter.ColorViewHolder(item);
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        View swatch;
        ImageView check;

        public ColorViewHolder(View item) {
            super(item);
            this.swatch = item.findViewById(R.id.color_swatch);
            this.check = (ImageView) item.findViewById(R.id.checkmark);
        }
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int position, int color);
    }
}
