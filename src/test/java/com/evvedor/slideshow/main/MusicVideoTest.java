package com.evvedor.slideshow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.ad.ad.AdRewardedType;
import com.evvedor.slideshow.music.MusicCategoryActivity;
import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.preview.VideoPreviewActivity;
import com.evvedor.slideshow.video.bean.Video;
import com.evvedor.slideshow.vip.VipActivity;
import com.vt.lib.adcenter.AdCenterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import config.AppConfig;
import testhost.TestHost;

/** Put a new track on one of the user's videos and save it as a new MP4. */
@RunWith(RobolectricTestRunner.class)
public class MusicVideoTest {

    /** Runs ffmpeg (Debian's program) with the arguments and fails the test when it fails. */
    private static void ffmpeg(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error"));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).inheritIO().start();
        assertEquals(0, p.waitFor());
    }

    /** A short H.264 + mono AAC video of the given seconds. */
    private static File makeVideo(File dir, String name, int seconds) throws Exception {
        dir.mkdirs();
        File out = new File(dir, name);
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=160x120:rate=15:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-ac", "1", "-shortest", out.getAbsolutePath());
        return out;
    }

    /** ffprobe's "key=value" lines for the entries asked, of the streams selected ("a", "v"). */
    private static String probe(File file, String streams, String entries) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", streams, "-show_entries", entries,
                "-of", "default=noprint_wrappers=1", file.getAbsolutePath()).redirectErrorStream(true).start();
        StringBuilder sb = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            String line;
            while ((line = r.readLine()) != null) {
                sb.append(line).append('\n');
            }
        }
        p.waitFor();
        return sb.toString();
    }

    private static double value(String probe, String key) {
        for (String line : probe.split("\n")) {
            if (line.startsWith(key + "=")) {
                return Double.parseDouble(line.substring(key.length() + 1));
            }
        }
        return -1;
    }

    private static void idle(int ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(ms / 2);
    }

    private static Intent nextStarted() throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle(100);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    /** Waits (bounded) until the list shows the number of rows. */
    private static RecyclerView waitForList(Activity activity, int rows) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.video_list);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() < rows); i++) {
            idle(100);
        }
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void newTrackOnAVideoIsSavedAsNewMp4AndOpensOnResultScreen() throws Exception {
        TestHost.prepare();
        // One video in the app's own folder (older), one from the camera (newer), and a merge
        // left over from an earlier run in the app's folder.
        File media = new File(RuntimeEnvironment.getApplication().getCacheDir(), "media");
        File first = makeVideo(new File(media, "EvveDor"), "a.mp4", 2);
        first.setLastModified(System.currentTimeMillis() - 60000);
        File camera = makeVideo(new File(media, "Camera"), "b.mp4", 2);
        File leftover = new File(first.getParentFile(), "a.mp4.merge.mp4");
        java.nio.file.Files.copy(camera.toPath(), leftover.toPath());
        TestHost.mediaStore(media);

        // Home's "music video" button starts the list.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(300);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // only what the tap starts counts
        }
        home.findViewById(R.id.music_video).performClick();
        Intent listIntent = nextStarted();
        assertEquals(MusicVideoActivity.class.getName(), listIntent.getComponent().getClassName());
        ActivityController<MusicVideoActivity> list = Robolectric.buildActivity(MusicVideoActivity.class, listIntent).setup();
        RecyclerView videos = waitForList(list.get(), 2);
        // The leftover is deleted, not listed; the app's folder comes first though older.
        assertEquals(2, videos.getAdapter().getItemCount());
        assertFalse(leftover.exists());

        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent mixIntent = nextStarted();
        assertEquals(MusicVideoMixsActivity.class.getName(), mixIntent.getComponent().getClassName());
        Video picked = mixIntent.getParcelableExtra("video");
        assertEquals(first.getAbsolutePath(), picked.getPath());
        assertEquals(0, picked.getHeaderId());

        ActivityController<MusicVideoMixsActivity> mix = Robolectric.buildActivity(MusicVideoMixsActivity.class, mixIntent).setup();
        idle(500);
        mix.get().findViewById(R.id.tv_choose_music_mixs).performClick();
        Intent pick = shadowOf(mix.get()).getNextStartedActivityForResult().intent;
        assertEquals(MusicCategoryActivity.class.getName(), pick.getComponent().getClassName());

        // The music library hands back a local track (stereo, longer than the video).
        File track = new File(media, "track.mp3");
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=880:duration=4", "-ac", "2", "-c:a", "libmp3lame", track.getAbsolutePath());
        Music music = new Music();
        music.setName("track");
        music.setPath(track.getAbsolutePath());
        shadowOf(mix.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("SELECTED_MUSIC", music));

        // The merge runs on its own thread (ffmpeg) behind the record dialog; then save opens the result screen.
        android.app.Dialog record = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(record);
        for (int i = 0; i < 150 && record.isShowing(); i++) {
            idle(100);
        }
        assertFalse(record.isShowing());
        idle(200);
        mix.get().findViewById(R.id.btn_save_mix).performClick();
        Intent preview = nextStarted();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(4, preview.getIntExtra("FROM", -1));
        Video saved = preview.getParcelableExtra("VIDEO");
        File out = new File(saved.getPath());
        assertNotEquals(first.getAbsolutePath(), out.getAbsolutePath());
        assertTrue(out.exists());
        // The new track (stereo) replaces the video's own (mono) sound, cut to the video's length.
        String audio = probe(out, "a", "stream=channels,duration");
        assertEquals(audio, 2, (int) value(audio, "channels"));
        double videoLength = value(probe(first, "v", "stream=duration"), "duration");
        assertEquals(audio, videoLength, value(audio, "duration"), 0.3);
        assertEquals(1, (int) value(probe(first, "a", "stream=channels"), "channels"));
        // The save closes the list behind it; the result screen opens on the new file.
        assertTrue(list.get().isFinishing());
        VideoPreviewActivity result = Robolectric.buildActivity(VideoPreviewActivity.class, preview).setup().get();
        idle(300);
        assertFalse(result.isFinishing());
    }

    /** Taps the view of the activity's window that reads the text (a popup's button). */
    private static void tapText(Activity activity, String text) {
        ArrayList<android.view.View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !text.contentEquals(((android.widget.TextView) v).getText()));
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
    }

    @Test
    public void afterAMergeBackAsksAndOnlyExitClosesTheMixer() throws Exception {
        TestHost.prepare();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera");
        Video video = new Video();
        video.setPath(makeVideo(dir, "d.mp4", 1).getAbsolutePath());
        video.setDuration(1000);
        MusicVideoMixsActivity mix = Robolectric.buildActivity(MusicVideoMixsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MusicVideoMixsActivity.class).putExtra("video", video)).setup().get();
        idle(500);
        mix.findViewById(R.id.tv_choose_music_mixs).performClick();
        Intent pick = shadowOf(mix).getNextStartedActivityForResult().intent;
        File track = new File(dir, "t.mp3");
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=660:duration=2", "-c:a", "libmp3lame", track.getAbsolutePath());
        Music music = new Music();
        music.setPath(track.getAbsolutePath());
        shadowOf(mix).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("SELECTED_MUSIC", music));
        android.app.Dialog record = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        for (int i = 0; i < 150 && record.isShowing(); i++) {
            idle(100);
        }

        // With music merged, back asks first: "Continue editing" stays, "Exit" closes.
        mix.onBackPressed();
        idle(300);
        tapText(mix, mix.getString(R.string.continue_edit));
        idle(300);
        assertFalse(mix.isFinishing());
        mix.onBackPressed();
        idle(300);
        tapText(mix, mix.getString(R.string.exit));
        assertTrue(mix.isFinishing());
    }

    @Test
    public void aRecordFinishAdWaitingForAnotherScreenLetsThePreviewPlay() throws Exception {
        TestHost.prepare();
        // With the main screen open, the slideshow screen's record-finish ad is loaded and waits unshown.
        Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        String recordFinish = AdRewardedType.VIDEO_RECORD_FINISH.getType();
        AdCenterManager.getInstance().fillRewardedStandardList(recordFinish);
        AdCenterManager.getInstance().loadRewardedStandardAdPosition(recordFinish);
        for (int i = 0; i < 50 && !AdCenterManager.getInstance().isRewardedStandardCached(recordFinish); i++) {
            idle(100);
        }
        assertTrue(AdCenterManager.getInstance().isRewardedStandardCached(recordFinish));
        Video video = new Video();
        video.setPath(makeVideo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera"), "p.mp4", 1).getAbsolutePath());
        MusicVideoMixsActivity mix = Robolectric.buildActivity(MusicVideoMixsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MusicVideoMixsActivity.class).putExtra("video", video)).setup().get();

        // The preview's surface appears, as on a device: the video starts and keeps playing.
        TextureView preview = mix.findViewById(R.id.toolbox_mixmusic_toolbox);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 160, 120);
        idle(500);
        assertEquals(R.drawable.ic_pause, shadowOf(((ImageView) mix.findViewById(R.id.play)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutANewTrackTheVideoIsKeptAndCuttingAsksAnUnpaidUserForVip() throws Exception {
        TestHost.prepare();
        File source = makeVideo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera"), "c.mp4", 1);
        AppConfig.musicPath = "";
        Video video = new Video();
        video.setPath(source.getAbsolutePath());
        video.setDuration(1000);
        video.setHeaderId(1);
        MusicVideoMixsActivity mix = Robolectric.buildActivity(MusicVideoMixsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MusicVideoMixsActivity.class).putExtra("video", video)).setup().get();

        // On opening, the video's own sound is extracted (ffmpeg -vn): the cut popup's input.
        for (int i = 0; i < 100 && AppConfig.musicPath.isEmpty(); i++) {
            idle(100);
        }
        File own = new File(AppConfig.musicPath);
        assertTrue(own.getPath(), own.isFile());
        assertTrue(probe(own, "a", "stream=codec_type").contains("codec_type=audio"));

        // The video has an area of its own; the controls tapped below have a size.
        assertTrue(mix.findViewById(R.id.toolbox_mixmusic_toolbox).getHeight() > 100);
        for (int id : new int[] {R.id.tv_choose_music_mixs, R.id.tv_cut_loacl_music_mixs, R.id.btn_save_mix}) {
            assertTrue(mix.findViewById(id).getHeight() > 0);
        }

        // Leaving the music library without a pick merges nothing.
        mix.findViewById(R.id.tv_choose_music_mixs).performClick();
        Intent pick = shadowOf(mix).getNextStartedActivityForResult().intent;
        shadowOf(mix).receiveResult(pick, Activity.RESULT_CANCELED, null);
        idle(300);
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertEquals(own.getAbsolutePath(), AppConfig.musicPath);

        // Cutting the sound is a paid function: an unpaid user is sent to the VIP page.
        mix.findViewById(R.id.tv_cut_loacl_music_mixs).performClick();
        Intent vip = nextStarted();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());

        // Save then opens the result screen on the video as it was.
        mix.findViewById(R.id.btn_save_mix).performClick();
        Intent preview = nextStarted();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        Video saved = preview.getParcelableExtra("VIDEO");
        assertEquals(source.getAbsolutePath(), saved.getPath());
        assertEquals(1, (int) value(probe(source, "a", "stream=channels"), "channels"));
        assertTrue(mix.isFinishing());
    }

    @Test
    public void aPaidUserConfirmingTheCutBeforeItsTrackIsReadyClosesThePopup() throws Exception {
        TestHost.prepare();
        AppConfig.musicPath = "";
        Video video = new Video();
        video.setPath(makeVideo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera"), "e.mp4", 1).getAbsolutePath());
        video.setDuration(1000);
        MusicVideoMixsActivity mix = Robolectric.buildActivity(MusicVideoMixsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MusicVideoMixsActivity.class).putExtra("video", video)).setup().get();
        for (int i = 0; i < 100 && AppConfig.musicPath.isEmpty(); i++) {
            idle(100);
        }
        idle(1000); // the popup buttons' click debounce, shared by all views, runs out
        // A paid user's cut opens the popup at once. A device's player throws when stopped before it
        // is prepared; Robolectric's is told to do so too (it ignores it by default).
        AppConfig.vipStatus = "yes";
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "ASSERT");
        com.evvedor.slideshow.edit.view.MusicCutPop cut = null;
        try {
            mix.findViewById(R.id.tv_cut_loacl_music_mixs).performClick();
            android.view.ViewGroup decor = (android.view.ViewGroup) mix.getWindow().getDecorView();
            for (int i = 0; i < decor.getChildCount(); i++) {
                cut = decor.getChildAt(i) instanceof com.evvedor.slideshow.edit.view.MusicCutPop
                        ? (com.evvedor.slideshow.edit.view.MusicCutPop) decor.getChildAt(i) : cut;
            }
            assertTrue(cut.isShow());
            // Its confirm tapped at once, while the player still prepares the track (50 ms here).
            cut.findViewById(R.id.cut).performClick();
        } finally {
            System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
            AppConfig.vipStatus = "no";
        }
        idle(300);
        assertFalse(cut.isShow());
        assertNull(cut.getParent());
        assertFalse(mix.isFinishing());
    }

    /** A voiceover's first microphone request shows the system prompt, even after storage was refused for good. */
    @Test
    public void voiceoverAsksForTheMicrophoneAfterStorageWasRefusedForGood() throws Exception {
        TestHost.prepare();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new app.util2.AppPreferences(activity).permissionDeniedForever().set(Boolean.TRUE);
        app.util2.PermissionHelper.requestRecordAudioPermission(activity);
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals("android.permission.RECORD_AUDIO", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
