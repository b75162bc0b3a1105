/*
 * Supplies the source-specific pieces that ResultFragment needs: the title "apple" (also used as
 * the adapter keyword), its title resource, the empty-state text and the search query. The query
 * is kept both in a field and in the fragment arguments.
 */
package com.evvedor.slideshow.music;

import android.os.Bundle;

public class AppleMusicResultFragment extends ResultFragment {

    private String query;

    /**
     * A framework-recreated fragment uses this constructor; getQuery() then reads the query back
     * from its arguments.
     */
    public AppleMusicResultFragment() {}

    @Override
    public String getEmptyMessage() {
        // getString needs the fragment attached to a context, so an unattached fragment returns ""
        // instead.
        return isAdded() ? getString(2131886564) : "";
    }

    @Override
    public String getTitle() {
        return "apple";
    }

    @Override
    public int getTitleResId() {
        return 2131886677;
    }

    @Override
    public String getQuery() {
        return getArguments() != null ? getArguments().getString("query") : query;
    }

    public static AppleMusicResultFragment newInstance(String query) {
        return new AppleMusicResultFragment(query);
    }

    public AppleMusicResultFragment(String query) {
        this.query = query;
        Bundle args = new Bundle();
        args.putString("query", query);
        setArguments(args);
    }
}
