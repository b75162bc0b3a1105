/*
 * Builds one Gson at class load with DateTimeAdapter registered for Joda DateTime, and returns
 * that instance to every getGson caller.
 */
package app.util2;

import com.evvedor.slideshow.util.DateTimeAdapter;

import org.joda.time.DateTime;

public class GsonHolder {
    private static com.google.gson.Gson gson = new com.google.gson.GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeAdapter()).create();

    public static com.google.gson.Gson getGson() {
        return gson;
    }
}
