/*
 * Lets the picker add photos from Google Photos, Google Drive and Instagram, and hand selected
 * photos to an image editor. The open methods start the external app or offer to install it, and
 * results come back through onActivityResult by request code. Picked images are passed to
 * background services, whose results arrive in onPickedItem. Two sets of flags record which
 * sources were opened and which actually supplied a photo, and updatePickedSources reports all
 * six. editPhoto stores the list position that the edit result later uses.
 */
package app.photo.source;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.photo.bean.Photo;
import com.evvedor.slideshow.photo.service.GoogleCloudService;
import com.evvedor.slideshow.photo.service.InstagramService;
import com.evvedor.slideshow.photo.view.InstagramDialog;
import com.evvedor.slideshow.view.CommonDialog;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import analytics.PhotoEditEvents;
import analytics.PhotoEvents;
import app.ads.AdShowHelper;
import app.photo.model.PathInfo;
import selection.PhotoSelectionManager;
import app.util2.AppInfoUtils;
import app.util2.AppPreferences;
import app.util2.ErrorLogger;
import app.util2.FileNotifier;
import app.util2.MarketLauncher;
import app.util2.NotificationHelper;
import app.util2.ToastUtils2;
import photo.picker.view.PhotoPickerCallback;

/**
 * 第三方相册
 */

public class ThirdPartyPickerPresenter {


    /**
     * Set when a picked item arrives from that source; never reset to false.
     */
    private boolean fromGooglePhotos;
    private boolean fromGoogleDrive;
    private boolean fromInstagram;

    /**
     * Set whenever that source is opened, including when the app is missing and only the install
     * dialog is shown.
     */
    private boolean photosRequested;
    private boolean driveRequested;
    private boolean instagramRequested;

    private PhotoPickerCallback view;
    /**
     * Position stored by editPhoto and reused when the edited image comes back, so it must
     * describe the same item.
     */
    private int position;

    public ThirdPartyPickerPresenter(PhotoPickerCallback view) {
        this.view = view;
    }

