/*
 * Plain mutable pair of a millisecond timestamp and a count, with no behavior.
 */
package counter;

public class TimedCount {
    public long timeMillis;
    public int count;

}
