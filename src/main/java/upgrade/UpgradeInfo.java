/*
 * Event subscriber carrying an int type and a Data payload, both set in the constructor; data is
 * also a public field.
 */
package upgrade;

import app.events.EventSubscriber;

import com.evvedor.slideshow.upgrade.bean.Data;

public class UpgradeInfo extends EventSubscriber {
    private int type;
    public Data data;

    public UpgradeInfo(int type, Data data) {
        this.type = type;
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public int getType() {
        return type;
    }
}
