/*
 * Drives the app's playback queue end to end under Robolectric. A media-info provider records
 * every data source the player opens and reports each track as 1000 ms long. Two tracks parsed
 * from JSON are queued, and the service start that the queue requests is run by hand. The test
 * checks the playing state, the foreground notification and the stored play list, then advances
 * the main looper past the first track to see the second take over, and finally stops. A second
 * test writes a play-list row into a database marked one schema version older and checks that the
 * app's open helper keeps it.
 */
package com.evvedor.slideshow.music;

import static com.evvedor.slideshow.music.MusicLibraryTest.tone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.main.MainActivity;
import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.play.bean.Playlist;
import com.evvedor.slideshow.play.service.MediaService;
import com.google.gson.Gson;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.database.DaoMaster;
import app.playback.PlaybackQueue;
import database.DatabaseManager;
import database.PlaylistHelper;
import testhost.TestHost;

/** The app's playback queue plays a list in MediaService and keeps it in its database. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlaybackTest {

    @Test
    public void queuedListPlaysInTheServiceAndIsStored() throws Exception {
        // Runs before anything touches the app's singletons, so the queue and database used below
        // start from the test host's setup.
        TestHost.prepare();
        List<DataSource> opened = new ArrayList<>();
        // Every file the player opens is appended to opened in order, so opened.get(0) and
        // opened.get(1) show which file each track used. The 1000 ms duration with no preparation
        // delay is what lets the 1100 ms idle below run past the end of the first track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        File folder = Files.createTempDirectory("songs").toFile();
        // The file returned by tone, created inside the temp folder, becomes each track's path.
        Music first = downloaded("a1", "First Song", tone(new File(folder, "a.mp3")));
        Music second = downloaded("b2", "Second Song", tone(new File(folder, "b.mp3")));

        PlaybackQueue queue = SlideshowApplication.getAppManager();
        // The list is given with the track to start on. Robolectric only records the service
        // start, so nothing plays until the service is built below.
        queue.setPlaylist(Arrays.asList(first, second), first);
        // The queue starts its service, which plays the first track in the foreground.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MediaService.class.getName(), start.getComponent().getClassName());
        // The recorded intent is passed on so the service receives exactly what the queue sent;
        // startCommand(0, 1) means no flags and start id 1.
        ServiceController<MediaService> service = Robolectric.buildService(MediaService.class, start)
                .create().startCommand(0, 1);
        // Idling runs the work the service posted to the main looper before any state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlaybackState.PLAYING, queue.getPlaybackState());
        assertEquals("a1", queue.getCurrentMedia().getId());
        assertEquals(DataSource.toDataSource(first.getFilePath()), opened.get(0));
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("First Song", shadowOf(notification).getContentTitle().toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // stored() rereads the row each time, so these checks see what was written to the
        // database.
        assertEquals(Arrays.asList("a1", "b2"), ids(stored()));
        assertEquals("a1", stored().getCurrentMusic().getId());

        // When the track ends the next one plays, and the stored position follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(PlaybackState.PLAYING, queue.getPlaybackState());
        assertEquals("b2", queue.getCurrentMedia().getId());
        assertEquals(DataSource.toDataSource(second.getFilePath()), opened.get(1));
        assertEquals("b2", stored().getCurrentMusic().getId());

        // Stopping is expected to end playback and make the service stop itself; destroy then runs
        // its teardown.
        queue.stop();
        assertEquals(PlaybackState.STOPPED, queue.getPlaybackState());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    /** A play list kept by an older schema version of the app is still there after the upgrade. */
    @Test
    public void storedListOutlivesASchemaUpgrade() {
        // The file is made with SQLiteDatabase directly rather than the app's helper, so its
        // tables, row and version are exactly what the test sets.
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("Older", 0, null);
        // With false, plain CREATE TABLE statements are used, which is enough on a new file.
        DaoMaster.createAllTables(new StandardDatabase(old), false);
        // The values fill the table's columns in order, with "current" as the key that stored()
        // loads.
        old.execSQL("INSERT INTO PLAYLISTS_ENTITY VALUES ('current', '[]', 1)");
        // One version below the current schema makes the helper below take its upgrade path when
        // it opens the file.
        old.setVersion(DaoMaster.SCHEMA_VERSION - 1);
        old.close();
        Database db = new DatabaseManager.DatabaseOpenHelper(RuntimeEnvironment.getApplication(), "Older").getWritableDb();
        // A count of 1 shows the inserted row survived the upgrade.
        assertEquals(1, new DaoMaster(db).newSession().getPlaylistsEntityDao().count());
    }

    /** A track as the music API sends it, with the file the app downloaded for it. */
    private static Music downloaded(String id, String name, File file) {
        // Parsing through Gson builds the track as the API's JSON would. The id and name are
        // pasted into the JSON unescaped, so they must not contain quotes.
        Music music = new Gson().fromJson("{\"id\":\"" + id + "\",\"name\":\"" + name + "\"}", Music.class);
        music.setFilePath(file.getAbsolutePath());
        return music;
    }

    /** The play list as read back from the database row. */
    private static Playlist stored() {
        // detachAll empties the DAO's identity scope, so load reads the row from the database
        // instead of returning a cached entity.
        DatabaseManager.getInstance().getPlaylistsDao().detachAll();
        return PlaylistHelper.toPlaylist(DatabaseManager.getInstance().getPlaylistsDao().load("current"));
    }

    /**
     * Keeps list order, so the comparison checks order as well as membership.
     */
    private static List<String> ids(Playlist playlist) {
        List<String> ids = new ArrayList<>();
        for (Music music : playlist.getMusicList()) {
            ids.add(music.getId());
        }
        return ids;
    }
}
