/*
 * Offers every app that accepts a video through the system chooser instead of aiming at one
 * package. doShare never reads getPackageName, so the intent carries no package.
 */
package com.evvedor.slideshow.share.bean;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import analytics.ShareEvents;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;

import java.io.File;

import app.util2.ToastUtils2;

public class OtherSharer extends BaseSharer {
    @Override
    public void doShare(Activity activity, String filePath) {
        try{
            File file = new File(filePath);
            Uri uri = null;
            if(Build.VERSION.SDK_INT >= 24){
                uri = FileProvider.getUriForFile(activity, SlideshowApplication.getAppContext().getPackageName() + ".fileprovider", file);
            }else{
                uri = Uri.fromFile(file);
            }
            // No package is set, so the system chooser lists all matching apps, titled with the
            // share dialog string.
            Intent i = new Intent("android.intent.action.SEND");
            i.setType("video/*");
            i.putExtra(Intent.EXTRA_STREAM, uri);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(i, SlideshowApplication.getAppContext().getString(R.string.title_share_dialog)));

        }catch (Exception e){
            ToastUtils2.showToast(R.string.unknown_error);
            e.printStackTrace();
        }

        // Logged after the try/catch, so it counts attempts whether or not the chooser opened.
        ShareEvents.logOtherShare();
    }

    @Override
    public String getPackageName() {
        return "";
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_other;
    }

    @Override
    public int getName() {
        return R.string.share_other;
    }
}
