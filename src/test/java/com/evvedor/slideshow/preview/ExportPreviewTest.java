/*
 * These tests run the slideshow export and its result screen under Robolectric with native
 * graphics. They call the external ffmpeg and ffprobe programs to make input media and to read the
 * codecs of output files. export builds solid-colour photos, feeds them and a sine tone to
 * VideoRecordPresenter, and polls the main looper until the recorder starts the preview activity.
 * The first two tests open VideoPreviewActivity on such an intent to check sharing, new music and
 * delete. The last two tests check a strip flip processor and a text renderer on their own.
 */
package com.evvedor.slideshow.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.TextPaint;
import android.widget.GridView;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.edit.bean.EmoticonSticker;
import com.evvedor.slideshow.edit.bean.GiphySticker;
import com.evvedor.slideshow.edit.bean.TextSticker;
import com.evvedor.slideshow.edit.view.RecordDialog;
import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.photo.bean.Photo;
import com.evvedor.slideshow.record.processor.canvas.StripFlipLeftCanvasProcessor;
import com.evvedor.slideshow.share.ShareDialog;
import com.evvedor.slideshow.video.bean.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.media.MediaPaths;
import app.slideshow.preview.PhotoPreviewPresenter;
import app.slideshow.preview.VideoRecordPresenter;
import overlay.TextRenderer;
import processor.CanvasProcessor;
import testhost.TestHost;

