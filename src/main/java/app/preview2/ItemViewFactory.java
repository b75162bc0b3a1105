/*
 * Builds one menu page item: inflates the shop item layout, forces its width to the caller's value
 * and sets its icon from the adapter's resource for that position.
 */
package app.preview2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.ptv.v.EditMenuFragmentTemplate;

import app.ui.MenuPagerAdapter;

public class ItemViewFactory {
    private LayoutInflater inflater;

    /**
     * The inflater comes from the fragment's activity, so the fragment must be attached when this
     * is constructed.
     */
    public ItemViewFactory(EditMenuFragmentTemplate fragment){
         inflater=LayoutInflater.from(fragment.getActivity());
    }

    public View createItemView(MenuPagerAdapter adapter, ViewGroup container, int position, int width) {
        // Inflating with the container but without attaching gives the view layout params, which
        // the next lines resize.
        View itemView = inflater.inflate(R.layout.item_menu_res_shop, container, false);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.width = width;
        itemView.setLayoutParams(layoutParams);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.icon_view);
        imageView.setImageResource(adapter.getPageTitleRes(position));
        return itemView;
    }
}
