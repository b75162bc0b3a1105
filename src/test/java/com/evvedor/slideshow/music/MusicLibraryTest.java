/*
 * Drives the music library screens under Robolectric, from the category grid through a category's
 * track list and the local music list, and checks which track comes back to the caller. setUp
 * installs a media-info provider that records every data source the app's players open into
 * opened, so tests can see what was previewed and in which order. The tests poll the main looper
 * with waitUntil while downloads and loads run, then find views by their shown text with findText,
 * cellOf and rowOf. The last test points the app at a dead address and restarts the backend
 * afterwards.
 */
package com.evvedor.slideshow.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.music.bean.Music;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.slideshow.storage.CacheDirs;
import testhost.TestHost;

/** Picking a track from the music library (category list, preview download, local music). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicLibraryTest {

    /** Files the app's media players opened, in order. */
    private final List<DataSource> opened = new ArrayList<>();

    /**
     * Runs before each test, so the provider below writes into the current test's own opened list.
     */
    @Before
    public void setUp() throws Exception {
        TestHost.prepare();
        // What utilcode's own init provider does on a device (its AAR manifest is not merged here).
        com.blankj.utilcode.util.Utils.init(org.robolectric.RuntimeEnvironment.getApplication());
        // Each source a ShadowMediaPlayer is given is appended to opened and reported as 1000 ms
        // long with no preparation delay, so preview playback never waits on Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    @Test
    public void categoryTrackIsPreviewedDownloadedAndReturnedToCaller() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The request code is passed through and must reappear on the recorded started-for-result
        // entry.
        MusicCategoryActivity.start(caller, 10008);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(10008, started.requestCode);
        MusicCategoryActivity categories = Robolectric.buildActivity(MusicCategoryActivity.class, started.intent)
                .setup().get();

        // The grid lists Local first, then the backend's categories.
        ViewGroup grid = categories.findViewById(2131362630);
        // Categories arrive asynchronously; once "Happy" is shown, the backend's list has been
        // bound into the grid.
        waitUntil(() -> findText(grid, "Happy") != null);
        assertNotNull(findText(grid, categories.getString(R.string.g_text_local_music)));
        assertNotNull(findText(grid, "Calm"));
        TestHost.screenshot(categories, "music-1-categories");

        cellOf(grid, "Happy").performClick();
        ShadowActivity.IntentForResult open = shadowOf(categories).getNextStartedActivityForResult();
        assertEquals(ITunesMusicActivity.class.getName(), open.intent.getComponent().getClassName());
        ITunesMusicActivity tracks = Robolectric.buildActivity(ITunesMusicActivity.class, open.intent).setup().get();
        ListView list = tracks.findViewById(2131362633);
        waitUntil(() -> findText(list, "Morning Tone") != null);
        // Only the tracks of that category: "Evening Tone" belongs to Calm.
        assertNotNull(findText(list, "Open Road"));
        assertNull(findText(list, "Evening Tone"));
        TestHost.screenshot(tracks, "music-2-tracks");

        // Preview: the play button downloads the track into the music folder, then plays it.
        View row = rowOf(list, "Morning Tone");
        row.findViewById(R.id.play_icon).performClick();
        // The play tap only starts the download; the first source opened by a player marks the
        // moment the preview began playing.
        waitUntil(() -> !opened.isEmpty());

        // A tap on the row picks the track: the list returns it, then the category screen to its caller.
        list.performItemClick(rowOf(list, "Morning Tone"), positionOf(list, "Morning Tone"), 0);
        assertTrue(tracks.isFinishing());
        Intent picked = shadowOf(tracks).getResultIntent();
        File preview = new File(((Music) picked.getSerializableExtra("SELECTED_MUSIC")).getPath());
        // Canonical paths are compared so that two spellings of the same cache folder still match.
        assertEquals(CacheDirs.getSubDir("music").getCanonicalPath(), preview.getParentFile().getCanonicalPath());
        // The bytes must equal the stub server's file exactly, so a truncated download fails here.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/music/tone_440.m4a").toPath()),
                Files.readAllBytes(preview.toPath()));
        // The first opened source being the downloaded file shows that playback started from the
        // local copy, after the download.
        assertEquals(DataSource.toDataSource(preview.getPath()), opened.get(0));

        // The track list's result is delivered to the category screen, which must then finish with
        // RESULT_OK and forward the same name and path.
        shadowOf(categories).receiveResult(open.intent, Activity.RESULT_OK, picked);
        assertTrue(categories.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(categories).getResultCode());
        Music back = (Music) shadowOf(categories).getResultIntent().getSerializableExtra("SELECTED_MUSIC");
        assertEquals("Morning Tone", back.getName());
        assertEquals(preview.getPath(), back.getPath());
    }

    @Test
    public void aPreviewCutShortByLeavingTheScreenIsDownloadedAgainWhenPicked() throws Exception {
        MusicCategoryActivity categories = Robolectric.buildActivity(MusicCategoryActivity.class).setup().get();
        ViewGroup grid = categories.findViewById(2131362630);
        waitUntil(() -> findText(grid, "Happy") != null);
        cellOf(grid, "Happy").performClick();
        ActivityController<ITunesMusicActivity> screen = Robolectric.buildActivity(ITunesMusicActivity.class,
                shadowOf(categories).getNextStartedActivityForResult().intent).setup();
        ListView list = screen.get().findViewById(2131362633);
        waitUntil(() -> findText(list, "Morning Tone") != null);

        // The user leaves while the preview is still downloading, then comes back and picks the track.
        rowOf(list, "Morning Tone").findViewById(R.id.play_icon).performClick();
        // A full pause, stop, restart, start, resume cycle stands in for leaving and coming back
        // while the download is still running.
        screen.pause().stop().restart().start().resume();
        list.performItemClick(rowOf(list, "Morning Tone"), positionOf(list, "Morning Tone"), 0);
        // Polled because the pick has to fetch the track again before the screen can finish.
        waitUntil(screen.get()::isFinishing);
        Music picked = (Music) shadowOf(screen.get()).getResultIntent().getSerializableExtra("SELECTED_MUSIC");
        // Complete bytes show that the interrupted preview was not returned as it stood.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/music/tone_440.m4a").toPath()),
                Files.readAllBytes(new File(picked.getPath()).toPath()));
    }

    @Test
    public void localMp3FilesShowUnderLocal() throws Exception {
        // A temporary folder with one mp3 and one wav is handed to TestHost.mediaStore, so the
        // local list has one file to include and one to leave out.
        File folder = Files.createTempDirectory("audio").toFile();
        File song = tone(new File(folder, "Song One.mp3"));
        tone(new File(folder, "Voice memo.wav"));
        TestHost.mediaStore(folder);

        MusicCategoryActivity categories = Robolectric.buildActivity(MusicCategoryActivity.class).setup().get();
        ViewGroup grid = categories.findViewById(2131362630);
        String local = categories.getString(R.string.g_text_local_music);
        waitUntil(() -> findText(grid, local) != null);
        cellOf(grid, local).performClick();
        ShadowActivity.IntentForResult open = shadowOf(categories).getNextStartedActivityForResult();
        assertEquals(LocalMusicActivity.class.getName(), open.intent.getComponent().getClassName());

        LocalMusicActivity locals = Robolectric.buildActivity(LocalMusicActivity.class, open.intent).setup().get();
        ListView list = locals.findViewById(2131362633);
        waitUntil(() -> findText(list, "Song One") != null);
        // Only audio of the mp3 MIME type is listed: the wav file stays out.
        assertNull(findText(list, "Voice memo"));
        TestHost.screenshot(locals, "music-3-local");

        // A local track needs no download: a tap returns its file.
        list.performItemClick(rowOf(list, "Song One"), positionOf(list, "Song One"), 0);
        assertTrue(locals.isFinishing());
        Music picked = (Music) shadowOf(locals).getResultIntent().getSerializableExtra("SELECTED_MUSIC");
        assertEquals(song.getAbsolutePath(), picked.getPath());
        // The state panes read as what they show: while loading, and empty (after a cancelled load).
        locals.showLoading();
        assertTrue(findText(list.getRootView(), "Loading…").isShown());
        locals.showEmpty();
        assertTrue(findText(list.getRootView(), "No music here").isShown());
    }

    @Test
    public void withoutTheBackendTheGridStillOffersLocalMusic() throws Exception {
        // The app is pointed at a port where nothing answers: the request fails.
        System.setProperty("slideshow.api.url", "http://127.0.0.1:1/");
        try {
            MusicCategoryActivity categories = Robolectric.buildActivity(MusicCategoryActivity.class).setup().get();
            ViewGroup grid = categories.findViewById(2131362630);
            // The test waits for the grid to become visible rather than for a category, since none
            // will arrive.
            waitUntil(() -> grid.getVisibility() == View.VISIBLE);
            assertNotNull(findText(grid, categories.getString(R.string.g_text_local_music)));
            assertNull(findText(grid, "Happy"));
            assertEquals(View.GONE, categories.findViewById(2131362554).getVisibility());
        } finally {
            TestHost.startBackend();
        }
    }

    /** A one-second tone made by ffmpeg. */
    static File tone(File out) throws Exception {
        // -y overwrites an existing file and -v error keeps the output short; the output file's
        // extension picks the format, so the same call makes both the mp3 and the wav.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=1", out.getAbsolutePath()).redirectErrorStream(true).start();
        assertEquals(0, p.waitFor());
        return out;
    }

    /**
     * Up to 150 rounds, each moving the main looper's clock forward by 100 ms and sleeping 50 ms
     * of real time so background threads can work: about 7.5 s of wall time and 15 s of looper
     * time. The final assert fails the test if the condition never held.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The TextView showing the text, searched through the laid-out views. */
    static View findText(View view, String text) {
        // contentEquals compares a CharSequence by content, so styled text still matches. The
        // search is depth-first and returns the first match in child order, or null when nothing
        // shows the text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The direct child of the list or grid that shows the text. */
    static View cellOf(ViewGroup parent, String text) {
        // Returns the direct child rather than the inner TextView, so clicks and position lookups
        // act on the whole cell or row.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (findText(parent.getChildAt(i), text) != null) {
                return parent.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * A ListView's children are only the rows currently laid out, so a row outside the measured
     * area gives null.
     */
    static View rowOf(ListView list, String text) {
        return cellOf(list, text);
    }

    /**
     * getPositionForView turns the row view back into its adapter position, which performItemClick
     * expects.
     */
    static int positionOf(ListView list, String text) {
        return list.getPositionForView(rowOf(list, text));
    }
}
