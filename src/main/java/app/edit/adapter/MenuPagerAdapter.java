/*
 * Supplies a ViewPager with twelve pages, each a fresh EmptyFragment built once in the constructor
 * and returned by position. getIconRes asks a page's MenuFragment for its menu id, and falls back
 * to a fixed filter icon when no list exists.
 */
package app.edit.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.edit.EmptyFragment;
import com.evvedor.slideshow.edit.MenuFragment;

import java.util.ArrayList;
import java.util.List;

public class MenuPagerAdapter extends FragmentStatePagerAdapter {

    private List<MenuFragment> fragments;

    public MenuPagerAdapter(FragmentManager fm) {
        super(fm);
        initFragments();
    }

    private void populateFragments() {
        fragments.clear();
        // one placeholder page per menu entry
        for (int i = 0; i < 12; i++) {
            fragments.add(EmptyFragment.newInstance());
        }

    }

    private void initFragments() {
        fragments = new ArrayList<>();
        populateFragments();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter calls this when a page needs a fragment; the same prebuilt
        // instance for that position is returned each time.
        return fragments == null ? null : fragments.get(position);
    }

    public int getIconRes(int position) {
        return fragments == null ? R.drawable.icon_edit_filter
                : fragments.get(position).getMenuId();
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
