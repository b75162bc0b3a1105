/*
 * Robolectric tests for the local video screen. Real clips are encoded with ffmpeg into a cache
 * folder that TestHost registers as the media store. The screen is then launched through the
 * intent its own start method fires from a plain host activity, and the tests poll the main looper
 * until the scan fills the RecyclerView. SelectionState is a shared singleton whose count the
 * screen sets to the number of videos listed.
 */
package com.evvedor.slideshow.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.preview.VideoPreviewActivity;
import com.evvedor.slideshow.video.bean.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import app.selection.SelectionState;
import testhost.TestHost;

/** The user's videos are listed, and a tapped one opens on the result screen. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoTest {

    /**
     * Needs an ffmpeg binary on the PATH. It writes a one-second 160x120 H.264 clip with a 440 Hz
     * AAC tone, and -y lets reruns overwrite the file. A non-zero exit code fails the test here
     * rather than later in the scan.
     */
    private static File makeVideo(File dir, String name) throws Exception {
        dir.mkdirs();
        File out = new File(dir, name);
        Process p = new ProcessBuilder("ffmpeg", "-y", "-v", "error",
                "-f", "lavfi", "-i", "testsrc=size=160x120:rate=15:duration=1",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=1",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", out.getAbsolutePath())
                .inheritIO().start();
        assertEquals(0, p.waitFor());
        return out;
    }

    /**
     * Fake time moves the main looper on, and the real sleep gives the scan's background work a
     * chance to post its result.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }

    /** Starts the screen as home does (home passes its own activity). */
    private static ActivityController<LocalVideoActivity> open() {
        // The host must be a set-up activity so its shadow records the intent that start fires.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LocalVideoActivity.start(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(LocalVideoActivity.class, intent).setup();
    }

    /** Waits (bounded) until the scan has set a list of the number of rows, then lays it out. */
    private static RecyclerView waitForList(LocalVideoActivity screen, int rows) throws Exception {
        RecyclerView list = screen.findViewById(R.id.video_list);
        // At most 100 rounds of about 150 ms each. If the count never matches, the loop ends
        // quietly and the caller's asserts report the mismatch.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() != rows); i++) {
            idle();
        }
        // Without a measure and layout pass the RecyclerView creates no view holders, so
        // findViewHolderForAdapterPosition would return null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void listsTheVideosAndOpensOneOnTheResultScreen() throws Exception {
        TestHost.prepare();
        File media = new File(RuntimeEnvironment.getApplication().getCacheDir(), "media");
        File a = makeVideo(new File(media, "Camera"), "a.mp4");
        File b = makeVideo(new File(media, "Movies"), "b.mp4");
        TestHost.mediaStore(media);

        RecyclerView list = waitForList(open().get(), 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // Seeing the list clears home's new-video mark: the count becomes the number listed.
        assertEquals(2, SelectionState.getInstance().getCount());

        // The scan order of the two files is not fixed, so the tapped row is only checked to be
        // one of them.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, preview.getIntExtra("FROM", -1));
        Video video = preview.getParcelableExtra("VIDEO");
        Set<String> paths = new HashSet<>();
        paths.add(a.getAbsolutePath());
        paths.add(b.getAbsolutePath());
        assertEquals(true, paths.contains(video.getPath()));

        // Building the preview from the captured intent checks that it accepts the parcelled Video
        // and does not finish at once.
        VideoPreviewActivity result = Robolectric.buildActivity(VideoPreviewActivity.class, preview).setup().get();
        idle();
        assertFalse(result.isFinishing());
    }

    @Test
    public void emptyStoreGivesAnEmptyListAndANewVideoShowsOnReturn() throws Exception {
        TestHost.prepare();
        File media = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty");
        media.mkdirs();
        TestHost.mediaStore(media);
        // Starting from 3 means a count of 0 later proves the screen overwrote the mark.
        SelectionState.getInstance().resetTo(3);

        // No video at all: the list is empty and the new-video mark is cleared.
        ActivityController<LocalVideoActivity> screen = open();
        RecyclerView list = waitForList(screen.get(), 0);
        assertNotNull(list.getAdapter());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, SelectionState.getInstance().getCount());

        // A video made meanwhile (e.g. on the result screen) shows when the user comes back.
        makeVideo(new File(media, "EvveDor"), "new.mp4");
        // Leaving and coming back must trigger a rescan; waitForList then waits for the single new
        // row.
        screen.pause().stop().restart().resume();
        assertEquals(1, waitForList(screen.get(), 1).getAdapter().getItemCount());
    }
}
