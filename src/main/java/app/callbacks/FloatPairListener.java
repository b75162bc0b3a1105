/*
 * Single-method callback that passes a pair of float values to the implementer.
 */
package app.callbacks;

public interface FloatPairListener {
    void onValuesChanged(float f1, float f2);
}
