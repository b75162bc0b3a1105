/*
 * Formats a millisecond duration as mm:ss, or as hh:mm:ss when hours are present; a negative input
 * gives 00:00.
 */
package app.util2;

import java.util.Formatter;
import java.util.Locale;

public class TimeFormatter {

    private static StringBuilder builder = new StringBuilder();
    private static Formatter formatter = new Formatter(builder, Locale.getDefault());

    public static String formatDuration(long milliseconds) {
        if (milliseconds < 0) {
            return "00:00";
        }

        long seconds = (milliseconds % (60 * 1000L)) / 1000;
        long minutes = (milliseconds % (60 * 60 * 1000L)) / (60 * 1000);
        // Hours wrap at 24: 3,725,000 ms gives 01:02:05, while 25 hours gives 01:00:00.
        long hours = (milliseconds % (24 * 60 * 60 * 1000L)) / (60 * 60 * 1000);
        // Clears the shared buffer so the returned text holds only this call's output.
        builder.setLength(0);

        if (hours > 0) {
            return formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
        }

        return formatter.format("%02d:%02d", minutes, seconds).toString();
    }
}
