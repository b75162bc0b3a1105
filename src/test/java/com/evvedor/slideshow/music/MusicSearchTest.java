/*
 * Drives the music search screen opened from the category screen. Setup clicks the search view,
 * checks the request code and builds the search activity from that intent. Helpers type and submit
 * a query, find a tab by its title, find a row in a tab by its text, and read the download rows
 * the app stores. The tests check that the three engine tabs show only matching results or their
 * empty state, and that a play tap downloads each source's track into the music download folder
 * and plays it. They also check that a row tap returns the track through both screens, and that
 * tabs rebuilt on recreation keep their query.
 */
package com.evvedor.slideshow.music;

import static com.evvedor.slideshow.music.MusicLibraryTest.findText;
import static com.evvedor.slideshow.music.MusicLibraryTest.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.play.service.MediaService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import adapter.ResultPagerAdapter;
import app.util2.MediaDirs;
import database.MusicDownloadHelper;
import testhost.TestHost;

/** The search screen's engine tabs, and the downloads by source (sq, jam, apple). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp") // a phone screen: the results share it with the native ad
public class MusicSearchTest {

    /**
     * Set by openSearch: the category screen, the request it started, and the search screen built
     * from that request.
     */
    private MusicCategoryActivity categories;
    private ShadowActivity.IntentForResult open;
    private SearchMusicV2Activity search;

    @Before
    public void openSearch() throws Exception {
        TestHost.prepare();
        // What utilcode's own init provider does on a device (its AAR manifest is not merged here).
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        categories = Robolectric.buildActivity(MusicCategoryActivity.class).setup().get();
        categories.findViewById(R.id.viewSearch).performClick();
        // The request is kept so receiveResult can later answer this same intent; 10002 is the
        // code the category screen used.
        open = shadowOf(categories).getNextStartedActivityForResult();
        assertEquals(10002, open.requestCode);
        search = Robolectric.buildActivity(SearchMusicV2Activity.class, open.intent).setup().get();
    }

    @Test
    public void searchShowsOnlyMatchingTracksAndAnEmptyQueryShowsNothing() throws Exception {
        search("Morning");
        // One tab per engine; each searches its own source.
        assertEquals(3, ((ViewPager) search.findViewById(R.id.viewPager)).getAdapter().getCount());
        // Results arrive asynchronously, so each check is polled with waitUntil instead of being
        // asserted once.
        waitUntil(() -> findText(tab("apple").getView(), "Morning Tone") != null);
        assertNull(findText(tab("apple").getView(), "Evening Tone"));
        // Neither sq nor jam has a match for "Morning", so both must settle in their empty state.
        waitUntil(() -> emptyShown(tab("sq")) && emptyShown(tab("jam")));

        // An empty query asks nothing: every tab shows its empty state at once.
        search("");
        // No polling here: the empty state must already show after search's single idle, with no
        // request made.
        assertTrue(emptyShown(tab("apple")));
        assertTrue(emptyShown(tab("sq")));
    }

    @Test
    public void downloadsBySourceAreStoredPlayedAndReturned() throws Exception {
        // Without the storage permission a tap only asks for it.
        search("Night");
        waitUntil(() -> findText(tab("sq").getView(), "Night Drive") != null);
        row(tab("sq"), "Night Drive").findViewById(R.id.play_icon).performClick();
        // The audio permission must sit at index 2 of the requested array, which is in the order
        // the app asks.
        assertEquals("android.permission.READ_MEDIA_AUDIO", shadowOf(search).getLastRequestedPermission()
                .requestedPermissions[2]);
        // The tap without permission wrote no download row.
        assertNull(stored("s2"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        // sq: the M3U8 downloader joins the playlist's segments.
        row(tab("sq"), "Night Drive").findViewById(R.id.play_icon).performClick();
        waitUntil(() -> playing("s2"));
        // The stored file must equal the two segment files joined in order, so a missing segment
        // or a swapped order fails the byte comparison.
        assertArrayEquals(concat("hls/sq2_0.mp3", "hls/sq2_1.mp3"), bytesOf(stored("s2")));

        // jam: the direct download of the track's download URL.
        search("i");
        waitUntil(() -> findText(tab("jam").getView(), "Quiet Lake") != null
                && findText(tab("apple").getView(), "Evening Tone") != null);
        row(tab("jam"), "Quiet Lake").findViewById(R.id.play_icon).performClick();
        waitUntil(() -> playing("j2"));
        assertArrayEquals(concat("music/tone_392.mp3"), bytesOf(stored("j2")));

        // apple: the media file through Fetch.
        row(tab("apple"), "Evening Tone").findViewById(R.id.play_icon).performClick();
        waitUntil(() -> playing("t2"));
        assertArrayEquals(concat("music/tone_659.m4a"), bytesOf(stored("t2")));
        // The queue's service plays it (started here as the device starts it); a tap on a track of
        // another tab then moves the playing mark there alone.
        Robolectric.buildService(MediaService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        // Idling lets the service start playback and lets the tabs update their play icons.
        shadowOf(Looper.getMainLooper()).idle();
        // marked is true when the play icon's drawable was created from play_icon_playing.
        assertTrue(marked(row(tab("apple"), "Evening Tone")));
        row(tab("jam"), "Quiet Lake").findViewById(R.id.play_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(marked(row(tab("jam"), "Quiet Lake")));
        assertFalse(marked(row(tab("apple"), "Evening Tone")));

        // A tap on a track not downloaded yet downloads it and returns it to the category screen.
        search("Road");
        waitUntil(() -> findText(tab("jam").getView(), "Open Road") != null);
        // A tap on the row container, unlike the play icon, ends the search screen with a result
        // once the download is done.
        row(tab("jam"), "Open Road").findViewById(R.id.music_container).performClick();
        waitUntil(() -> search.isFinishing());
        Music picked = (Music) shadowOf(search).getResultIntent().getSerializableExtra("SELECTED_MUSIC");
        // The picked track points at the file stored for j1.
        assertEquals(stored("j1").getFilePath(), picked.getFilePath());
        assertArrayEquals(concat("music/tone_523.mp3"), bytesOf(stored("j1")));

        // Feeds the search screen's result back to the category screen as the answer to its
        // original request.
        shadowOf(categories).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertTrue(categories.isFinishing());
        Music back = (Music) shadowOf(categories).getResultIntent().getSerializableExtra("SELECTED_MUSIC");
        // The category screen's result carries the same file, read there through getPath rather
        // than getFilePath.
        assertEquals(picked.getFilePath(), back.getPath());
    }

    /** The tabs that the system rebuilds when the device turns keep the query they were made for. */
    @Test
    public void rebuiltTabsKeepTheirQuery() throws Exception {
        // A separate controller is built so recreate can be called; the search field is replaced
        // so the helpers act on this instance.
        org.robolectric.android.controller.ActivityController<SearchMusicV2Activity> screen =
                Robolectric.buildActivity(SearchMusicV2Activity.class, open.intent).setup();
        search = screen.get();
        search("Morning");
        // recreate destroys the activity and rebuilds it and its fragments from saved state, as a
        // rotation does.
        screen.recreate();
        java.util.Map<String, String> queries = new java.util.HashMap<>();
        // The tabs are children of the top-level fragments, so each page's child manager is
        // searched and queries are keyed by tab title.
        for (androidx.fragment.app.Fragment page : screen.get().getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment tab : page.getChildFragmentManager().getFragments()) {
                queries.put(((ResultFragment) tab).getTitle(), ((ResultFragment) tab).getQuery());
            }
        }
        assertEquals("Morning", queries.get("sq"));
        assertEquals("Morning", queries.get("apple"));
        assertEquals("Morning", queries.get("jam"));
    }

    /**
     * Sets the text, clicks search and idles once; results fetched off the main thread may still
     * arrive later, which the tests poll for.
     */
    private void search(String query) {
        ((EditText) search.findViewById(R.id.search_edit_text)).setText(query);
        search.findViewById(R.id.search_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tabs are looked up by title, so pager order does not matter; an unknown title fails the
     * test.
     */
    private ResultFragment tab(String source) {
        ResultPagerAdapter pages = (ResultPagerAdapter) ((ViewPager) search.findViewById(R.id.viewPager)).getAdapter();
        for (ResultFragment fragment : pages.getFragments()) {
            if (source.equals(fragment.getTitle())) {
                return fragment;
            }
        }
        throw new AssertionError("no tab " + source);
    }

    /**
     * A tab counts as empty when the view with the first id is visible and the view with the
     * second id, which row reads as the results list, is not.
     */
    private static boolean emptyShown(ResultFragment tab) {
        return tab.getView().findViewById(2131362193).getVisibility() == View.VISIBLE
                && tab.getView().findViewById(2131362763).getVisibility() != View.VISIBLE;
    }

    private static boolean marked(View row) {
        return shadowOf(((android.widget.ImageView) row.findViewById(R.id.play_icon)).getDrawable())
                .getCreatedFromResId() == R.drawable.play_icon_playing;
    }

    /**
     * Only rows attached as children are searched, so a title scrolled out of the list is not
     * found; the first matching row wins.
     */
    private static View row(ResultFragment tab, String title) {
        RecyclerView list = tab.getView().findViewById(2131362763);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), title) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The download row that the app wrote to its database for the track, or null. */
    private static Music stored(String id) {
        for (Music music : MusicDownloadHelper.getDownloadedMusics()) {
            if (id.equals(music.getId())) {
                return music;
            }
        }
        return null;
    }

    /**
     * The current media is checked for null first, since nothing may be queued yet.
     */
    private static boolean playing(String id) {
        return SlideshowApplication.getAppManager().getCurrentMedia() != null
                && id.equals(SlideshowApplication.getAppManager().getCurrentMedia().getId());
    }

    /** The stored file, which lies in the app's music download folder. */
    private static byte[] bytesOf(Music music) throws Exception {
        // Fails on a missing row before any file is read.
        assertNotNull(music);
        File file = new File(music.getFilePath());
        // Canonical paths make the folder check hold even when one side is reached through a
        // relative part or a link.
        assertEquals(new File(MediaDirs.getMusicDownloadDir()).getCanonicalPath(), file.getParentFile().getCanonicalPath());
        return Files.readAllBytes(file.toPath());
    }

    /**
     * Joins the named files under that folder in argument order; with one name the result is that
     * file's bytes alone.
     */
    private static byte[] concat(String... served) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String name : served) {
            out.write(Files.readAllBytes(new File("stubs/server/data/files/" + name).toPath()));
        }
        return out.toByteArray();
    }
}
