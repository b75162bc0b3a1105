package com.evvedor.slideshow.music;

/**
 * Apple tab of the search results. It differs from other tabs only in keyword, title resource and
 * path.
 */
public class AppleMusicResultFragment extends ResultFragment {

    private String query;

    /**
     * A framework-recreated fragment uses this constructor, so query and getQuery() are then null.
     */
    public AppleMusicResultFragment() {}

    @Override
    public String getEmptyMessage() {
        // getString needs an attached fragment, so an empty string is returned while detached.
        return isAdded() ? getString(2131886564) : "";
    }

    @Override
    public String getTitle() {
        // ResultFragment passes this value to the adapter as its keyword.
        return "apple";
    }

    @Override
    public int getTitleResId() {
        return 2131886677;
    }

    @Override
    public String getQuery() {
        return query;
    }

    public static AppleMusicResultFragment newInstance(String query) {
        return new AppleMusicResultFragment(query);
    }

    public AppleMusicResultFragment(String query) {
        this.query = query;
    }
}
