/*
 * Supplies a ViewPager with five pages, each a fresh EmptyFragment created once in the constructor
 * and returned by position.
 */
package app.edit.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evvedor.slideshow.edit.EmptyFragment;
import com.evvedor.slideshow.edit.MenuFragment;

import java.util.ArrayList;
import java.util.List;

public class SmallMenuPagerAdapter extends FragmentStatePagerAdapter {

    private List<MenuFragment> fragments;

    public SmallMenuPagerAdapter(FragmentManager fm) {
        super(fm);
        initFragments();
    }

    private void populateFragments() {
        fragments.clear();
        // one placeholder page per menu entry
        for (int i = 0; i < 5; i++) {
            fragments.add(EmptyFragment.newInstance());
        }

    }

    private void initFragments() {
        fragments = new ArrayList<>();
        populateFragments();
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls this when it needs a page, and gets back the prebuilt instance for that
        // position; a position of 5 or more throws from List.get.
        return fragments == null ? null : fragments.get(position);
    }


    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