/**
 * Export and the result screen: the slideshow is recorded (through the hardware encoder, here the
 * testhost.HardwareMedia stand-in), the music is merged in, the preview opens
 * on the new video, shares it and puts new music on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportPreviewTest {

    /**
     * idleFor moves the paused main looper's clock forward by ms and runs every task due in that
     * span, so delayed posts fire without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds; the export works on background threads. */
    private static boolean waitFor(java.util.function.BooleanSupplier done, long timeoutMs) throws InterruptedException {
        // The deadline is in wall-clock time, because idle only moves the looper's clock; real
        // time passes through the sleep and through the idled work.
        long end = System.currentTimeMillis() + timeoutMs;
        // The condition is checked before each round, so a condition that already holds returns at
        // once without idling.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(100);
            Thread.sleep(50);
        }
        // The condition is checked once more so that one met on the final round still counts; on
        // timeout this is false and the caller asserts on it.
        return done.getAsBoolean();
    }

    /** The codec names of the file's streams, by ffprobe. */
    private static List<String> codecs(File file) throws Exception {
        // With csv=p=0 ffprobe prints one codec name per stream line and no section prefix; stderr
        // is merged into the same stream.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_name",
                "-of", "csv=p=0", file.getAbsolutePath()).redirectErrorStream(true).start();
        List<String> out = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            String line;
            while ((line = r.readLine()) != null) {
                // Blank lines are skipped; an error text from ffprobe would land in the list and
                // so show up in the failing assertion message.
                if (!line.trim().isEmpty()) {
                    out.add(line.trim());
                }
            }
        }
        // The exit code is not checked here; the output is read to the end first so the process
        // cannot block on a full pipe.
        p.waitFor();
        return out;
    }

    private static File makeAudio(File file, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        // The lavfi sine source makes a 440 Hz tone of the given seconds; ffmpeg picks the output
        // format from the file extension, and -y overwrites a file left by an earlier run.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=" + seconds, file.getAbsolutePath()).redirectErrorStream(true).start();
        // Asserting exit code 0 makes a failed ffmpeg stop the test here rather than at a later,
        // less clear step.
        assertEquals(0, p.waitFor());
        return file;
    }

    private static ArrayList<Photo> makePhotos(File dir) throws Exception {
        dir.mkdirs();
        ArrayList<Photo> photos = new ArrayList<>();
        // The loop yields p0.jpg red, p1.jpg green and p2.jpg blue, with ids "0", "1" and "2" in
        // that order.
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            Bitmap b = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
            b.eraseColor(colors[i]);
            File f = new File(dir, "p" + i + ".jpg");
            try (FileOutputStream os = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            Photo p = new Photo();
            p.setId(String.valueOf(i));
            p.setPath(f.getAbsolutePath());
            photos.add(p);
        }
        return photos;
    }

    /** Records the photos as the editor's save does (VideoRecordPresenter.startRecord) and returns the preview intent. */
    private Intent export(Activity host) throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        Intent editIntent = new Intent();
        // The photos go into the intent under PHOTO_LIST, and PhotoPreviewPresenter reads them
        // from there.
        editIntent.putExtra("PHOTO_LIST", makePhotos(new File(cache, "media/DCIM/Trip")));
        final PhotoPreviewPresenter photos = new PhotoPreviewPresenter(editIntent, false);
        // The view reports no stickers of any kind, so the recording holds only the photos, their
        // processors and the music.
        VideoRecordPresenter recorder = new VideoRecordPresenter(new VideoRecordPresenter.RecordView() {
            public List<TextSticker> getTextStickers() {
                return new ArrayList<>();
            }

            public List<GiphySticker> getGiphyStickers() {
                return new ArrayList<>();
            }

            public List<EmoticonSticker> getEmoticonStickers() {
                return new ArrayList<>();
            }

            public List<CanvasProcessor> getProcessors() {
                // The processors are taken from the photo presenter on each call, so the recorder
                // uses the same ones that presenter built.
                return photos.getProcessors();
            }

            public Activity getActivity() {
                return host;
            }
        });
        Music music = new Music();
        music.setPath(makeAudio(new File(cache, "Music/tone.mp3"), 4).getAbsolutePath());
        recorder.setMusic(music);
        // The music is set and prepared before startRecord; the test later asserts an aac stream
        // in the output.
        recorder.prepareMusic(music);
        // startRecord returns while work continues on background threads, which is why the result
        // is polled below.
        recorder.startRecord(640, null, "low");
        final Intent[] started = new Intent[1];
        assertTrue("the preview opens after the export",
                waitFor(() -> started[0] != null || (started[0] = shadowOf(host).getNextStartedActivity()) != null, 300_000));
        return started[0];
    }

    @Test
    public void exportThenPreviewShareAndNewMusic() throws Exception {
        TestHost.prepare();
        // As on a device, the public DCIM folder the video is saved to lies inside external storage.
        File external = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile();
        // External storage is set to the parent of the public DCIM folder.
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
        ActivityController<Activity> hostController = Robolectric.buildActivity(Activity.class).setup();
        Activity host = hostController.get();
        // The app's screens draw on the main thread before any export does on its threads.
        Bitmap warm = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        new Canvas(warm).drawText("x", 0, 8, new Paint());

        Intent preview = export(host);
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        Video video = preview.getParcelableExtra("VIDEO");
        File exported = new File(video.getPath());
        assertTrue(exported.isFile());
        List<String> streams = codecs(exported);
        // The stream list is the assertion message, so a failure shows which codecs were found.
        assertTrue(streams.toString(), streams.contains("h264"));
        assertTrue(streams.toString(), streams.contains("aac"));

        ActivityController<VideoPreviewActivity> c = Robolectric.buildActivity(VideoPreviewActivity.class, preview).setup();
        VideoPreviewActivity activity = c.get();
        // Idling 500 ms lets the preview's posted setup work run before the screenshot.
        idle(500);
        TestHost.screenshot(activity, "export-preview");

        // share: the grid of installed targets, always ending with the system share
        activity.findViewById(R.id.export_button).performClick();
        idle(200);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog);
        GridView grid = share.findViewById(R.id.gv_items);
        // The adapter's last position is taken as the system share entry; its index serves as both
        // position and id of the click.
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT, and that intent carries the video
        // under EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority check shows the video is shared as a content Uri through the app's
        // FileProvider.
        assertEquals("com.evvedor.slideshow.fileprovider", stream.getAuthority());

        // new music: the music library is opened and its pick is merged into a new video
        activity.findViewById(R.id.settings_button).performClick();
        idle(200);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertNotNull(pick);
        Music chosen = new Music();
        chosen.setPath(makeAudio(new File(RuntimeEnvironment.getApplication().getCacheDir(), "Music/other.mp3"), 3).getAbsolutePath());
        Intent result = new Intent().putExtra("SELECTED_MUSIC", chosen);
        // receiveResult delivers the result to the activity as the answer to the pick intent, with
        // the chosen music under SELECTED_MUSIC.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
        idle(200);
        // The button is found by a raw resource id, and its text is checked against add_to_video
        // before it is clicked.
        android.widget.TextView add = ShadowDialog.getLatestDialog().findViewById(2131362679);
        assertEquals(activity.getString(R.string.add_to_video), add.getText().toString());
        add.performClick();
        // While any other kind of dialog is the latest one the condition stays false; it turns
        // true only once a RecordDialog has appeared and closed.
        assertTrue("the merge finishes", waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof RecordDialog && !d.isShowing();
        }, 120_000));
        idle(1500);
        // The first export is filtered out, so a count of one proves the merge wrote exactly one
        // new mp4 beside it.
        File[] outputs = exported.getParentFile().listFiles((dir, name) -> name.endsWith(".mp4") && !name.equals(exported.getName()));
        assertNotNull(outputs);
        assertEquals(1, outputs.length);
        List<String> merged = codecs(outputs[0]);
        assertTrue(merged.toString(), merged.contains("h264") && merged.contains("aac"));
        // The controllers are torn down in reverse order of creation.
        c.pause().stop().destroy();
        hostController.pause().stop().destroy();
    }

    /** The result screen's delete, on a video just exported (FROM 1): the file is removed directly and the screen closes. */
    @Test
    public void deleteRemovesTheExportedVideo() throws Exception {
        TestHost.prepare();
        File external = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
        // The file is made at the app's own output path, as an export would save it: a two-second
        // 320x240 blue clip.
        File file = new File(MediaPaths.getOutputVideoPath());
        file.getParentFile().mkdirs();
        Process p = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=blue:s=320x240:d=2",
                "-pix_fmt", "yuv420p", file.getAbsolutePath()).redirectErrorStream(true).start();
        assertEquals(0, p.waitFor());

        // as VideoRecordPresenter.openPreview starts it after an export
        ActivityController<Activity> hostController = Robolectric.buildActivity(Activity.class).setup();
        Video video = new Video();
        video.setPath(file.getAbsolutePath());
        // The preview is started only through the host, and the intent it sent is then built into
        // the activity.
        VideoPreviewActivity.startPreview(hostController.get(), video, null, true, 1);
        Intent preview = shadowOf(hostController.get()).getNextStartedActivity();
        ActivityController<VideoPreviewActivity> c = Robolectric.buildActivity(VideoPreviewActivity.class, preview).setup();
        VideoPreviewActivity activity = c.get();
        idle(500);

        activity.findViewById(R.id.delete_button).performClick();
        idle(200);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof com.evvedor.slideshow.view.CommonDialog);
        assertTrue(confirm.isShowing());
        // The file must still exist while the confirmation dialog is showing.
        assertTrue("nothing is deleted before the confirmation", file.isFile());
        // the button that reads "Delete" deletes (the other one only closes the dialog)
        android.widget.TextView delete = confirm.findViewById(2131362679);
        assertEquals(activity.getString(R.string.delete), delete.getText().toString());
        delete.performClick();
        idle(200);
        assertTrue("the video file is deleted", !file.exists());
        assertTrue(!confirm.isShowing());
        assertTrue("the screen closes after the delete", activity.isFinishing());
        // A null IntentSender request shows no system delete prompt was raised for this file.
        assertEquals("no system delete request for an exported video", null, shadowOf(activity).getLastIntentSenderRequest());
        c.pause().stop().destroy();
        hostController.pause().stop().destroy();
    }

    /** A strip flip whose photo is not loaded on its first frame cuts its strips once the photo is there. */
    @Test
    public void stripFlipDrawsThePhotoThatLoadsAfterItsFirstFrame() {
        Bitmap photo = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Bitmap[] loaded = {null};
        // The lambda reads loaded[0] on each call, so setting the element between frames changes
        // what the processor gets: null on the first frame, the red photo on the second.
        StripFlipLeftCanvasProcessor flip = new StripFlipLeftCanvasProcessor((w, h) -> loaded[0]);
        flip.setBitmap(Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888));
        flip.processFrame(0f);
        loaded[0] = photo;
        flip.processFrame(0f);
        // The centre pixel (45, 45) of the 90x90 target must be red once the photo is there.
        assertEquals(Color.RED, flip.getTargetBitmap().getPixel(45, 45));
    }

    /** A text overlay in a font of its own spaces its lines by that font from its first frame. */
    @Test
    public void textOverlaySpacesItsLinesByItsOwnFont() {
        String font = "Fonts/Pacifico-Regular.ttf";
        Bitmap drawn = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        // The renderer gets a 200x300 bound, scale 1 and size 60, matching the reference paint
        // below.
        new TextRenderer().setBounds(new Rect(0, 0, 200, 300)).setScale(1).setText("A\nA").setTextSize(60)
                .setTypefacePath(font).render(drawn, 0);
        Paint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(60);
        paint.setTypeface(Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(), font));
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // top is negative, so this sums the heights above and below the baseline; for example, top
        // -70 and bottom 20 give 90, so the baselines fall at 45 and 135.
        int lineHeight = -metrics.top + metrics.bottom;
        Bitmap expected = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        new Canvas(expected).drawText("A", 0, lineHeight / 2, paint);
        new Canvas(expected).drawText("A", 0, lineHeight / 2 + lineHeight, paint);
        // sameAs needs pixel-identical bitmaps, so the renderer must match this anti-aliased font,
        // size and line spacing exactly.
        assertTrue(expected.sameAs(drawn));
    }
}
