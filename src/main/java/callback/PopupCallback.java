package callback;

import com.lxj.xpopup.interfaces.SimpleCallback;

/**
 * The XPopup SimpleCallback under the name the code uses: override onCreated, onShow or onDismiss.
 */
public class PopupCallback extends SimpleCallback {
}
