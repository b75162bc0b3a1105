package testhost;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import host.MediaStoreProvider;
import server.BackendServer;

/** What the host gives the app in a run: the backend stand-in, the media store and screenshots. */
public final class TestHost {

    private static int port;

    private TestHost() {
    }

    /**
     * Does what the device does for the app before its first screen: the backend stand-in runs,
     * the init providers of utilcode and Firebase have run, and the app has an installed APK path.
     */
    public static void prepare() throws IOException {
        startBackend();
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().sourceDir = new File("target/resources.ap_").getAbsolutePath();
        // The device's media player: every source plays for two seconds and takes 50 ms to prepare.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 50));
        com.blankj.utilcode.util.Utils.init(app);
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app);
        }
    }

    /** Starts the backend stand-in once on a free loopback port and points the app at it. */
    public static synchronized void startBackend() throws IOException {
        if (port == 0) {
            port = BackendServer.start(0);
        }
        System.setProperty("slideshow.api.url", "http://127.0.0.1:" + port + "/");
    }

    /** Registers the media store stand-in over the files of a folder. */
    public static void mediaStore(File folder) {
        System.setProperty("mediastore.root", folder.getAbsolutePath());
        android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
        info.authority = MediaStoreProvider.AUTHORITY;
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(info);
    }

    /** Draws the activity's window (NATIVE graphics) into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
