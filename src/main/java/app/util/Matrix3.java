/*
 * Holds a 3x3 float matrix as nine values, with scale at indices 0 and 4 and translation at 2 and
 * 5 as invert reads them, and hands out copies rather than its array.
 */
package app.util;

public class Matrix3 {
    private float[] values = new float[9];

    public Matrix3() {
    }

    public Matrix3(float[] values) {
        this();
        setValues(values);
    }

    public Matrix3 copy() {
        Matrix3 ret = new Matrix3(getValues());
        return ret;
    }

    public float[] getValues() {
        // Always returns a fresh nine-element array, so callers can edit it without changing this
        // matrix.
        float[] ret = new float[9];
        System.arraycopy(values, 0, ret, 0, 9);
        return ret;
    }

    public Matrix3 invert() {
        Matrix3 copy = copy();
        float[] copyValues = copy.getValues();
        float m00 = copyValues[0];
        float m11 = copyValues[4];//don't consider rotate for now
        // Inverse of x' = s*x + t is x = x'/s - t/s; for s = 2 and t = 10 this gives 0.5 and -5. A
        // zero scale gives an infinite float.
        copyValues[0] = 1 / m00;
        copyValues[1] = 0;
        copyValues[2] = -values[2] / m00;
        copyValues[3] = 0;
        copyValues[4] = 1 / m11;
        copyValues[5] = -values[5] / m11;
        copyValues[6] = 0;
        copyValues[7] = 0;
        copyValues[8] = 1;
        return new Matrix3(copyValues);
    }

    /**
     * Copies values.length entries, so a shorter array leaves the rest as they were, and more than
     * nine throws ArrayIndexOutOfBoundsException.
     */
    public void setValues(float[] values) {
        int len = values.length;
        for (int i = 0; i < len; i++) {
            this.values[i] = values[i];
        }
    }
}
