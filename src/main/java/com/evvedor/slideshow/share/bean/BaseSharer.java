/*
 * Describes one share target: a name string id, an icon id and the package to send to. The default
 * doShare sends an ACTION_SEND intent for a video, aimed at that package. isExist tells whether
 * that package is installed. Subclasses either keep the default send or override doShare for a
 * specific SDK or a chooser.
 */
package com.evvedor.slideshow.share.bean;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;

import java.io.File;

import app.util2.ToastUtils2;

public abstract class BaseSharer {


    abstract public int getName();

    abstract public String getPackageName();

    abstract public int getIcon();

    public void doShare(Activity activity, String filePath) {
        try {
            // setFlags replaces all flags, so it must come before addFlags. Otherwise the read-URI
            // grant added on API 24 and above would be lost.
            Intent i = new Intent("android.intent.action.SEND");
            i.setPackage(this.getPackageName());
            i.setType("video/*");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File fileObj = new File(filePath);
            if (Build.VERSION.SDK_INT >= 24) {
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // From API 24, file URIs can't be passed to other apps. The file is shared as a
                // content URI whose authority is the app package plus ".fileprovider".
                Uri apkURI = FileProvider.getUriForFile(
                        activity,
                        SlideshowApplication.getAppContext().getPackageName() + ".fileprovider",
                        fileObj);
                i.putExtra(Intent.EXTRA_STREAM, apkURI);
            } else {
                i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileObj));
            }
            activity.startActivity(i);
        } catch (Exception e) {
            ToastUtils2.showToast(R.string.unknown_error);
            e.printStackTrace();
        }
    }

    /**
     * The lookup throws when the package isn't installed. Any exception is reported as false.
     */
    public boolean isExist() {
        try {
            SlideshowApplication.getAppContext().getPackageManager().getApplicationInfo(this.getPackageName(), 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
