package events;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus event carrying the query typed in the search screen to its search fragment.
 */
public class SearchEvent2 {
    private String query;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
