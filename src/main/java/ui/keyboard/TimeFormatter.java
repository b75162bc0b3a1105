/*
 * Formats a millisecond duration as minutes and zero-padded seconds, with hours in front when
 * there are any.
 */
package ui.keyboard;

public class TimeFormatter {

    /**
     * Example: 75000 gives 1:15 and 5000 gives 0:05; leftover milliseconds below a second are
     * dropped.
     */
    public static String formatDuration(long duration) {
        StringBuffer timeStr = new StringBuffer();
        int h = (int) (duration / (1000 * 60 * 60));
        if (h > 0) {
            timeStr.append(h).append(":");
            duration -= h * (60 * 60 * 1000L);
        }
        int m = (int) (duration / (60 * 1000));
        if (m > 0) {
            timeStr.append(m);
            duration -= m * (60 * 1000L);
        }
        else {
            timeStr.append(0);
        }
        timeStr.append(":");
        int s = (int) (duration / (1000));
        if (s > 0) {
            if (s < 10) {
                timeStr.append(0);
                timeStr.append(s);
            } else {
                timeStr.append(s);
            }
        }
        else {
            timeStr.append(0);
            timeStr.append(0);
        }
        return timeStr.toString();
    }
}
