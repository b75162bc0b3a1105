package com.evvedor.slideshow.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.edit.bean.PhotoInfo;
import com.evvedor.slideshow.edit.view.TextStickerItemView;
import com.evvedor.slideshow.photo.bean.Photo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import app.slideshow.project.EditProject;
import testhost.TestHost;

/** The slideshow editor opens with the picked photos and each menu tool changes the project. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditToolsTest {

    private EditActivity activity;
    private ActivityController<EditActivity> controller;
    private File photoDir;

    private ArrayList<Photo> makePhotos() throws Exception {
        File dir = photoDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "media/DCIM/Trip");
        dir.mkdirs();
        ArrayList<Photo> photos = new ArrayList<>();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            b.eraseColor(colors[i]);
            // The first buffer call sets up the native graphics' class references on this (main)
            // thread; the editor's decoding threads would otherwise be the first to need them.
            b.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(b.getByteCount()));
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

    /** Starts the editor as the sort screen's PreviewLaunchPresenter does (EditActivity.startWithPlacement). */
    private void openEditor() throws Exception {
        TestHost.prepare();
        Activity sort = Robolectric.buildActivity(Activity.class).setup().get();
        EditActivity.startWithPlacement(sort, makePhotos(), "test");
        Intent intent = shadowOf(sort).getNextStartedActivity();
        controller = Robolectric.buildActivity(EditActivity.class, intent).setup();
        activity = controller.get();
        idle(1000);
    }

    /**
     * Closes the editor, so its event subscribers are gone before the next test. The menu's click
     * debounce is shared by all views: it is let run out first, or the next test's first tap is lost.
     */
    @org.junit.After
    public void closeEditor() {
        idle(1000);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View root() {
        return activity.getWindow().getDecorView();
    }

    /** Taps the item at a position of a list (scrolled into view first); child id 0 taps the item itself. */
    private void tapItem(RecyclerView list, int position, int childId) {
        list.scrollToPosition(position);
        idle(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("item " + position, holder);
        View target = childId == 0 ? holder.itemView : holder.itemView.findViewById(childId);
        assertTrue(target.performClick());
        idle(300);
    }

    /** The popup shown on top, or the window when none is. */
    private View top() {
        ViewGroup decor = (ViewGroup) root();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof com.lxj.xpopup.core.BasePopupView) {
                return decor.getChildAt(i);
            }
        }
        return decor;
    }

    private void tap(int id) {
        View v = top().findViewById(id);
        assertNotNull(v);
        assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        v.performClick();
        idle(300);
    }

    /** Drags a seek bar to the given share of its width, as the user does. */
    private static void drag(android.widget.SeekBar bar, float share) {
        float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(50);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Clicks the view showing the text in the top popup. */
    private void clickText(String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        top().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no " + text, found.isEmpty());
        found.get(0).performClick();
        idle(300);
    }

    /** Taps a menu tab; the menu's clicks are debounced, so a second passes since the last one. */
    private void tapMenu(int position) {
        idle(1000);
        tapItem(root().findViewById(R.id.recycler_menu), position, R.id.rotate_icon);
    }

    /** A field of the presenter's recorder, which the export uses (VideoEditPresenter.recorder). */
    private Object recorderField(String name) throws Exception {
        java.lang.reflect.Field r = app.slideshow.preview.VideoEditPresenter.class.getDeclaredField("recorder");
        r.setAccessible(true);
        Object recorder = r.get(activity.presenter);
        java.lang.reflect.Field f = recorder.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(recorder);
    }

    /** A field of the photo renderer the preview and export draw with (PhotoPreviewPresenter.renderer). */
    private Object rendererField(String name) throws Exception {
        java.lang.reflect.Field r = app.slideshow.preview.PhotoPreviewPresenter.class.getDeclaredField("renderer");
        r.setAccessible(true);
        Object renderer = r.get(activity.presenter.editData);
        java.lang.reflect.Field l = renderer.getClass().getDeclaredField(name);
        l.setAccessible(true);
        return l.get(renderer);
    }

    @Test
    public void photoTrackTools() throws Exception {
        openEditor();
        EditProject project = EditProject.getInstance();
        assertEquals(3, project.photos.size());
        assertEquals(3, activity.presenter.editData.getProcessors().size());
        assertEquals(9000, project.getTotalDuration());
        // A new slideshow starts with the bundled default track, copied out of the assets.
        // It lasts longer than a slideshow of ordinary length (the aac goes into the export as it is).
        android.media.MediaMetadataRetriever defaultTrack = new android.media.MediaMetadataRetriever();
        defaultTrack.setDataSource(config.AppConfig.musicPath);
        assertTrue(Long.parseLong(defaultTrack.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION)) > 60000);
        TestHost.screenshot(activity, "edit-1-editor");

        // Transition (menu 0): TransitionPop lists the transitions; picking one sets it on every photo.
        tapMenu(0);
        RecyclerView transitions = root().findViewById(R.id.rc_transition);
        assertTrue(transitions.getAdapter().getItemCount() > 2);
        tapItem(transitions, 2, R.id.container);
        for (PhotoInfo p : project.photos) {
            assertEquals(2, p.transition.getType());
        }
        // One photo's: the icon between photos 1 and 2 on the track opens the picker for photo 1.
        EditMenuFragment menu = (EditMenuFragment) activity.getSupportFragmentManager().findFragmentByTag("EDIT_MENU_FRAGMENT");
        assertEquals(2, menu.transitionIcons.size());
        idle(1000);
        menu.transitionIcons.get(0).performClick();
        idle(300);
        tapItem(top().findViewById(R.id.effect_list), 3, R.id.container);
        assertEquals(4, project.photos.get(0).transition.getType());
        assertEquals(2, project.photos.get(1).transition.getType());

        // Duration (menu 8): dragging the seek bar to its end gives every photo 10 s.
        tapMenu(8);
        android.widget.SeekBar seek = root().findViewById(R.id.time_seekbar);
        drag(seek, 1f);
        for (PhotoInfo p : project.photos) {
            assertEquals(10, p.count);
        }
        assertEquals(30000, activity.presenter.editData.getDuration());
        tap(R.id.img_close);

        // Crop (menu 10): "Fit" hands the photo renderer the loader that keeps the whole photo.
        tapMenu(10);
        tap(R.id.scale_mode_fit);
        assertTrue(rendererField("loader") instanceof app.slideshow.bitmap.FillBitmapLoader);
        tap(R.id.drop_confirm);
        idle(3000); // the preview restarts 3.5 s after the change

        // Rotation: tapping photo 2 on the track opens its toolbar; rotate right turns only that photo.
        RecyclerView track = root().findViewById(R.id.recycler_photos);
        tapItem(track, 1, 0);
        assertEquals(1, project.selectedIndex);
        tap(R.id.bt_rotate);
        tap(R.id.menuRotateRight);
        assertEquals(0, project.photos.get(0).rotate);
        assertEquals(90, project.photos.get(1).rotate);
        tap(R.id.img_close);
        idle(2000); // the preview restarts after the change, which clears the selection

        // Filter (menu 6): with no photo selected, the picked filter goes on every photo.
        PopupEvents popupEvents = new PopupEvents();
        EventBus.getDefault().register(popupEvents);
        tapMenu(6);
        RecyclerView filters = top().findViewById(R.id.rc_filter);
        waitFor(() -> filters.getAdapter().getItemCount() > 3);
        tapItem(filters, 3, R.id.container);
        for (PhotoInfo p : project.photos) {
            assertTrue(p.filter instanceof app.filter.ReflectiveBitmapProcessor);
        }
        tap(R.id.ic_select_pic_ok);
        idle(2500);
        // The popup tells the bus when it shows and when it goes.
        EventBus.getDefault().unregister(popupEvents);
        assertEquals(java.util.Arrays.asList(holder.PopupShownEvent.class, holder.PopupDismissedEvent.class), popupEvents.seen);

        // Delete from the photo toolbar, after the confirm dialog: two photos are left.
        tapItem(track, 1, 0);
        String deleted = project.photos.get(1).path;
        tap(R.id.bt_delete);
        clickText(activity.getString(R.string.ok));
        assertEquals(2, project.photos.size());
        assertEquals(2, activity.presenter.editData.getProcessors().size());
        assertFalse(deleted.equals(project.photos.get(1).path));
        idle(2000);

        // Add photo: back to the picker (fromType 3); its pick comes back over EventBus as ItemList.
        tap(R.id.btn_add_photo);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.evvedor.slideshow.photo.PhotoActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(3, pick.getIntExtra("INTENT_KEY_FROM_TYPE", 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        TestHost.mediaStore(photoDir.getParentFile());
        com.evvedor.slideshow.photo.PhotoActivity picker =
                Robolectric.buildActivity(com.evvedor.slideshow.photo.PhotoActivity.class, pick).setup().get();
        androidx.viewpager.widget.ViewPager pager = picker.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0 && pager.getChildCount() > 0);
        waitFor(() -> withTag(picker.getWindow().getDecorView(), R.id.check_layout, 0) != null);
        withTag(picker.getWindow().getDecorView(), R.id.check_layout, 0).performClick();
        idle(100);
        picker.findViewById(R.id.toolbar).performClick();
        idle(1100);
        assertTrue(picker.isFinishing());
        assertEquals(3, project.photos.size());
        assertEquals(3, activity.presenter.editData.getProcessors().size());

        // The next project's photos get 3 s each, and its duration menu opens at 3 s, not at the
        // 10 s set above.
        closeEditor();
        openEditor();
        tapMenu(8);
        assertEquals("3s", ((android.widget.TextView) top().findViewById(R.id.time_value)).getText().toString());
    }

    /** The filter popup's events, in the order they come. */
    public static class PopupEvents {
        final ArrayList<Class<?>> seen = new ArrayList<>();
        @Subscribe public void onShown(holder.PopupShownEvent event) { seen.add(event.getClass()); }
        @Subscribe public void onDismissed(holder.PopupDismissedEvent event) { seen.add(event.getClass()); }
    }

    @Test
    public void refusedChanges() throws Exception {
        openEditor();
        EditProject project = EditProject.getInstance();
        RecyclerView track = root().findViewById(R.id.recycler_photos);

        // A slideshow keeps at least two photos: the first delete is done, the second refused.
        for (int i = 0; i < 2; i++) {
            tapItem(track, 0, 0);
            tap(R.id.bt_delete);
            clickText(activity.getString(R.string.ok));
            idle(2000);
        }
        assertEquals(2, project.photos.size());
        assertEquals(activity.getString(R.string.photo_count_warn), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // With "no music" chosen there is nothing to cut: the cut entry opens neither the cutter
        // nor the VIP page (it only shows a toast).
        tapMenu(4);
        tap(R.id.menuMusicPopular);
        tap(R.id.musicMenuThumb);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(top() instanceof com.evvedor.slideshow.edit.view.MusicPop);
        assertFalse(config.AppConfig.cutPopupShowing);
    }

    @Test
    public void backendTools() throws Exception {
        openEditor();
        String base = System.getProperty("slideshow.api.url");

        // Effect (menu 1): the effect list comes from the backend (GET api/v3/effects) after a
        // leading "none"; picking "Star" loads its SVGA onto the preview and for the export.
        tapMenu(1);
        RecyclerView effects = top().findViewById(R.id.menuEffectList);
        waitFor(() -> effects.getAdapter() != null && effects.getAdapter().getItemCount() == 3);
        assertEquals("none", data.EditDataHolder.effects.get(0).getNone());
        assertEquals("Star", data.EditDataHolder.effects.get(1).getName());
        tapItem(effects, 1, R.id.item_thumb);
        assertEquals(base + "files/svga/effect_star.svga", activity.presenter.svgaPath);
        com.opensource.svgaplayer.SVGAImageView svga = root().findViewById(R.id.edit_preview_svga_view);
        waitFor(() -> svga.getDrawable() instanceof com.opensource.svgaplayer.SVGADrawable);
        // The loading popup over the effect list goes once the effect has loaded.
        waitFor(() -> top() instanceof com.evvedor.slideshow.edit.view.EffectPop);
        TestHost.screenshot(activity, "edit-2-effect");
        tap(R.id.drop_confirm);
        assertFalse(top() instanceof com.evvedor.slideshow.edit.view.EffectPop);

        // Frame (menu 3): the frame list comes from the backend (GET api/v3/frames); "Gold" is
        // shown over the preview and handed to the recorder.
        tapMenu(3);
        RecyclerView frames = top().findViewById(R.id.rc_frame);
        waitFor(() -> frames.getAdapter() != null && frames.getAdapter().getItemCount() == 3);
        tapItem(frames, 1, R.id.item_thumb);
        assertEquals(base + "files/img/frame_gold.png", recorderField("frameImagePath"));
        tap(R.id.apply_button);
        assertFalse(top() instanceof com.evvedor.slideshow.edit.view.FramePop);

        // Music (menu 4): the library entry opens the music library for a result (10008); the
        // track it returns (downloaded from the backend) becomes the project's and the recorder's music.
        tapMenu(4);
        tap(R.id.menuMusicChill);
        Intent library = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(com.evvedor.slideshow.music.MusicCategoryActivity.class.getName(), library.getComponent().getClassName());
        File track = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tone_392.mp3");
        try (java.io.InputStream in = new java.net.URL(base + "files/music/tone_392.mp3").openStream()) {
            java.nio.file.Files.copy(in, track.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        com.evvedor.slideshow.music.bean.Music music = new com.evvedor.slideshow.music.bean.Music();
        music.setName("Tone 392");
        music.setPath(track.getAbsolutePath());
        shadowOf(activity).receiveResult(library, Activity.RESULT_OK, new Intent().putExtra("SELECTED_MUSIC", music));
        idle(1100);
        assertEquals(track.getAbsolutePath(), EditProject.getInstance().getMusic().getPath());
        assertEquals(track.getAbsolutePath(), config.AppConfig.musicPath);
        assertEquals(track.getAbsolutePath(),
                ((com.evvedor.slideshow.music.bean.Music) recorderField("selectedMusic")).getPath());
        assertEquals("Tone 392", ((android.widget.TextView) top().findViewById(R.id.musicMenuName)).getText().toString());
        // "No music" (the last tab) drops it again.
        tap(R.id.menuMusicPopular);
        assertTrue(android.text.TextUtils.isEmpty(config.AppConfig.musicPath));
        assertNull(EditProject.getInstance().getMusic().getPath());
        assertNull(((com.evvedor.slideshow.music.bean.Music) recorderField("selectedMusic")).getPath());
    }

    /** A second tap on the chosen frame or effect keeps it chosen. */
    @Test
    public void tappingTheChosenItemAgainKeepsIt() throws Exception {
        openEditor();
        tapMenu(3);
        RecyclerView frames = top().findViewById(R.id.rc_frame);
        waitFor(() -> frames.getAdapter() != null && frames.getAdapter().getItemCount() == 3);
        tapItem(frames, 1, R.id.item_thumb);
        tapItem(frames, 1, R.id.item_thumb);
        assertEquals(View.VISIBLE, frames.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.selected).getVisibility());
        tap(R.id.apply_button);
        pickEffect(1);
        RecyclerView effects = top().findViewById(R.id.menuEffectList);
        tapItem(effects, 1, R.id.item_thumb);
        waitFor(() -> top() instanceof com.evvedor.slideshow.edit.view.EffectPop);
        assertEquals(View.VISIBLE, effects.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.selected).getVisibility());
    }

    /** The chain of images is as wide as its images and the spacing between them, and as high as they are. */
    @Test
    public void imageChainTakesItsImagesSize() {
        com.evvedor.slideshow.edit.view.ImageChainLayout chain =
                new com.evvedor.slideshow.edit.view.ImageChainLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 2; i++) {
            chain.addView(new View(chain.getContext()), new ViewGroup.LayoutParams(60, 40));
        }
        chain.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(120 + com.blankj.utilcode.util.ConvertUtils.dp2px(8), chain.getMeasuredWidth());
        assertEquals(40, chain.getMeasuredHeight());
    }

    @Test
    public void lockedItemsAskForVipOrAd() throws Exception {
        java.util.Locale locale = java.util.Locale.getDefault();
        try {
            java.util.Locale.setDefault(java.util.Locale.US);
            // The editor runs above the main screen, which the ad center keeps for its ad loads.
            TestHost.prepare();
            Robolectric.buildActivity(com.evvedor.slideshow.main.MainActivity.class).setup();
            openEditor();
            pickEffect(2); // "Glow", a VIP effect

            // In a country where ads cannot unlock (the remote black list holds US), OK on a VIP
            // effect opens the VIP page and drops the effect from the preview and the export.
            tap(R.id.drop_confirm);
            Intent vip = shadowOf(activity).getNextStartedActivity();
            assertEquals(com.evvedor.slideshow.vip.VipActivity.class.getName(), vip.getComponent().getClassName());
            com.opensource.svgaplayer.SVGAImageView svga = root().findViewById(R.id.edit_preview_svga_view);
            assertNull(svga.getDrawable());
            assertNull(activity.presenter.svgaPath);

            // Elsewhere, opening a locked menu loads the rewarded unlock ad; once it is ready, OK on
            // a VIP frame ("Blue") asks: join VIP or watch the ad. Closing the prompt and leaving
            // keeps the frame off the video.
            java.util.Locale.setDefault(java.util.Locale.GERMANY);
            tapMenu(3);
            RecyclerView frames = top().findViewById(R.id.rc_frame);
            waitFor(() -> frames.getAdapter() != null && frames.getAdapter().getItemCount() == 3);
            tapItem(frames, 2, R.id.item_thumb);
            waitFor(() -> app.ad.InterstitialAdController.getInstance().isVipRemindRewardedReady());
            tap(R.id.apply_button);
            android.app.Dialog framePrompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(framePrompt instanceof com.evvedor.slideshow.view.VipRemindDialog);
            assertTrue(framePrompt.isShowing());
            framePrompt.findViewById(R.id.close_view).performClick();
            tap(R.id.clear_button);
            assertEquals("", recorderField("frameImagePath"));

            // The same for a VIP effect, where the user watches the ad.
            pickEffect(2);
            tap(R.id.drop_confirm);
            android.app.Dialog remind = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(remind instanceof com.evvedor.slideshow.view.VipRemindDialog);
            assertTrue(remind.isShowing());
            remind.findViewById(R.id.ViewAD).performClick();
            waitFor(() -> !remind.isShowing());
            // The watched ad unlocks the effect for this video only: it stays, the prompt rests for
            // a while, and the user stays unpaid.
            assertFalse(top() instanceof com.evvedor.slideshow.edit.view.EffectPop);
            assertEquals(System.getProperty("slideshow.api.url") + "files/svga/effect_glow.svga", activity.presenter.svgaPath);
            assertFalse(app.ad.InterstitialAdController.getInstance().isVipAdDialogDue(
                    com.evvedor.slideshow.ad.ad.AdUnlockFunctionType.TYPE_EFFECT.getType()));
            assertFalse(app.util2.AppPrefs.getInstance().isVip());
            assertEquals("no", config.AppConfig.vipStatus);
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    /** Opens the effect menu and picks the effect at a position of the list. */
    private void pickEffect(int position) throws Exception {
        tapMenu(1);
        RecyclerView effects = top().findViewById(R.id.menuEffectList);
        waitFor(() -> effects.getAdapter() != null && effects.getAdapter().getItemCount() == 3);
        tapItem(effects, position, R.id.item_thumb);
        // The SVGA's loading popup closes when the effect is parsed.
        waitFor(() -> top() instanceof com.evvedor.slideshow.edit.view.EffectPop);
    }

    @Test
    public void stickerTools() throws Exception {
        openEditor();
        app.slideshow.preview.StickerManager stickers = activity.presenter.stickerController;

        // GIF (menu 2): the GIPHY sheet opens on the trending GIFs.
        tapMenu(2);
        EditMenuFragment menu = (EditMenuFragment) activity.getSupportFragmentManager().findFragmentByTag("EDIT_MENU_FRAGMENT");
        com.evvedor.slideshow.edit.view.GiphySheetDialog sheet = (com.evvedor.slideshow.edit.view.GiphySheetDialog)
                menu.getChildFragmentManager().findFragmentByTag(GiphyFragment.class.getName());
        assertNotNull(sheet);
        assertTrue(sheet.getDialog().isShowing());
        ViewGroup grid = (ViewGroup) ((ViewGroup) sheet.getView().findViewById(R.id.giphy_grid_view)).getChildAt(0);
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals(View.GONE, sheet.getView().findViewById(R.id.giphy_progress_bar).getVisibility());
        // Tapping a GIF downloads it from the media's URL into the pictures folder and closes the
        // sheet. The sticker is then built with android-gif-drawable, whose native decoder does not
        // load on this host, so no GIF sticker can be checked here.
        grid.getChildAt(0).performClick();
        File gif = new File(app.util2.MediaDirs.getPicturesDownloadDir(), "gif-party.gif");
        waitFor(gif::isFile);
        assertTrue(gif.length() > 0);
        idle(1000);
        assertNull(menu.getChildFragmentManager().findFragmentByTag(GiphyFragment.class.getName()));

        // Emoticon (menu 5): the default set loads from the assets; tapping one adds it as a sticker.
        tapMenu(5);
        RecyclerView emoticons = top().findViewById(R.id.rv_emoticon_default);
        waitFor(() -> emoticons.getAdapter().getItemCount() > 0);
        tapItem(emoticons, 0, R.id.emoticon);
        assertEquals(1, stickers.getEmoticonStickers().size());
        assertTrue(stickers.getEmoticonStickers().get(0).getPath().startsWith("Emoticon/Default/"));
        tap(R.id.drop_confirm);

        // Text (menu 7): "add" opens the text editor; the typed text comes back as a text sticker.
        tapMenu(7);
        tap(R.id.text_add);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextEditActivity.class.getName(), edit.getComponent().getClassName());
        TextEditActivity editor = Robolectric.buildActivity(TextEditActivity.class, edit).setup().get();
        ((android.widget.EditText) editor.findViewById(R.id.textEditInput)).setText("Happy day");
        editor.findViewById(R.id.textEditFont).performClick(); // the done button
        idle(1100);
        assertTrue(editor.isFinishing());
        assertEquals(1, stickers.getTextStickers().size());
        assertEquals("Happy day", stickers.getTextStickers().get(0).getText());

        // Face (menu 9): picking a face puts its overlay on the photos.
        tapMenu(9);
        RecyclerView faces = top().findViewById(R.id.rc_face);
        waitFor(() -> faces.getAdapter().getItemCount() > 1);
        tapItem(faces, 1, R.id.face);
        TestHost.screenshot(activity, "edit-3-stickers");
        // The text, as the export takes it from the preview, lies whole inside the square 640 video.
        com.evvedor.slideshow.edit.bean.TextSticker text = stickers.getTextStickers().get(0);
        assertTrue(text.getLeft() >= 0 && text.getRight() <= 640 && text.getRight() > text.getLeft());
        Object overlay = rendererField("postProcessor");
        assertTrue(overlay instanceof face.FaceOverlay);
    }

    /** A text sticker in a font of its own is measured by that font from its first draw. */
    @Test
    public void textStickerIsMeasuredByItsOwnFontFromItsFirstDraw() {
        TextStickerItemView text = new TextStickerItemView(RuntimeEnvironment.getApplication());
        text.setText("A\nA");
        text.setTypeFace("Fonts/Pacifico-Regular.ttf");
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        text.draw(canvas);
        Rect first = new Rect(text.getTextRect());
        text.draw(canvas);
        EventBus.getDefault().unregister(text);
        assertEquals(text.getTextRect(), first);
    }

    private static View withTag(View v, int id, Object tag) {
        if (v.getId() == id && tag.equals(v.getTag()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withTag(((ViewGroup) v).getChildAt(i), id, tag);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
