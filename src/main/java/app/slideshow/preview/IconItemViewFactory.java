/*
 * Inflates one icon item view for a MenuPagerAdapter page. The LayoutInflater is built once from
 * the holder's activity, and each call inflates a fixed layout resource, finds its icon_view
 * ImageView and sets it to the adapter's icon resource for the given index.
 */
package app.slideshow.preview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.edit.adapter.MenuPagerAdapter;
import slideshow.edit.callback.ActivityHolder;
import com.evvedor.slideshow.R;

public class IconItemViewFactory {
    private LayoutInflater inflater;

    public IconItemViewFactory(ActivityHolder activityHolder) {
        inflater = LayoutInflater.from(activityHolder.getActivity());
    }

    public View createItemView(MenuPagerAdapter pagerAdapter, ViewGroup container, int index) {
        // Passing false for attachToRoot lets the container supply layout parameters while leaving
        // it to the caller to attach the returned view.
        View iconView = inflater.inflate(2131558542, container, false);
        ImageView iconImg = iconView.findViewById(R.id.icon_view);
        iconImg.setImageResource(pagerAdapter.getIconRes(index));
        return iconView;
    }
}
