/*
 * Supplies a pager with one ResultFragment per page and builds each page's tab view from that
 * fragment's title resource. setFragments keeps the caller's list by reference and refreshes.
 * getCount treats a null list as no pages.
 */
package adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.music.ResultFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per search engine; the tab of a page shows the engine's title.
 */
public class ResultPagerAdapter extends FragmentPagerAdapter {

    private List<ResultFragment> fragments = new ArrayList<>();

    public ResultPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<ResultFragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    public List<ResultFragment> getFragments() {
        return fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    /**
     * The tab text is centered and uses the primary text color, with horizontal padding only.
     */
    public TextView createTabView(ViewGroup container, int position) {
        TextView textView = new TextView(container.getContext());
        textView.setText(fragments.get(position).getTitleResId());
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(container.getResources().getColor(R.color.text_primary));
        // Converts 16dp to pixels; at density 2.0 this gives 32 px on each side.
        int padding = (int) (16 * container.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }
}
