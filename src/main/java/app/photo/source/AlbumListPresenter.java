/*
 * Presents the album picker. It reads the launch mode and template data from the starting intent,
 * loads device albums through a background task, and builds one tab view per album. It hands the
 * shared photo selection on to the next screen according to the mode. startLoading must run before
 * loadAlbums, because startLoading creates the loader and attaches the album callback. Selection
 * state lives in the PhotoSelectionManager singleton, so clearing it here also clears it for every
 * other screen that reads it.
 */
package app.photo.source;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.photo.PhotoSortActivity;
import com.evvedor.slideshow.photo.bean.Album;
import com.evvedor.slideshow.photo.bean.Photo;
import com.evvedor.slideshow.ptv.m.bean.TemplateApiEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import analytics.PhotoEvents;
import app.task.TaskRunner;
import app.photo.load.AlbumLoadTask;
import selection.PhotoSelectionManager;
import app.util.CollectionUtils;
import app.util2.AppInfoUtils;
import app.util2.EditorSession;
import app.util2.PermissionHelper;
import app.util2.ToastUtils2;
import app.photo.model.ItemList;
import photo.picker.view.AlbumView;
import ui.gallery.AlbumPagerAdapter;

/**
 * 相册列表
 */

public class AlbumListPresenter {

    /**
     * Created by startLoading; loadAlbums dereferences it without a null check, so it is null
     * until startLoading has run.
     */
    private AlbumLoadTask albumLoader;
    /**
     * Set through setOutputPath and only handed to the sort screen in mode 0.
     */
    private String outputPath;
    /**
     * Launch mode from the intent; 0 when the intent or the extra is absent. onNext handles 0, 2
     * and 3, and startLoading handles 1 and 2.
     */
    private int fromType;
    private String svgaPath;
    private TemplateApiEntity templateEntity;
    private AlbumView view;

    public AlbumListPresenter(AlbumView view, Intent data) {
        this.view = view;
        if (data == null) {
            return;
        }
        // A null intent returns early and leaves the defaults: mode 0 and null template fields.
        fromType = data.getIntExtra("INTENT_KEY_FROM_TYPE", 0);
        svgaPath = data.getStringExtra("INTENT_KEY_SVGA_LOCALPATH");
        templateEntity = (TemplateApiEntity) data.getSerializableExtra("INTENT_KEY_TEMPLATE_ENTITY");
    }

    /**
     * 移除已不存在的图片，全部不存在时返回 false
     */
    private boolean removeMissingPhotos(List<Photo> photos) {
        // Missing photos are collected first and removed afterwards, so the selection manager is
        // never changed while the passed list is being iterated.
        List<Photo> willRemove = new ArrayList<>();
        for (Photo photo : photos) {
            File file = new File(photo.getPath());
            if (!file.isFile() || !file.exists()) {
                willRemove.add(photo);
            }
        }
        // True only when every photo is missing. For example, with 3 selected and 1 missing the
        // sizes are 1 and 3, so the method returns true; with all 3 missing it returns false. An
        // empty list also gives sizes 0 and 0, so it returns false.
        boolean allOk = willRemove.size() == photos.size();
        if (!CollectionUtils.isListEmpty(willRemove)) {
            ToastUtils2.showToast(R.string.photo_path_missing);
        }
        if (!CollectionUtils.isListEmpty(willRemove)) {
            for (Photo photo : willRemove) {
                // Removal goes through the selection manager, not the passed list; the caller's
                // list may still hold the missing photos.
                PhotoSelectionManager.getInstance().remove(photo);
            }
        }
        return !allOk;
    }

    /**
     * Static, so a single debounce window is shared by every presenter instance.
     */
    private static long lastClickTime = 0;

    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastClickTime;
        // Only accepted clicks move the timestamp. For example, with clicks at 1000, 1500 and 1900
        // ms, the second is rejected (diff 500) and the third is accepted (diff 900 from 1000). A
        // diff of zero or less, such as after a clock change, counts as accepted.
        if (0 < diff && diff < 800) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    private void resetAndFinish() {
        // The editor session index is reset before the selection is cleared and the screen closed,
        // so the next session starts from its first item.
        EditorSession.getInstance().setIndex(0);
        PhotoSelectionManager.getInstance().clear();
        view.close();
    }

