/*
 * Pages five editing menu fragments in a fixed order through FragmentStatePagerAdapter. The list
 * is built once in the constructor. While it is built, the indices of three of the fragments are
 * written into the static ModeCodes fields, where other code can look up those pages by position.
 * getPageTitleRes returns each fragment's own menu id.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evvedor.slideshow.edit.EmoticonFragment;
import com.evvedor.slideshow.edit.FilterFragment;
import com.evvedor.slideshow.edit.GiphyFragment;
import com.evvedor.slideshow.edit.MenuFragment;
import com.evvedor.slideshow.edit.MusicFragment;
import com.evvedor.slideshow.edit.TextFragment;

import java.util.ArrayList;
import java.util.List;

import app.util2.ModeCodes;

/**
 * Description:fragment adapter类
 */

public class MenuPagerAdapter extends FragmentStatePagerAdapter {

    private List<MenuFragment> fragments;


    public MenuPagerAdapter(FragmentManager fm) {
        super(fm);
        initFragments();
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(FilterFragment.newInstance());
        fragments.add(MusicFragment.newInstance());
        fragments.add(GiphyFragment.newInstance());
        // size() - 1 just after an add is the index of the fragment just added. Giphy gets 2,
        // Emoticon gets 3 and Text gets 4. Reordering the adds changes these shared static values.
        ModeCodes.modeOne = fragments.size() - 1;
        fragments.add(EmoticonFragment.newInstance());
        ModeCodes.modeTwo = fragments.size() - 1;
        fragments.add(TextFragment.newInstance());
        ModeCodes.modeThree = fragments.size() - 1;
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments == null) {
            return null;
        }
        // An index outside 0 to 4 throws IndexOutOfBoundsException from the list.
        return fragments.get(position);
    }

    public int getPageTitleRes(int position) {
        if (fragments == null) {
            // Falls back to a fixed constant when the list is absent.
            return 2131231076;
        }
        return fragments.get(position).getMenuId();
    }

    @Override
    public int getCount() {
        if (fragments == null) {
            return 0;
        }
        return fragments.size();
    }
}
