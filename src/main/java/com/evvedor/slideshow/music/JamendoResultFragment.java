package com.evvedor.slideshow.music;

/**
 * Jamendo tab of the search results. It differs from other tabs only in keyword, title resource
 * and path.
 */
public class JamendoResultFragment extends ResultFragment {

    private String query;

    /**
     * A framework-recreated fragment uses this constructor, so query and getQuery() are then null.
     */
    public JamendoResultFragment() {}

    @Override
    public String getEmptyMessage() {
        // getString needs an attached fragment, so an empty string is returned while detached.
        return isAdded() ? getString(2131886564) : "";
    }

    @Override
    public String getTitle() {
        // ResultFragment passes this value to the adapter as its keyword.
        return "jam";
    }

    @Override
    public int getTitleResId() {
        return 2131886679;
    }

    @Override
    public String getQuery() {
        return query;
    }

    public static JamendoResultFragment newInstance(String query) {
        return new JamendoResultFragment(query);
    }

    public JamendoResultFragment(String query) {
        this.query = query;
    }
}