    private void onNext() {
        if (isFastClick()) {
            return;
        }
        if (fromType == 0) {
            ArrayList<Photo> selectedImages = PhotoSelectionManager.getInstance().getSelectedPhotos();
            if (selectedImages == null || selectedImages.size() <= 0) {
                ToastUtils2.showToast(R.string.pickerView_preview_not_select_tip);
                return;
            }
            // The sort screen opens only if at least one selected file still exists on disk.
            if (removeMissingPhotos(selectedImages)) {
                PhotoSortActivity.start(view.getActivity(), outputPath);
            }
        } else if (fromType == 2) {
            ArrayList<Photo> selectedImages = PhotoSelectionManager.getInstance().getSelectedPhotos();
            if (selectedImages == null || selectedImages.size() <= 0) {
                ToastUtils2.showToast(R.string.pickerView_preview_not_select_tip);
            } else {
                PhotoEvents.previewClickNext("template", selectedImages.size());
                // The analytics event above has already fired, so a selection below the template's
                // minimum photo count is still counted as a click.
                if (selectedImages.size() < templateEntity.getMinPhotoCount()) {
                    return;
                }
                if (removeMissingPhotos(selectedImages)) {
                    view.getActivity().getIntent().getStringExtra("INTENT_KEY_SVGA_MUSIC_LOCALPATH");
                    PhotoSortActivity.startWithTemplate(view.getActivity(), true, svgaPath, templateEntity);
                }
            }
        } else if (fromType == 3) {
            ArrayList<Photo> selectedImages = PhotoSelectionManager.getInstance().getSelectedPhotos();
            if (selectedImages != null && selectedImages.size() > 0) {
                PhotoEvents.previewClickNext("template", selectedImages.size());
                // Mode 3 sends the selected file paths as an ItemList event and closes this screen
                // instead of starting another activity.
                new ItemList((List) com.blankj.utilcode.util.CollectionUtils.collect(selectedImages, new com.blankj.utilcode.util.CollectionUtils.Transformer<Photo, String>() {
                    @Override
                    public String transform(Photo photo) {
                        return photo.getPath();
                    }
                })).post();
                view.close();
            } else {
                ToastUtils2.showToast(R.string.pickerView_preview_not_select_tip);
            }
        }
    }


    public View getView(ViewGroup container, int position, PagerAdapter adapter) {
        if (adapter == null) {
            return null;
        }
        // The cast assumes every adapter passed here is an AlbumPagerAdapter; any other type
        // throws ClassCastException.
        AlbumPagerAdapter albumPagerAdapter = (AlbumPagerAdapter) adapter;
        if (albumPagerAdapter == null) {
            return null;
        }
        Album album = albumPagerAdapter.getAlbum(position);
        if (album == null) {
            return null;
        }
        View view = LayoutInflater.from(SlideshowApplication.getAppContext())
                .inflate(
                        R.layout.layout_editing_text_tab,
                        container, false);
        // Integer.MIN_VALUE marks "no icon", so only albums with a real drawable resource show the
        // icon view, which the layout otherwise leaves hidden.
        if (Integer.MIN_VALUE != album.getIcon()) {
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(album.getIcon());
        }
        TextView title = (TextView) view.findViewById(R.id.title_text);
        title.setText(album.getName());
        return view;
    }

    public int getFromType() {
        return fromType;
    }

    public void startLoading() {
        // Each load clears the shared selection first, so reopening the picker starts with nothing
        // selected.
        clearPhotos();
        if (fromType == 2) {
            view.showSelectedCount();
        } else if (fromType == 1) {
            view.onRetry();
        }
        // A fresh loader is built on every call, which replaces any loader still referenced by
        // this presenter.
        albumLoader = new AlbumLoadTask();
        albumLoader.setCallback(albumCallback);
    }

    public void loadAlbums() {
        // Calls are ignored while a load is running, so repeated calls do not start overlapping
        // loads.
        if (!albumLoader.isFinished()) {
            return;
        }
        if (PermissionHelper.hasReadStoragePermission(view.getActivity())) {
            albumLoader.execute();
        } else {
            // Without read permission the load is not queued; it only runs on a later call after
            // permission has been granted.
            PermissionHelper.requestReadStoragePermission(view.getActivity());
        }
    }

    public void onOptionClick(int viewId) {
        switch (viewId) {
            case R.id.toolbar:
                onNext();
                break;
            case R.id.btn_back:
                resetAndFinish();
                break;
            default:
                break;
        }
    }

    private TaskRunner.Callback<List<Album>> albumCallback = new TaskRunner.Callback<List<Album>>() {
        @Override
        public void onSuccess(List<Album> albums) {
            if (albums == null) {
                albums = new ArrayList<>();
            }
            // In mode 0 a synthetic entry for the third-party sources is added, keyed by bucket id
            // Integer.MIN_VALUE. Its icon is taken from the first of the three apps that is
            // installed; if none is installed, setIcon is never called.
            if (fromType == 0) {
                Album googlePhoto = new Album();
                googlePhoto.setBucketId(Integer.MIN_VALUE);
                googlePhoto.setName(SlideshowApplication.getAppContext().getString(R.string.photo_list_google_photos));
                if (AppInfoUtils.isPackageInstalled("com.google.android.apps.photos")) {
                    googlePhoto.setIcon(R.drawable.google_photos);
                } else if (AppInfoUtils.isPackageInstalled("com.google.android.apps.docs")) {
                    googlePhoto.setIcon(R.drawable.google_drive);
                } else if (AppInfoUtils.isPackageInstalled("com.instagram.android")) {
                    googlePhoto.setIcon(R.drawable.instagram);
                }
                // The entry goes at index 3 when there are more than 3 albums, and at the end
                // otherwise. For example, 5 albums put it 4th, 3 albums put it 4th by appending,
                // and 0 albums make it the only entry.
                if (albums.size() > 3) {
                    albums.add(3, googlePhoto);
                } else {
                    albums.add(googlePhoto);
                }
            }
            view.showAlbums(albums);
        }

        @Override
        public void onCancel() {
            view.hideAlbums();
        }
    };

    public void clearPhotos() {
        PhotoSelectionManager.getInstance().clear();
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }
}
