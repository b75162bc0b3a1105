/*
 * Runs the single-photo edit flow under Robolectric with native graphics. Setup grants the media
 * permissions, writes three solid 200x150 JPEGs of one colour into a cache folder registered as
 * the media store, and makes a plain host activity. openEditor starts the picker with type 1, taps
 * the first photo of the first album page, checks the editor request and builds the editor from
 * it, leaving request and original for the tests. One test adds a sticker and saves, then checks
 * that the output differs from the untouched original and that the picker selects it and opens its
 * preview. The other applies the first filter entry and checks that nothing is written, picked or
 * opened.
 */
package com.evvedor.slideshow.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.photo.bean.Photo;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import testhost.TestHost;

/** Edit a single photo from the picker (fromType 1). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditTest {

    private Application app;
    private Activity host;
    private ActivityController<PhotoActivity> picker;
    /** The picker's request that opened the editor, and the photo it opened. */
    private ShadowActivity.IntentForResult request;
    /**
     * Path of the photo tapped in openEditor, compared with the editor request and the saved
     * output.
     */
    private String original;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestHost.prepare();
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        File dir = new File(app.getCacheDir(), "media/DCIM/Camera");
        dir.mkdirs();
        // All three photos share one colour, so differentPixels can measure edits against a single
        // known value.
        for (int i = 0; i < 3; i++) {
            Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(40, 90, 200));
            try (FileOutputStream os = new FileOutputStream(new File(dir, "img" + i + ".jpg"))) {
                // Quality 95 keeps JPEG noise small, so the unedited original stays within the
                // threshold of the fill colour.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, os);
            }
        }
        // Registers the folder so the picker's album query finds these photos.
        TestHost.mediaStore(new File(app.getCacheDir(), "media"));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Up to 100 rounds, each advancing the main looper by 100 ms and sleeping 50 ms of real time
     * so background threads can progress. The condition is checked once more at the end, failing
     * with the message; the worst case is about 10 s of looper time and 5 s of real time.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * Walks depth first and adds a view before its children, so find returns the first match in
     * that order.
     */
    private static void collect(View view, BooleanPredicate test, List<View> out) {
        if (test.test(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), test, out);
            }
        }
    }

    private interface BooleanPredicate {
        boolean test(View view);
    }

    /**
     * Fails when nothing matches, so callers never receive null.
     */
    private static View find(View root, BooleanPredicate test) {
        List<View> found = new ArrayList<>();
        collect(root, test, found);
        assertFalse("view not found", found.isEmpty());
        return found.get(0);
    }

    /**
     * Requiring isShown catches a tap on a hidden button; idling runs whatever the click posted.
     */
    private static void tap(View view) {
        assertTrue(view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the main screen's "recent" action (photo edit), taps the first photo: the editor opens on it. */
    private EditImageActivity openEditor() throws Exception {
        PhotoActivity.startPhotos(host, 1);
        picker = Robolectric.buildActivity(PhotoActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        final ViewPager pager = picker.get().findViewById(R.id.pager);
        waitUntil(() -> pager.getChildCount() > 0);
        PhotoListFragment page = null;
        for (androidx.fragment.app.Fragment f : picker.get().getSupportFragmentManager().getFragments()) {
            // Keeps the fragment for album position 0, the first page; if several match, the last
            // one wins.
            if (f instanceof PhotoListFragment && f.getArguments().getInt("ALBUM_POSITION") == 0) {
                page = (PhotoListFragment) f;
            }
        }
        final View grid = page.getView().findViewById(R.id.media_grid);
        waitUntil(() -> grid.getVisibility() == View.VISIBLE && ((ViewGroup) grid).getChildCount() > 0);
        // Photo edit shows no check marks: a tap opens the editor on that photo.
        View cell = ((ViewGroup) grid).getChildAt(0);
        assertEquals(View.GONE, cell.findViewById(R.id.check_layout).getVisibility());
        // The path is read from the adapter so the editor request and the saved output can be
        // checked against it.
        original = ((Photo) ((android.widget.GridView) grid).getAdapter().getItem(0)).getPath();
        tap(cell.findViewById(R.id.zoom_photo));
        request = shadowOf(picker.get()).getNextStartedActivityForResult();
        // The result request must also be the next started activity, so the tap started exactly
        // this editor.
        assertEquals(request.intent, shadowOf(app).getNextStartedActivity());
        assertEquals(EditImageActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(original, request.intent.getStringExtra("file_path"));
        final EditImageActivity edit = Robolectric.buildActivity(EditImageActivity.class, request.intent).setup().get();
        // The editor loads its bitmap asynchronously, so the test polls until it is set.
        waitUntil(() -> edit.getMainBitmap() != null);
        return edit;
    }

    /** The right-hand button of the editor's top bar now shown: save, or apply while a tool is open. */
    private static void tapTopRight(EditImageActivity edit) {
        // Picks a shown ImageButton that is child index 2 of its parent. Which buttons are shown
        // changes with the editor's state, so the same call applies an open tool or saves.
        tap(find(edit.bannerFlipper, v -> v instanceof android.widget.ImageButton && v.isShown()
                && ((ViewGroup) v.getParent()).indexOfChild(v) == 2));
    }

    @Test
    public void editedPhotoIsSavedAndPreviewed() throws Exception {
        final EditImageActivity edit = openEditor();
        String output = request.intent.getStringExtra("extra_output");
        // The output goes in the original's folder and must not exist before saving.
        assertEquals(new File(original).getParent(), new File(output).getParent());
        assertFalse(new File(output).exists());

        // The editor: stickers, the "Default" emoticons, the first one, apply, save.
        tap(find(edit.bottomGallery, v -> "stickers".equals(v.getContentDescription())));
        View emoticons = edit.emoticonFragment.getView();
        // Opens the emoticon set, waits for its list, then taps the first item; a bank of one
        // sticker shows it was placed.
        tap(emoticons.findViewById(com.xinlan.imageeditlibrary.R.id.z));
        final RecyclerView list = emoticons.findViewById(com.xinlan.imageeditlibrary.R.id.y);
        waitUntil(() -> list.getChildCount() > 0);
        tap(list.getChildAt(0).findViewById(com.xinlan.imageeditlibrary.R.id.O));
        assertEquals(1, edit.stickerView.getBank().size());
        TestHost.screenshot(edit, "photo-edit-sticker");
        // The first press applies the sticker tool, and the second press, made only once mode is 0
        // again, saves.
        tapTopRight(edit);
        waitUntil(() -> edit.mode == 0);
        tapTopRight(edit);
        waitUntil(() -> edit.isFinishing());
        ShadowActivity editResult = shadowOf(edit);
        assertEquals(Activity.RESULT_OK, editResult.getResultCode());
        assertTrue(editResult.getResultIntent().getBooleanExtra("image_is_edit", false));
        assertEquals(output, editResult.getResultIntent().getStringExtra("extra_output"));

        // The new file holds the photo with the sticker on it; the original is unchanged.
        Bitmap saved = BitmapFactory.decodeFile(output);
        assertNotNull(saved);
        // More than 100 pixels away from the fill colour shows the sticker was drawn into the
        // output; fewer than 10 on the original shows it was left as it was.
        assertTrue(differentPixels(saved, Color.rgb(40, 90, 200)) > 100);
        assertTrue(differentPixels(BitmapFactory.decodeFile(original), Color.rgb(40, 90, 200)) < 10);

        // Back in the picker: the copy is selected and the preview shows it.
        shadowOf(picker.get()).receiveResult(request.intent, Activity.RESULT_OK, editResult.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The returned copy becomes the first selected photo.
        assertEquals(output, selection.PhotoSelectionManager.getInstance().getSelectedPhotos().get(0).getPath());
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(output, preview.getStringExtra("PHOTO_PATH"));
        ActivityController<PhotoPreviewActivity> shown = Robolectric.buildActivity(PhotoPreviewActivity.class, preview).setup();
        final android.widget.ImageView image = shown.get().findViewById(R.id.preview_imageview);
        waitUntil(() -> image.getDrawable() != null);
        TestHost.screenshot(shown.get(), "photo-edit-preview");
        tap(shown.get().findViewById(R.id.btn_back));
        assertTrue(shown.get().isFinishing());
    }

    @Test
    public void unchangedPhotoIsNotSaved() throws Exception {
        final EditImageActivity edit = openEditor();
        // Filters, "original" (the first entry, shown without GL), apply, save.
        tap(find(edit.bottomGallery, v -> "filters".equals(v.getContentDescription())));
        RecyclerView filters = edit.filterListFragment.getView().findViewById(com.xinlan.imageeditlibrary.R.id.T);
        // The first filter entry needs no wait, so mode is checked at once after applying.
        tap(filters.getChildAt(0));
        tapTopRight(edit);
        assertEquals(0, edit.mode);
        tapTopRight(edit);
        assertTrue(edit.isFinishing());
        Intent result = shadowOf(edit).getResultIntent();
        // The default is true, so a missing extra also fails the check.
        assertFalse(result.getBooleanExtra("image_is_edit", true));

        // No file is written, nothing is picked and no preview opens.
        shadowOf(picker.get()).receiveResult(request.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(request.intent.getStringExtra("extra_output")).exists());
        assertEquals(0, selection.PhotoSelectionManager.getInstance().getSelectedCount());
        // null means the picker started no activity after this result.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /**
     * Counts pixels whose summed absolute red, green and blue difference from color exceeds 60.
     * For example, a white pixel against the fill (40, 90, 200) gives 215 + 165 + 55 = 435 and is
     * counted, while JPEG noise of a few units per channel is not.
     */
    private static int differentPixels(Bitmap bitmap, int color) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                        + Math.abs(Color.blue(p) - Color.blue(color)) > 60) {
                    count++;
                }
            }
        }
        return count;
    }
}
