/*
 * Gives TabBarView one ImageView for each tab, taking icons from two typed arrays. The normal
 * icons are used for an unselected tab and the selected icons for a chosen one, both read at the
 * same index. The constructor loads both arrays and divides the display width by the icon count to
 * get a per-tab width. The context must be an Activity.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ImageView;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.ptv.v.TabBarView;

/**
 * Description:TabBar的icon
 */

public class ToolbarIconAdapter implements TabBarView.Adapter {

    private Context context;
    private TypedArray normalIcons;
    private TypedArray selectedIcons;
    private int tabWidth;

    public ToolbarIconAdapter(Context context) {
        this.context = context;
        normalIcons = context.getResources().obtainTypedArray(R.array.mode_normal_icons);
        selectedIcons = context.getResources().obtainTypedArray(R.array.mode_selected_icons);
        // The cast requires an Activity context. For example, a 1080px-wide display with 5 icons
        // gives a tabWidth of 216.
        tabWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth() / normalIcons.length();
    }

    @Override
    public int getCount() {
        if (normalIcons == null) {
            return 0;
        }
        // The tab count comes from the normal-icon array alone, so the selected array needs at
        // least as many entries.
        return normalIcons.length();
    }

    @Override
    public View getView(int position, View convertView) {
        ImageView imageView;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_mode, null);
        }
        // The root of the item layout must be an ImageView for this cast to succeed.
        imageView = (ImageView) convertView;
        imageView.setImageDrawable(normalIcons.getDrawable(position));
        return convertView;
    }

    @Override
    public View setItemSelected(int position, View convertView) {
        ImageView imageView;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_mode, null);
        }
        imageView = (ImageView) convertView;
        // Same view type as getView, but with the drawable from the selected array at the same
        // index, so the two arrays must be in the same order.
        imageView.setImageDrawable(selectedIcons.getDrawable(position));
        return convertView;
    }

    @Override
    public void setItemFocused(View view, boolean hasFocused) {
    }
}
