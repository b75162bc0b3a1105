/*
 * Requests and checks storage and record-audio runtime permissions and routes their results. The
 * request methods pick permission names by API level and call ActivityCompat.requestPermissions.
 * The activity must pass the result to onRequestPermissionsResult, which stores "denied forever"
 * flags in AppPreferences and then continues loading, shows a settings dialog or finishes the
 * activity. Those flags later make the request methods open a dialog that leads to the app's
 * system settings instead of asking again. The static dialogShowing flag is shared across all
 * activities.
 */
package app.util2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.photo.model.ResetCommand;
import app.selection.SelectionState;
import com.evvedor.slideshow.view.CommonDialog;

import holder.EmptyHolderG;

// Request codes: 10001 media/write storage, 10002 read storage, 10003 record audio.
public class PermissionHelper {
    /**
     * Set and cleared only by the show and dismiss listeners in showSettingsDialogOnce;
     * showSettingsDialog ignores it.
     */
    public static boolean dialogShowing;

    /**
     * Must be forwarded from the activity's permission result. Only the first grant result is
     * read: -1 means denied, 0 means granted. An empty result array changes nothing, and code
     * 10003 only records a record-audio denial with no rationale.
     */
    public static void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 10001) {
            if (grantResults.length > 0 && grantResults[0] == -1) {
                // No rationale right after a denial is treated as "don't ask again", so the flag
                // is stored; the settings dialog opens in both cases.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                    new AppPreferences(activity).permissionDeniedForever().set(Boolean.TRUE);
                }
                showSettingsDialog(activity);
            } else if (grantResults.length > 0 && grantResults[0] == 0) {
                // On a storage grant EmptyHolderG runs first, then SelectionState reloads its
                // count.
                new EmptyHolderG().run();
                SelectionState.getInstance().loadCount();
            }
        } else if (requestCode != 10002) {
            // Codes other than 10001, 10002 and 10003 fall through here and do nothing.
            if (requestCode == 10003 && grantResults.length > 0 && grantResults[0] == -1 && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                new AppPreferences(activity).recordAudioDeniedForever().set(Boolean.TRUE);
            }
        } else {
            // An empty grant array is not a denial here, so it still reaches ResetCommand.
            if (grantResults.length > 0 && grantResults[0] == -1) {
                activity.finish();
                return;
            }
            new ResetCommand().execute();
        }
    }

    public static void requestWriteStoragePermission(Activity activity) {
        if (hasWriteStoragePermission(activity)) {
            return;
        }
        // From API 33 the three media permissions are requested directly, skipping both the
        // rationale check and the denied-forever dialog.
        if (Build.VERSION.SDK_INT >= 33) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"}, 10001);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 10001);
        } else if (new AppPreferences(activity).permissionDeniedForever().get()) {
            showSettingsDialog(activity);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 10001);
        }
    }

    /**
     * Uses its own denied-forever flag, set by onRequestPermissionsResult after a record-audio
     * denial, not the storage one.
     */
    public static void requestRecordAudioPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") == 0) {
            return;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.RECORD_AUDIO")) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, 10003);
        } else if (new AppPreferences(activity).recordAudioDeniedForever().get()) {
            // The once variant keeps repeated calls from stacking dialogs while one is on screen.
            showSettingsDialogOnce(activity);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, 10003);
        }
    }

    public static boolean hasRecordAudioPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") == 0;
    }

    public static boolean hasWriteStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 33) {
            return ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") == 0 && ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_VIDEO") == 0 && ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_AUDIO") == 0;
        }
        return ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }

    /**
     * From API 33 this checks the same three media permissions as hasWriteStoragePermission.
     */
    public static boolean hasReadStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") == 0 && ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_VIDEO") == 0 && ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_AUDIO") == 0) {
                return true;
            }
            return false;
        }
        return ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") == 0;
    }

    public static void requestReadStoragePermission(Activity activity) {
        // From API 33 it asks even when already granted and uses code 10001, so a denial leads to
        // the settings dialog rather than finishing the activity.
        if (Build.VERSION.SDK_INT >= 33) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"}, 10001);
        } else if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 10002);
        }
    }

    public static void showSettingsDialog(final Activity activity) {
        // setDismissible(false) is applied, and the negative listener is the one that opens app
        // settings; the positive button gets no listener here.
        new CommonDialog(activity).setTitleText(2131886259).setMessage(2131886610).setPositiveVisibility(0).setPositiveText(2131886243).setNegativeText(2131886260).setDismissible(false).setNegativeListener(new CommonDialog.OnNegativeClickListener() {
            @Override
            public void onClick(CommonDialog commonDialog) {
                PermissionHelper.openAppSettings(activity);
            }
        }).show();
    }

    public static void showSettingsDialogOnce(final Activity activity) {
        // dialogShowing turns true only when the show listener fires, so it guards against calls
        // made while the dialog is already displayed.
        if (dialogShowing) {
            return;
        }
        CommonDialog dialog = new CommonDialog(activity).setTitleText(2131886259).setMessage(2131886609).setDismissible(false).setPositiveVisibility(0).setPositiveText(2131886243);
        dialog.setNegativeListener(new CommonDialog.OnNegativeClickListener() {
            @Override
            public void onClick(CommonDialog commonDialog) {
                PermissionHelper.openAppSettings(activity);
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                PermissionHelper.dialogShowing = true;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                PermissionHelper.dialogShowing = false;
            }
        });
        dialog.show();
    }

    public static void openAppSettings(Activity activity) {
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The URI is a string resource followed by the package name; any failure to start
            // settings, such as no matching activity, is swallowed.
            intent.setData(Uri.parse(activity.getString(2131886602) + activity.getPackageName()));
            intent.addFlags(268435456);
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
