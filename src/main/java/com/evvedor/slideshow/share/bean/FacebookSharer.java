/*
 * Shares the video through the Facebook SDK's share dialog rather than the base send intent. The
 * ShareDialog used here is the SDK class, not the app's own dialog.
 */
package com.evvedor.slideshow.share.bean;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import analytics.ShareEvents;

import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.evvedor.slideshow.R;

import java.io.File;

import app.util2.ToastUtils2;

public class FacebookSharer extends BaseSharer {

    @Override
    public int getName() {
        return R.string.share_facebook;
    }

    @Override
    public String getPackageName() {
        return "com.facebook.katana";
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_facebook;
    }


    @Override
    public void doShare(Activity activity, String filePath) {
       try{
           File file = new File(filePath);
           Uri uri = null;
           // Picks the URI the same way as the base class. There is a content URI from the app's
           // file provider on API 24 and above, and a file URI below that.
           if(Build.VERSION.SDK_INT >= 24){
               uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".fileprovider", file);
           }else{
               uri = Uri.fromFile(file);
           }
           // The local URL points the SDK at the device file, and the content holds only that
           // video.
           ShareVideo sharedVideo = new ShareVideo.Builder()
                   .setLocalUrl(uri).build();
           ShareVideoContent content = new ShareVideoContent.Builder().setVideo(sharedVideo).build();
           ShareDialog.show(activity, content);
       }catch (Exception e){
           ToastUtils2.showToast(R.string.unknown_error);
           e.printStackTrace();
       }

       // Sits outside the try block, so the share event is logged even when building or showing
       // the dialog failed.
       ShareEvents.logFacebookShare();
    }

}
