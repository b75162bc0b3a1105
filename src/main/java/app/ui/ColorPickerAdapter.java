/*
 * Grid adapter that draws one rounded swatch for each color string and puts a white outline frame
 * over the selected position. setColors and setSelectedPosition both store state and then call
 * notifyDataSetChanged, so every visible item is redrawn. getView parses each string with
 * Color.parseColor and builds new drawables on every bind.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evvedor.slideshow.R;

import app.util2.ScreenUtils;

public class ColorPickerAdapter extends BaseAdapter {
    private Context context;
    /**
     * Color strings in a form that Color.parseColor accepts. While this is null the adapter
     * reports zero items.
     */
    private String[] colors;
    private int selectedPosition;
    /**
     * Holds the selection that was in place before the last setSelectedPosition call.
     */
    private int previousPosition;

    public ColorPickerAdapter(Context context) {
        this.context = context;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setColors(String[] colors) {
        this.colors = colors;
        notifyDataSetChanged();
    }

    /**
     * Keeps the old index and then redraws. Only selectedPosition decides which item shows the
     * frame.
     */
    public void setSelectedPosition(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setColors is called the count is 0, so getView never reads from a null array.
        if (colors == null) {
            return 0;
        }
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        // Items are exposed only through getView. getItem returns null and every id is 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is. New views are inflated without a parent.
        if (convertView == null) {
            convertView = ViewGroup.inflate(context, R.layout.adapter_color_picker, null);
        }
        // A new drawable on each bind keeps recycled views from sharing one background.
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(ScreenUtils.dpToPx(context, 28.0F));
        drawable.setColor(Color.parseColor(colors[position]));
        convertView.findViewById(R.id.color_background).setBackground(drawable);
        View view = convertView.findViewById(R.id.select_frame);
        if (selectedPosition == position) {
            // The frame has a 36dp radius against the swatch's 28dp, a transparent fill and a 1dp
            // white stroke, so the swatch stays visible inside a thin white ring.
            GradientDrawable frameDrawable = new GradientDrawable();
            frameDrawable.setCornerRadius(ScreenUtils.dpToPx(context, 36.0F));
            frameDrawable.setColor(Color.TRANSPARENT);
            frameDrawable.setStroke(ScreenUtils.dpToPx(context, 1.0F), Color.WHITE);
            view.setBackground(frameDrawable);
            convertView.findViewById(R.id.select_frame).setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the frame's space in the layout, so items do not
            // shift when the selection moves.
            convertView.findViewById(R.id.select_frame).setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
