/*
 * Holds one shared static index, starting at -1, that any code can read or write.
 */
package app.media;

public class FilterState {
    public static int selectedIndex = -1;
}
