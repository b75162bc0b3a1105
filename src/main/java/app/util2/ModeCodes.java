/*
 * Holds three public static int codes with values 1, 2 and 3; they are not final, so any code can
 * reassign them.
 */
package app.util2;

public class ModeCodes {
    public static int modeOne = 1;
    public static int modeThree = 3;
    public static int modeTwo = 2;
}
