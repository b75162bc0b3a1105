/*
 * Callback receiving one changed integer value, whose parameter is named second.
 */
package slideshow.edit.callback;

public interface IntCallback {
    void onValueChanged(int second);
}
