package app.events;

/**
 * Posted when a template's favourite state changes; the template lists redraw and the collection
 * tab reloads.
 */
public class RefreshListEvent extends EventSubscriber {

    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