    private void openGoogleDrive() {
        if (AppInfoUtils.isPackageInstalled("com.google.android.apps.docs")) {
            try {
                Intent intent = new Intent();
                // GET_CONTENT without the multiple-selection extra, so the result arrives as a
                // single URI in getData, which handleDriveResult reads.
                intent.setAction("android.intent.action.GET_CONTENT");
                intent.setPackage("com.google.android.apps.docs");
                intent.setType("image/*");
                view.getFragment().startActivityForResult(intent, 10002);
            } catch (Exception e) {
                ErrorLogger.recordException(e);
            }
        } else {
            CommonDialog dialog = new CommonDialog(view.getActivity());
            // The positive button is labelled cancel and only dismisses the dialog; the install
            // action is wired to the negative button.
            dialog.setTitleText(R.string.dialog_not_install_google_drive_title)
                    .setMessage(R.string.dialog_not_install_google_drive_message)
                    .setPositiveText(R.string.common_cancel)
                    .setNegativeText(R.string.common_install)
                    .setNegativeListener(new CommonDialog.OnNegativeClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            MarketLauncher.open(view.getActivity(), "com.google.android.apps.docs");
                        }
                    })
                    .show();
        }
        driveRequested = true;
    }

    private void handleDriveResult(Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                ArrayList<String> paths = new ArrayList<>();
                // The content URI is passed on as a string; the saving service receives the source
                // tag "GoogleDrive", which is the same string onPickedItem matches.
                paths.add(uri.toString());
                GoogleCloudService.startSaving(view.getActivity(), "GoogleDrive", paths);
                PhotoEvents.useGoogleDrive();
            }
        }
    }

    private void openGooglePhotos() {
        if (AppInfoUtils.isPackageInstalled("com.google.android.apps.photos")) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.PICK");
                intent.setPackage("com.google.android.apps.photos");
                intent.setType("image/*");
                // Multiple selection is allowed, so handlePhotosResult reads the items from
                // ClipData.
                intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                // With no attached fragment the pick is skipped, but the source still counts as
                // requested below.
                if (view.getFragment() != null) {
                    view.getFragment().startActivityForResult(intent, 10001);
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        } else {
            CommonDialog dialog = new CommonDialog(view.getActivity());
            dialog.setTitleText(R.string.dialog_not_install_google_photos_title)
                    .setMessage(R.string.dialog_not_install_google_photos_message)
                    .setPositiveText(R.string.common_cancel)
                    .setNegativeText(R.string.common_install)
                    .setNegativeListener(new CommonDialog.OnNegativeClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            MarketLauncher.open(view.getActivity(), "com.google.android.apps.photos");
                        }
                    })
                    .show();
        }
        photosRequested = true;
    }

    private void handlePhotosResult(Intent data) {
        // Only ClipData items are read. Null items and items without a URI are skipped, and the
        // service starts only if at least one URI remains.
        if (data != null && data.getClipData() != null) {
            int count = data.getClipData().getItemCount();
            if (count > 0) {
                ArrayList<String> paths = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ClipData.Item temp = data.getClipData().getItemAt(i);
                    if (temp != null) {
                        Uri uri = temp.getUri();
                        if (uri != null) {
                            paths.add(uri.toString());
                        }
                    }
                }
                if (paths.size() > 0) {
                    GoogleCloudService.startSaving(view.getActivity(), "GooglePhotos", paths);
                    PhotoEvents.useGooglePhotos();
                }
            }
        }
    }

    private void openInstagram() {
        if (AppInfoUtils.isPackageInstalled("com.instagram.android")) {
            // If the stored login preference is true, a dialog opens instead; otherwise the import
            // service starts and then the Instagram app is launched. A failed launch is only
            // logged, so the service keeps running.
            if (new AppPreferences(view.getActivity()).getInstagramLoginPref().get()) {
                new InstagramDialog(view.getActivity()).show();
            } else {
                InstagramService.start(view.getActivity());
                try {
                    Intent launchIntent = view.getActivity().getPackageManager().getLaunchIntentForPackage("com.instagram.android");
                    view.getActivity().startActivity(launchIntent);
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        } else {
            CommonDialog dialog = new CommonDialog(view.getActivity());
            dialog.setTitleText(R.string.dialog_not_install_instagram_title)
                    .setMessage(R.string.dialog_not_install_instagram_message)
                    .setPositiveText(R.string.common_cancel)
                    .setNegativeText(R.string.common_install)
                    .setNegativeListener(new CommonDialog.OnNegativeClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            MarketLauncher.open(view.getActivity(), "com.instagram.android");
                        }
                    })
                    .show();
        }
        instagramRequested = true;
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10001:
                    handlePhotosResult(data);
                    break;
                case 10002:
                    handleDriveResult(data);
                    break;
                case 10008:
                    // For the editor result, data is dereferenced without a null check, so a
                    // successful edit result must carry an intent.
                    if (data.getBooleanExtra("image_is_edit", false)) {
                        String path = data.getStringExtra("extra_output");
                        if (new File(path).exists()) {
                            // The new file is scanned so it appears in the media store. It becomes
                            // a selected photo whose id is the current time in milliseconds,
                            // reported at the position stored by editPhoto, then added to the
                            // shared selection.
                            FileNotifier.scanFile(SlideshowApplication.getAppContext(), path);
                            ToastUtils2.showToast(R.string.replace_ok);
                            Photo photo = new Photo();
                            photo.setId(String.valueOf(System.currentTimeMillis()));
                            photo.setPath(path);
                            photo.setSelected(true);
                            view.onPhotoSelected(position, photo);
                            PhotoSelectionManager.getInstance().add(photo);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stops only the Instagram service; release also cancels the notification.
     */
    public void stopInstagram() {
        InstagramService.stop(view.getActivity());
    }

    /**
     * A null info or an empty path is ignored.
     */
    public void onPickedItem(PathInfo info) {
        if (info == null) {
            return;
        }
        String path = info.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Photo photo = new Photo();
        // A random UUID is used as the id so that photos from the services do not collide with ids
        // from other sources.
        photo.setId(UUID.randomUUID().toString());
        photo.setPath(path);
        photo.setSelected(true);
        PhotoSelectionManager.getInstance().add(photo);
        view.onPhotoChanged(photo);
        // Source names are compared exactly, and an unknown source still adds the photo but sets
        // no flag.
        if ("GooglePhotos".equals(info.getSource())) {
            fromGooglePhotos = true;
        } else if ("GoogleDrive".equals(info.getSource())) {
            fromGoogleDrive = true;
        } else if ("Instagram".equals(info.getSource())) {
            fromInstagram = true;
        }
    }

    public void editPhoto(int position, Photo photo) {
        // The position is stored even when the photo is null or its file is missing, and the click
        // event below is logged in every case.
        this.position = position;
        if (photo != null) {
            File temp = new File(photo.getPath());
            if (temp.exists()) {
                File folder = temp.getParentFile();
                String nameOnly = temp.getName();
                // The edited copy goes next to the original. For example, "photo.jpg" at time 123
                // becomes "EvveDor-123-photo.jpg".
                String newName = "EvveDor-" + System.currentTimeMillis() + "-" + nameOnly;
                File toFile = new File(folder, newName);
                // Request code 10008 routes the editor result to the editing branch of
                // onActivityResult, with the output path that branch reads back from
                // "extra_output".
                EditImageActivity.start(view.getFragment(), temp.getAbsolutePath(),
                        toFile.getAbsolutePath(), 10008, 0);
            }
        }
        PhotoEditEvents.clickEdit();
    }

    public void updatePickedSources() {
        AdShowHelper.logPickedSources(photosRequested, driveRequested, instagramRequested, fromGooglePhotos, fromGoogleDrive, fromInstagram);
    }

    public void release() {
        InstagramService.stop(view.getActivity());
        NotificationHelper.cancelNotification(1000001);
    }

    /**
     * The three header views map to Google Photos, Google Drive and Instagram; the title image
     * opens the Instagram dialog directly, without the install or login checks.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_image:
                new InstagramDialog(view.getActivity()).show();
                break;
            case R.id.header_three:
                openInstagram();
                break;
            case R.id.header_one:
                openGooglePhotos();
                break;
            case R.id.header_two:
                openGoogleDrive();
                break;
        }
    }
}
