package com.evvedor.slideshow.ptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.edit.GiphyFragment;
import com.evvedor.slideshow.edit.view.TextDialog;
import com.evvedor.slideshow.music.MusicCategoryActivity;
import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.photo.PhotoActivity;
import com.evvedor.slideshow.photo.PhotoListFragment;
import com.evvedor.slideshow.photo.PhotoSortActivity;
import com.evvedor.slideshow.photo.bean.Photo;
import com.evvedor.slideshow.preview.VideoPreviewActivity;
import com.evvedor.slideshow.ptv.m.TemplatesModel;
import com.evvedor.slideshow.ptv.m.bean.TemplateApiEntity;
import com.evvedor.slideshow.ptv.v.DetailActivity;
import com.evvedor.slideshow.ptv.v.MakePreviewActivity;
import com.evvedor.slideshow.ptv.v.TemplateActivity;
import com.evvedor.slideshow.ptv.v.TemplateListFragment;
import com.evvedor.slideshow.ptv.v.TextStickerItemView;
import com.evvedor.slideshow.token.model.RefreshTokenModel;
import com.evvedor.slideshow.video.bean.Video;
import com.opensource.svgaplayer.SVGADrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import api.ApiRequests;
import app.util2.AppPrefs;
import app.util2.StorageDirs;
import app.util2.TemplateDbHelper;
import config.AppConfig;
import testhost.TestHost;

