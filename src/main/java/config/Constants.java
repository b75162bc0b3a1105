package config;

/**
 * Build-wide constants.
 */
public class Constants {
    /**
     * Debug output and debug tools (Log2 printing, the AppLovin mediation debugger); off in the
     * release build.
     */
    public static final boolean DEBUG = false;

    /**
     * Minimum interval in seconds between Firebase Remote Config fetches.
     */
    public static final Long REMOTE_CONFIG_FETCH_INTERVAL = 3600L;
}
