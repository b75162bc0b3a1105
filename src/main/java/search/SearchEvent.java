package search;

/**
 * EventBus event carrying a new query to every open search-result tab.
 */
public class SearchEvent {
    private final String query;

    public SearchEvent(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }
}