/** A video from a template, from the template list to the make-preview screen and its export. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class TemplateJobTest {

    private Application app;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestHost.prepare();
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        File root = new File(app.getCacheDir(), "media");
        makePhotos(new File(root, "DCIM/Trip"), new int[]{Color.GREEN, Color.BLUE, Color.RED});
        TestHost.mediaStore(root);
        // The main screen's token refresh (RefreshTokenAndUpgradeActivity) against the backend.
        new RefreshTokenModel().requestRefreshToken(new ApiRequests.LoadCallback<RefreshTokenModel.RefreshTokenResponse>() {
            @Override
            public void onSuccess(RefreshTokenModel.RefreshTokenResponse response) {
                AppPrefs.getInstance().setAccessToken(response.accessToken);
            }

            @Override
            public void onFailure() {
            }
        });
        waitUntil(() -> AppPrefs.getInstance().getAccessToken() != null && !AppPrefs.getInstance().getAccessToken().isEmpty(), 10_000);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void makePhotos(File dir, int[] colors) throws Exception {
        dir.mkdirs();
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            File file = new File(dir, "photo" + i + ".jpg");
            try (FileOutputStream os = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            file.setLastModified(1_600_000_000_000L + i * 1000L);
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps the control as a finger does, which needs the control to have a size on the screen. */
    private static void tap(View control) {
        assertTrue("control of no size: " + control, control.getWidth() > 0 && control.getHeight() > 0);
        control.performClick();
        idle(100);
    }

    /** Runs the main looper until the condition holds; downloads and decodes run on other threads. */
    private static void waitUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.nanoTime() + timeoutMs * 1_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            idle(100);
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** The intent as the started activity gets it on a device: its extras copied through a Parcel. */
    private Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(app.getClassLoader());
        return copy;
    }

    private <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, delivered(intent)).setup();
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

    /** The first page of the template list once its cards are shown. */
    private static ViewGroup firstTemplateList(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (page instanceof TemplateListFragment && page.getView() != null
                        && page.getArguments().getInt("position") == 0) {
                    ViewGroup list = page.getView().findViewById(R.id.staggered_recycler_view);
                    return list != null && list.getChildCount() > 0 ? list : null;
                }
            }
        }
        return null;
    }

    /** The "Recent" album page of the picker once its grid is filled. */
    private static GridView recentGrid(PhotoActivity picker) {
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhotoListFragment && f.getView() != null && f.getArguments().getInt("ALBUM_POSITION") == 0) {
                GridView grid = f.getView().findViewById(R.id.media_grid);
                return grid != null && grid.getVisibility() == View.VISIBLE && grid.getChildCount() > 0 ? grid : null;
            }
        }
        return null;
    }

    /** Ticks the check mark of the grid cell at the position and returns its photo's path. */
    private static String pick(GridView grid, int position) {
        List<View> marks = new ArrayList<>();
        collect(grid, R.id.check_layout, marks);
        for (View mark : marks) {
            if (Integer.valueOf(position).equals(mark.getTag())) {
                tap(mark);
                return ((Photo) grid.getAdapter().getItem(position)).getPath();
            }
        }
        throw new AssertionError("no cell " + position);
    }

    /** Counts the pixels of the drawable, over all its frames, close to red and close to blue. */
    private static int[] redAndBlue(SVGADrawable drawable, int frames) {
        Bitmap bitmap = Bitmap.createBitmap(180, 320, Bitmap.Config.ARGB_8888);
        int[] counts = new int[2];
        int shown = drawable.getCurrentFrame();
        for (int f = 0; f < frames; f++) {
            bitmap.eraseColor(Color.TRANSPARENT);
            drawable.setCurrentFrame(f);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new Canvas(bitmap));
            for (int y = 0; y < bitmap.getHeight(); y += 4) {
                for (int x = 0; x < bitmap.getWidth(); x += 4) {
                    int c = bitmap.getPixel(x, y);
                    if (Color.alpha(c) > 200 && Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60) {
                        counts[0]++;
                    } else if (Color.alpha(c) > 200 && Color.blue(c) > 200 && Color.red(c) < 60 && Color.green(c) < 60) {
                        counts[1]++;
                    }
                }
            }
        }
        drawable.setCurrentFrame(shown);
        return counts;
    }

    @Test
    public void templateFromListToMakePreviewAndExport() throws Exception {
        // The main screen's template button (TemplateActivity.launch).
        TemplateActivity.launch(host);
        ActivityController<TemplateActivity> list = startNext(host, TemplateActivity.class);
        // Categories come from the backend: the ones of no group (Love, Birthday), each a page.
        ViewPager pager = list.get().findViewById(R.id.view_pager);
        waitUntil(() -> pager.getAdapter().getCount() == 2 && firstTemplateList(list.get()) != null, 15_000);
        assertEquals("Love", pager.getAdapter().getPageTitle(0));
        assertEquals("Birthday", pager.getAdapter().getPageTitle(1));
        ViewGroup cards = firstTemplateList(list.get());
        TestHost.screenshot(list.get(), "template-1-list");

        // The first card opens its detail screen, which downloads and parses the SVGA.
        // (The category answer holds the page of the batch the 12-hour counter gives.)
        tap(cards.getChildAt(0).findViewById(R.id.root));
        ActivityController<DetailActivity> detail = startNext(list.get(), DetailActivity.class);
        TemplateApiEntity template = (TemplateApiEntity) detail.get().getIntent().getSerializableExtra("INTENT_KEY_TEMPLATEENTITY");
        assertEquals(template.getName(), ((TextView) detail.get().findViewById(R.id.mTitleTV)).getText().toString());
        assertEquals(2, template.getMinPhotoCount());
        String id = template.getId();
        View use = detail.get().findViewById(R.id.mUseLayout);
        waitUntil(() -> use.isEnabled() && ((TextView) detail.get().findViewById(R.id.mUseTV)).getText().toString()
                .equals(app.getString(R.string.edit_use)) && detail.get().findViewById(R.id.mPlayLayout).getVisibility() == View.VISIBLE, 20_000);
        assertTrue(new File(StorageDirs.getSvgaDir(), id + "Svga").length() > 0);
        // The template's own sound is written out of the SVGA for the preview.
        assertTrue(new File(StorageDirs.getAudioDir(), id + "-a1.mp3").length() > 0);
        TestHost.screenshot(detail.get(), "template-2-detail");

        // Favourites: the heart puts the template in the database as collected, a second tap takes it out.
        tap(detail.get().findViewById(R.id.mCollectionIV));
        assertEquals(1, TemplateDbHelper.getTemplateById(id).getCollectionType());
        assertEquals(1, TemplateDbHelper.getCollectedTemplates().size());
        tap(detail.get().findViewById(R.id.mCollectionIV));
        assertEquals(0, TemplateDbHelper.getTemplateById(id).getCollectionType());
        assertTrue(TemplateDbHelper.getCollectedTemplates().isEmpty());

        // "Use template" opens the picker for the template's two photos.
        tap(use);
        ActivityController<PhotoActivity> picker = startNext(detail.get(), PhotoActivity.class);
        assertEquals(2, picker.get().getIntent().getIntExtra("INTENT_KEY_FROM_TYPE", 0));
        waitUntil(() -> recentGrid(picker.get()) != null, 10_000);
        GridView grid = recentGrid(picker.get());
        List<String> picked = new ArrayList<>();
        picked.add(pick(grid, 0));
        picked.add(pick(grid, 1));
        tap(picker.get().findViewById(R.id.toolbar));
        ActivityController<PhotoSortActivity> sort = startNext(picker.get(), PhotoSortActivity.class);
        idle(300);
        tap(sort.get().findViewById(R.id.done_layout));
        ActivityController<MakePreviewActivity> make = startNext(sort.get(), MakePreviewActivity.class);
        @SuppressWarnings("unchecked")
        List<Photo> photos = (List<Photo>) make.get().getIntent().getSerializableExtra("PHOTO_LIST");
        assertEquals(picked.get(0), photos.get(0).getPath());
        assertEquals(picked.get(1), photos.get(1).getPath());

        // The SVGA plays with the two photos in its slots img_0 and img_1.
        MakePreviewActivity preview = make.get();
        waitUntil(() -> preview.findViewById(R.id.mSaveLayout).isEnabled(), 20_000);
        idle(500);
        Drawable drawable = ((android.widget.ImageView) preview.findViewById(R.id.svgaImageView)).getDrawable();
        assertTrue(drawable instanceof SVGADrawable);
        SVGADrawable svga = (SVGADrawable) drawable;
        int[] colours = redAndBlue(svga, svga.getVideoItem().getFrames());
        assertTrue("red photo drawn", colours[0] > 0);
        assertTrue("blue photo drawn", colours[1] > 0);
        TestHost.screenshot(preview, "template-3-make-preview");

        // A text sticker from the menu's text page: its text button opens the text dialog.
        List<View> add = new ArrayList<>();
        collect(preview.getWindow().getDecorView(), R.id.text_style, add);
        assertEquals(1, add.size());
        tap(add.get(0));
        Dialog textDialog = ShadowDialog.getLatestDialog();
        assertTrue(textDialog instanceof TextDialog);
        ((EditText) textDialog.findViewById(R.id.editText)).setText("Hello template");
        tap(textDialog.findViewById(R.id.submit));
        idle(100);
        ViewGroup texts = preview.findViewById(R.id.textStickerView);
        assertEquals(1, texts.getChildCount());
        assertEquals("Hello template", ((TextStickerItemView) texts.getChildAt(0)).getText());

        // Other music from the music page's library entry.
        List<View> library = new ArrayList<>();
        collect(preview.getWindow().getDecorView(), R.id.menuMusicChill, library);
        tap(library.get(0));
        Intent musicPick = shadowOf(preview).getNextStartedActivity();
        assertEquals(MusicCategoryActivity.class.getName(), musicPick.getComponent().getClassName());
        Music music = new Music();
        music.setName("tone");
        music.setPath(new File("stubs/server/data/files/music/tone_440.m4a").getAbsolutePath());
        shadowOf(preview).receiveResult(musicPick, Activity.RESULT_OK, new Intent().putExtra("SELECTED_MUSIC", music));
        idle(200);
        assertEquals(music.getPath(), AppConfig.musicPath);
        assertEquals("tone", ((TextView) preview.findViewById(R.id.musicMenuName)).getText().toString());
        TestHost.screenshot(preview, "template-4-text-music");
        // The text layer has the template's shape (360x640); where the text lies on it, by its pixels.
        assertEquals(texts.getHeight() * 360 / 640.0, texts.getWidth(), 1.0);
        TextStickerItemView item = (TextStickerItemView) texts.getChildAt(0);
        Bitmap layer = Bitmap.createBitmap(texts.getWidth(), texts.getHeight(), Bitmap.Config.ARGB_8888);
        item.drawTextLines(new Canvas(layer), item.offsetX, item.offsetY, item.scale, item.rotateAngle);
        int[] onScreen = box(layer.getWidth(), layer.getHeight(), (x, y) -> Color.alpha(layer.getPixel(x, y)) > 128);

        // Export: the composer draws each frame into the encoder's surface (HardwareMedia), the
        // music is merged in and the result screen opens on the video.
        tap(preview.findViewById(R.id.mSaveLayout));
        waitUntil(() -> shadowOf(preview).peekNextStartedActivity() != null, 120_000);
        ActivityController<VideoPreviewActivity> result = startNext(preview, VideoPreviewActivity.class);
        assertEquals(1, result.get().getIntent().getIntExtra("FROM", 0));
        assertTrue(result.get().getIntent().getBooleanExtra("isTemplate", false));
        // The make and detail screens close behind it.
        assertTrue(preview.isFinishing());
        assertTrue(detail.get().isFinishing());
        TestHost.screenshot(result.get(), "template-5-result");
        // A real H.264 MP4 at the template's own size (360x640), with the white text whole in its
        // frames, at the place of the picture where it lay on the screen.
        File video = new File(((Video) result.get().getIntent().getParcelableExtra("VIDEO")).getPath());
        assertEquals("h264,360,640", ffmpeg("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=codec_name,width,height", "-of", "csv=p=0", video.getPath()).trim());
        byte[] frame = ffmpeg("ffmpeg", "-v", "error", "-ss", "0.5", "-i", video.getPath(), "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "-").getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        int[] inVideo = box(360, 640, (x, y) -> {
            int at = (y * 360 + x) * 3;
            return (frame[at] & 0xff) > 220 && (frame[at + 1] & 0xff) > 220 && (frame[at + 2] & 0xff) > 220;
        });
        assertTrue("text whole in the frame", inVideo[0] > 0 && inVideo[1] > 0 && inVideo[2] < 359 && inVideo[3] < 639);
        assertEquals((onScreen[0] + onScreen[2]) / 2.0 / layer.getWidth(), (inVideo[0] + inVideo[2]) / 2.0 / 360, 0.05);
        assertEquals((onScreen[1] + onScreen[3]) / 2.0 / layer.getHeight(), (inVideo[1] + inVideo[3]) / 2.0 / 640, 0.05);
    }

    /** The bounds (left, top, right, bottom) of the points of a width x height picture that pass. */
    private static int[] box(int width, int height, java.util.function.BiPredicate<Integer, Integer> passes) {
        int[] box = {width, height, -1, -1};
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (passes.test(x, y)) {
                    box[0] = Math.min(box[0], x);
                    box[1] = Math.min(box[1], y);
                    box[2] = Math.max(box[2], x);
                    box[3] = Math.max(box[3], y);
                }
            }
        }
        assertTrue("nothing drawn", box[2] >= 0);
        return box;
    }

    /** The output of a Debian media program (ffmpeg, ffprobe), as ISO-8859-1 text. */
    private static String ffmpeg(String... command) throws Exception {
        Process p = new ProcessBuilder(command).start();
        String out = new String(p.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertEquals(0, p.waitFor());
        return out;
    }

    @Test
    public void gifSheetOpenWhenTheMakeScreenGoesToTheBackground() throws Exception {
        // The sort screen's "done" for a template (PreviewLaunchPresenter), with two photos.
        ArrayList<Photo> photos = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Photo photo = new Photo();
            photo.setPath(new File(app.getCacheDir(), "media/DCIM/Trip/photo" + i + ".jpg").getAbsolutePath());
            photos.add(photo);
        }
        TemplateApiEntity template = new TemplateApiEntity();
        template.setId("1");
        MakePreviewActivity.start(host, photos, new File(StorageDirs.getSvgaDir(), "1Svga").getPath(), template);
        ActivityController<MakePreviewActivity> make = startNext(host, MakePreviewActivity.class);
        idle(500);
        // The menu's tab bar shows the first tab's selected icon and the others' plain ones.
        ViewGroup tabs = make.get().findViewById(R.id.fl_effect);
        assertTrue(shows(tabs.getChildAt(0), R.drawable.mode_filter_selected));
        assertTrue(shows(tabs.getChildAt(1), R.drawable.mode_music));

        // The menu's GIF page: its choose button opens the GIPHY sheet.
        Fragment menu = make.get().getSupportFragmentManager().findFragmentByTag("EDIT_MENU_FRAGMENT");
        GiphyFragment gif = null;
        for (Fragment page : menu.getChildFragmentManager().getFragments()) {
            gif = page instanceof GiphyFragment ? (GiphyFragment) page : gif;
        }
        tap(gif.getView().findViewById(R.id.giphyChooseBtn));
        DialogFragment sheet = (DialogFragment) gif.getChildFragmentManager().findFragmentByTag(GiphyFragment.class.getName());
        assertTrue(sheet.getDialog().isShowing());

        // The app going to the background with the sheet open closes the sheet, and the screen stays.
        make.pause().stop();
        idle(100);
        assertNull(gif.getChildFragmentManager().findFragmentByTag(GiphyFragment.class.getName()));
        assertFalse(make.get().isFinishing());
    }

    private static boolean shows(View icon, int drawable) {
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) icon).getDrawable()).getBitmap();
        return shown.sameAs(((android.graphics.drawable.BitmapDrawable) icon.getContext().getDrawable(drawable)).getBitmap());
    }

    /** Taps the picker's "next" after the picker's 800 ms double-tap guard (AlbumListPresenter.isFastClick) has passed. */
    private static void tapNext(View next) throws InterruptedException {
        Thread.sleep(850);
        tap(next);
    }

    @Test
    public void pickerRefusesFewerPhotosThanTheTemplateAsks() throws Exception {
        // A three-photo template of the "Birthday" category, as the backend lists it.
        final TemplatesModel.TemplatesResponse[] answer = new TemplatesModel.TemplatesResponse[1];
        new TemplatesModel().loadTemplates("102", new ApiRequests.LoadCallback<TemplatesModel.TemplatesResponse>() {
            @Override
            public void onSuccess(TemplatesModel.TemplatesResponse data) {
                answer[0] = data;
            }

            @Override
            public void onFailure() {
            }
        });
        waitUntil(() -> answer[0] != null, 10_000);
        TemplateApiEntity template = null;
        for (TemplateApiEntity t : answer[0].getTemplates()) {
            if (t.getMinPhotoCount() == 3) {
                template = t;
            }
        }
        assertNotNull(template);
        // The detail screen's "use template" step.
        PhotoActivity.startWithTemplate(host, new File(StorageDirs.getSvgaDir(), template.getId() + "Svga").getPath(),
                null, template, 2);
        ActivityController<PhotoActivity> picker = startNext(host, PhotoActivity.class);
        waitUntil(() -> recentGrid(picker.get()) != null, 10_000);
        GridView grid = recentGrid(picker.get());
        View next = picker.get().findViewById(R.id.toolbar);

        // Nothing picked: a hint.
        tapNext(next);
        assertEquals(app.getString(R.string.pickerView_preview_not_select_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker.get()).getNextStartedActivity());

        // Two of three: refused, without a word, and the picker stays with its two photos.
        pick(grid, 0);
        pick(grid, 1);
        ShadowToast.reset();
        tapNext(next);
        assertNull(shadowOf(picker.get()).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(picker.get().isFinishing());
        assertEquals(2, selection.PhotoSelectionManager.getInstance().getSelectedPhotos().size());

        // The third photo lets it go on to sorting, for that template.
        pick(grid, 2);
        tapNext(next);
        ActivityController<PhotoSortActivity> sort = startNext(picker.get(), PhotoSortActivity.class);
        assertEquals(template.getId(), ((TemplateApiEntity) sort.get().getIntent().getSerializableExtra("templateApiEntity")).getId());
    }
}
