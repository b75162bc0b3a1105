/*
 * Single-method callback that passes three float values to the implementer.
 */
package app.callbacks;

public interface FloatTripleListener {
    void onValuesChanged(float f1, float f2, float f3);
}
