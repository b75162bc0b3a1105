/*
 * Supplies the source-specific pieces that ResultFragment needs: the title "jam" (also used as the
 * adapter keyword), its title resource, the empty-state text and the search query. The query is
 * kept both in a field and in the fragment arguments.
 */
package com.evvedor.slideshow.music;

import android.os.Bundle;

public class JamendoResultFragment extends ResultFragment {

    private String query;

    /**
     * A framework-recreated fragment uses this constructor; getQuery() then reads the query back
     * from its arguments.
     */
    public JamendoResultFragment() {}

    @Override
    public String getEmptyMessage() {
        // getString needs the fragment attached to a context, so an unattached fragment returns ""
        // instead.
        return isAdded() ? getString(2131886564) : "";
    }

    @Override
    public String getTitle() {
        return "jam";
    }

    @Override
    public int getTitleResId() {
        return 2131886679;
    }

    @Override
    public String getQuery() {
        return getArguments() != null ? getArguments().getString("query") : query;
    }

    public static JamendoResultFragment newInstance(String query) {
        return new JamendoResultFragment(query);
    }

    public JamendoResultFragment(String query) {
        this.query = query;
        Bundle args = new Bundle();
        args.putString("query", query);
        setArguments(args);
    }
}
