/*
 * Callback for a change of the enabled flag, with an animate choice.
 */
package app.refresh.listener;

public interface EnableStateListener {

    void onEnableStateChanged(boolean enable, boolean animate);
}
