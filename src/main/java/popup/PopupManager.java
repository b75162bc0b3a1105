package popup;

import android.content.Context;

import com.lxj.xpopup.XPopup;

/**
 * The XPopup library under the name the code uses: PopupBuilder is XPopup.Builder.
 */
public class PopupManager {

    public static class PopupBuilder extends XPopup.Builder {
        public PopupBuilder(Context context) {
            super(context);
        }
    }
}
