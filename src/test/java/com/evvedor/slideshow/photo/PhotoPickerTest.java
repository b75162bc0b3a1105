package com.evvedor.slideshow.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.edit.EditActivity;
import com.evvedor.slideshow.photo.bean.Photo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.slideshow.project.EditProject;
import testhost.TestHost;

/** Picking and sorting photos, and the picker. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    private Application app;
    private android.app.Activity host;
    private File root;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestHost.prepare();
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        root = new File(app.getCacheDir(), "media");
        makePhotos(new File(root, "DCIM/Trip"), "trip", new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW});
        makePhotos(new File(root, "Pictures/Pets"), "pet", new int[]{Color.CYAN, Color.MAGENTA});
        TestHost.mediaStore(root);
        // The selection is the app's singleton: each test starts with nothing picked.
        selection.PhotoSelectionManager.getInstance().clear();
        host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
    }

    private static void makePhotos(File dir, String name, int[] colors) throws Exception {
        dir.mkdirs();
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            File file = new File(dir, name + i + ".jpg");
            try (FileOutputStream os = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            // Distinct "date taken" so the newest-first order is fixed.
            file.setLastModified(1_600_000_000_000L + (name.hashCode() & 0xffff) * 10_000L + i * 1000L);
        }
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private static void collect(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** The view with the given id whose tag is the adapter position, in the visible album page. */
    private static View cell(View page, int id, int position) {
        List<View> views = new ArrayList<>();
        collect(page, id, views);
        for (View v : views) {
            if (Integer.valueOf(position).equals(v.getTag())) {
                return v;
            }
        }
        throw new AssertionError("no cell " + position);
    }

    private ActivityController<PhotoActivity> openPicker() throws Exception {
        // As the main screen's slideshow action (HomePresenter.openPhotoPicker) starts it.
        PhotoActivity.startPhotoVideo(host, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PhotoActivity> picker = Robolectric.buildActivity(PhotoActivity.class, intent).setup();
        final ViewPager pager = picker.get().findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter().getCount() > 0 && pager.getChildCount() > 0);
        return picker;
    }

    /** Texts of the album tabs, in order. */
    private static List<String> tabTitles(PhotoActivity picker) {
        List<View> titles = new ArrayList<>();
        collect(picker.findViewById(R.id.pager_tab_strip), R.id.title_text, titles);
        List<String> names = new ArrayList<>();
        for (View title : titles) {
            names.add(((TextView) title).getText().toString());
        }
        return names;
    }

    /** The album page now shown in the pager. */
    private static View currentPage(PhotoActivity picker) {
        ViewPager pager = picker.findViewById(R.id.pager);
        for (androidx.fragment.app.Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhotoListFragment && f.getArguments().getInt("ALBUM_POSITION") == pager.getCurrentItem()) {
                return f.getView();
            }
        }
        throw new AssertionError("no page");
    }

    @Test
    public void pickSortAndGoOnToEditor() throws Exception {
        ActivityController<PhotoActivity> picker = openPicker();
        // Recent, the two folders (largest first) and the cloud entry.
        assertEquals(java.util.Arrays.asList("Recent", "Trip", "Pets", app.getString(R.string.photo_list_google_photos)),
                tabTitles(picker.get()));
        final View recent = currentPage(picker.get());
        waitUntil(() -> recent.findViewById(R.id.media_grid).getVisibility() == View.VISIBLE);
        android.widget.GridView grid = recent.findViewById(R.id.media_grid);
        // Pick three photos of "Recent" by their check marks: the 3rd, the 1st and the 5th shown.
        List<String> picked = new ArrayList<>();
        for (int position : new int[]{2, 0, 4}) {
            cell(recent, R.id.check_layout, position).performClick();
            picked.add(((Photo) grid.getAdapter().getItem(position)).getPath());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picked, paths(selection.PhotoSelectionManager.getInstance().getSelectedPhotos()));
        // The count line and the strip of picked photos follow the selection.
        assertEquals(String.format(app.getString(R.string.photos), 3),
                ((TextView) picker.get().findViewById(R.id.thumb_text)).getText().toString());
        androidx.recyclerview.widget.RecyclerView strip = picker.get().findViewById(R.id.picker_photo_recycler_view);
        assertEquals(3, strip.getChildCount());
        // Its toggle opens it from one and a half rows of photos to three.
        int rowsHigh = strip.getLayoutParams().height;
        picker.get().findViewById(R.id.ab_left_button).performClick();
        assertEquals(2 * rowsHigh, strip.getLayoutParams().height, 2);
        // A finger on a picked photo opens its preview; its X keeps to a corner.
        View close = strip.getChildAt(0).findViewById(R.id.close_image);
        assertTrue(close.getWidth() > 0 && close.getHeight() > 0);
        tapCentre(strip.getChildAt(0).findViewById(R.id.thumbnail));
        android.app.Dialog preview = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        preview.dismiss();
        assertEquals(3, selection.PhotoSelectionManager.getInstance().getSelectedCount());
        // A finger on an album tab opens that album.
        List<View> tabs = new ArrayList<>();
        collect(picker.get().findViewById(R.id.pager_tab_strip), R.id.title_text, tabs);
        tapCentre(tabs.get(2));
        assertEquals(2, ((ViewPager) picker.get().findViewById(R.id.pager)).getCurrentItem());

        // Next opens the sort screen with the three photos in picking order.
        picker.get().findViewById(R.id.toolbar).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoSortActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PhotoSortActivity> sort = Robolectric.buildActivity(PhotoSortActivity.class, intent).setup();
        final androidx.recyclerview.widget.RecyclerView list = sort.get().findViewById(R.id.sort_recycler_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> list.getChildCount() == 3);

        // Long-press the first photo and drag it past the third: it goes last.
        drag(list, list.getChildAt(0), list.getChildAt(2));
        List<String> expected = new ArrayList<>(picked);
        expected.add(expected.remove(0));
        assertEquals(expected, paths(selection.PhotoSelectionManager.getInstance().getSelectedPhotos()));

        // Done opens the editor with those photos in that order, and closes the picker screens.
        sort.get().findViewById(R.id.done_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<Photo> photos = (List<Photo>) edit.getSerializableExtra("PHOTO_LIST");
        assertEquals(expected, paths(photos));
        assertTrue(sort.get().isFinishing());
        assertTrue(picker.get().isFinishing());
    }

    @Test
    public void goingOnNeedsPhotosThatStillExist() throws Exception {
        ActivityController<PhotoActivity> picker = openPicker();
        final View recent = currentPage(picker.get());
        waitUntil(() -> recent.findViewById(R.id.media_grid).getVisibility() == View.VISIBLE);
        android.widget.GridView grid = recent.findViewById(R.id.media_grid);
        View next = picker.get().findViewById(R.id.toolbar);

        // Nothing picked: refused with a message (Next takes one click in 800 ms, an earlier test's too).
        Thread.sleep(850);
        next.performClick();
        assertEquals(app.getString(R.string.pickerView_preview_not_select_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The only photo picked was deleted meanwhile: it leaves the selection and nothing opens.
        Thread.sleep(850);
        cell(recent, R.id.check_layout, 0).performClick();
        assertTrue(new File(((Photo) grid.getAdapter().getItem(0)).getPath()).delete());
        next.performClick();
        assertEquals(app.getString(R.string.photo_path_missing), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, selection.PhotoSelectionManager.getInstance().getSelectedCount());

        // One existing photo goes on; a second tap 50 ms later is ignored (one in the same
        // millisecond counts as a new click by the code's rule).
        Thread.sleep(850);
        cell(recent, R.id.check_layout, 1).performClick();
        next.performClick();
        Thread.sleep(50);
        next.performClick();
        assertEquals(PhotoSortActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void addingPhotosToTheProjectReturnsThemOverTheBus() throws Exception {
        // The editor's "add photo" button opens the picker with fromType 3.
        ArrayList<Photo> first = new ArrayList<>();
        Photo photo = new Photo();
        photo.setId("1");
        photo.setPath(new File(root, "DCIM/Trip/trip0.jpg").getAbsolutePath());
        first.add(photo);
        EditActivity.startWithPlacement(host, first, null);
        ActivityController<EditActivity> editor = Robolectric.buildActivity(EditActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, EditProject.getInstance().photos.size());
        editor.get().findViewById(R.id.btn_add_photo).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(3, intent.getIntExtra("INTENT_KEY_FROM_TYPE", 0));
        ActivityController<PhotoActivity> picker = Robolectric.buildActivity(PhotoActivity.class, intent).setup();
        final ViewPager pager = picker.get().findViewById(R.id.pager);
        waitUntil(() -> pager.getChildCount() > 0);
        // No cloud entry when adding photos.
        assertEquals(3, pager.getAdapter().getCount());
        final View recent = currentPage(picker.get());
        waitUntil(() -> recent.findViewById(R.id.media_grid).getVisibility() == View.VISIBLE);
        android.widget.GridView grid = recent.findViewById(R.id.media_grid);
        List<String> expected = new ArrayList<>();
        expected.add(photo.getPath());
        for (int position : new int[]{3, 1}) {
            cell(recent, R.id.check_layout, position).performClick();
            expected.add(((Photo) grid.getAdapter().getItem(position)).getPath());
        }

        // Next posts the picked paths; the editor adds them to the project and the picker closes.
        picker.get().findViewById(R.id.toolbar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.get().isFinishing());
        List<String> project = new ArrayList<>();
        for (com.evvedor.slideshow.edit.bean.PhotoInfo info : EditProject.getInstance().photos) {
            project.add(info.path);
        }
        assertEquals(expected, project);
    }

    /** An album page shows the wheel while its photos load, and the empty view when it has none. */
    @Test
    public void albumPageShowsWheelWhileLoadingAndEmptyViewWithoutPhotos() throws Exception {
        androidx.fragment.app.FragmentActivity activity =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        PhotoListFragment page = PhotoListFragment.newInstance(1, "no-such-album", 0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View wheel = page.getView().findViewById(R.id.progressbar);
        assertEquals(View.VISIBLE, wheel.getVisibility());
        waitUntil(() -> page.getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, wheel.getVisibility());
    }

    /** The cloud tab's header opens Google Photos; the photo picked there is saved and joins the selection. */
    @Test
    public void cloudTabImportsWhatGooglePhotosHandsBack() throws Exception {
        ActivityController<PhotoActivity> picker = openPicker();
        ViewPager pager = picker.get().findViewById(R.id.pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View page = null;
        for (androidx.fragment.app.Fragment f : picker.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof GoogleCloudFragment) {
                page = f.getView();
            }
        }
        final View cloud = page;
        waitUntil(() -> cloud.findViewById(R.id.header_one) != null);
        View photos = cloud.findViewById(R.id.header_one);
        View refresh = cloud.findViewById(R.id.title_image);
        assertTrue(refresh.getWidth() > 0 && refresh.getHeight() > 0);

        // Google Photos is missing: the code's own "not installed" dialog.
        photos.performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_not_install_google_photos_title),
                ((TextView) dialog.findViewById(R.id.title_view)).getText().toString());
        dialog.dismiss();

        // Installed: it is asked for photos, and hands back a content URI as the system does.
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.google.android.apps.photos";
        shadowOf(app.getPackageManager()).installPackage(info);
        photos.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(picker.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File source = new File(root, "DCIM/Trip/trip2.jpg");
        android.net.Uri uri = androidx.core.content.FileProvider.getUriForFile(app, "com.evvedor.slideshow.fileprovider", source);
        Intent data = new Intent();
        data.setClipData(android.content.ClipData.newRawUri("", uri));
        while (shadowOf(app).getNextStartedService() != null) {
            // only the services started by the result count below
        }
        shadowOf(picker.get()).receiveResult(pick.intent, android.app.Activity.RESULT_OK, data);
        Intent save = shadowOf(app).getNextStartedService();
        assertEquals(com.evvedor.slideshow.photo.service.GoogleCloudService.class.getName(), save.getComponent().getClassName());
        Robolectric.buildService(com.evvedor.slideshow.photo.service.GoogleCloudService.class, save).create().startCommand(0, 1);
        // The copy, saved under DCIM/GooglePhotos, joins the selection.
        final List<String> selected = new ArrayList<>();
        waitUntil(() -> {
            selected.clear();
            for (String path : paths(selection.PhotoSelectionManager.getInstance().getSelectedPhotos())) {
                if (path.contains("/DCIM/GooglePhotos/")) {
                    selected.add(path);
                }
            }
            return !selected.isEmpty();
        });
        assertEquals(source.length(), new File(selected.get(0)).length());
    }

    private static List<String> paths(List<Photo> photos) {
        List<String> paths = new ArrayList<>();
        for (Photo photo : photos) {
            paths.add(photo.getPath());
        }
        return paths;
    }

    /** A finger's tap at the middle of a view, sent to its window. */
    private static void tapCentre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's long press on one item, then a slow move onto another, then lifting. */
    private static void drag(View list, View from, View to) throws InterruptedException {
        long t = android.os.SystemClock.uptimeMillis();
        float x = from.getLeft() + from.getWidth() / 2f;
        float y = from.getTop() + from.getHeight() / 2f;
        float tx = to.getRight() - 2;
        float ty = to.getTop() + to.getHeight() / 2f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        for (int i = 1; i <= 10; i++) {
            t = android.os.SystemClock.uptimeMillis();
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE,
                    x + (tx - x) * i / 10, y + (ty - y) * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, tx, ty, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
