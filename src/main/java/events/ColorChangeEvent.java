package events;

import app.events.EventSubscriber;

/**
 * Posted when a colour is picked for a text sticker; the selected sticker takes the colour.
 */
public class ColorChangeEvent extends EventSubscriber {

    private int color;
    private String textId;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTextId(String textId) {
        this.textId = textId;
    }
}
