package app.ads;

import org.json.JSONObject;

import tracking.EventTracker;

/**
 * Picker-side reporting helper: which cloud sources the user opened and which of them delivered
 * photos, and a pause mark set while the user drags the selection strip.
 */
public class AdShowHelper {

    private static boolean paused;

    /**
     * Logs one event with the six flags: three "opened" flags and three "delivered" flags.
     */
    public static void logPickedSources(boolean photosRequested, boolean driveRequested, boolean instagramRequested,
                                        boolean fromGooglePhotos, boolean fromGoogleDrive, boolean fromInstagram) {
        JSONObject json = new JSONObject();
        try {
            json.put("GooglePhotosOpened", photosRequested);
            json.put("GoogleDriveOpened", driveRequested);
            json.put("InstagramOpened", instagramRequested);
            json.put("GooglePhotosPicked", fromGooglePhotos);
            json.put("GoogleDrivePicked", fromGoogleDrive);
            json.put("InstagramPicked", fromInstagram);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("PhotoPickedSources", json);
    }

    public static void pause() {
        paused = true;
    }
}
