/*
 * Sends the video to one explicit Twitter activity. It asks the package manager which activities
 * accept the send intent, then picks one whose package name starts with the Twitter package. If
 * none matches, an error toast is shown, and the share event is logged in every case.
 */
package com.evvedor.slideshow.share.bean;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import analytics.ShareEvents;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util2.ToastUtils2;

public class TwitterSharer extends BaseSharer {

    @Override
    public void doShare(Activity activity, String filePath) {
        try{
            File file = new File(filePath);
            Uri uri = null;
            if(Build.VERSION.SDK_INT >= 24){
                uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".fileprovider", file);
            }else{
                uri = Uri.fromFile(file);
            }

            Intent i = new Intent("android.intent.action.SEND");
            i.setType("video/*");
            i.putExtra(Intent.EXTRA_STREAM, uri);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // MATCH_DEFAULT_ONLY keeps only activities that would answer an implicit intent, and
            // the list follows the package manager's order.
            List<ResolveInfo> resInfo = SlideshowApplication.getAppContext().getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
            List<String> targetShareName = new ArrayList<>();
            // only the first matching Twitter activity is collected
            for (ResolveInfo info : resInfo){
                if(info.activityInfo.packageName.startsWith(this.getPackageName())){
                    targetShareName.add(info.activityInfo.name);
                    break;
                }
            }
            // The list holds at most one name, so this branch applies only when the first match is
            // the composer activity. Either way the class is set on the Twitter package.
            if(targetShareName.contains("com.twitter.composer.SelfThreadComposerActivity")){
                i.setClassName(this.getPackageName(), "com.twitter.composer.SelfThreadComposerActivity");
                activity.startActivity(i);
            }else if(targetShareName.size() > 0){
                // With a matching activity such as [X], the intent is made explicit for class X in
                // the Twitter package.
                i.setClassName(this.getPackageName(), targetShareName.get(0));
                activity.startActivity(i);
            }else{
                // Nothing in the Twitter package accepted the intent, so nothing is started.
                ToastUtils2.showToast(R.string.unknown_error);
            }

        }catch (Exception e){
            e.printStackTrace();
            ToastUtils2.showToast(R.string.unknown_error);
        }

        ShareEvents.logTwitterShare();
    }

    @Override
    public String getPackageName() {
        return "com.twitter.android";
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_twitter;
    }

    @Override
    public int getName() {
        return R.string.share_twitter;
    }

}
