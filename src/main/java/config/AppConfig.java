package config;

/**
 * Global state shared across screens. vipStatus is "yes" once a purchase is confirmed and "no"
 * otherwise; musicPath is the path of the music in use ("" when none); cutPopupShowing is true
 * while the music cut popup is open; totalDuration is the slideshow length in ms and maxVolume
 * the music stream's maximum volume.
 */
public class AppConfig {
    public static String vipStatus = "no";
    public static String musicPath = "";
    public static boolean cutPopupShowing;
    public static boolean enabledFlag;
    public static int totalDuration;
    public static int maxVolume;
}
