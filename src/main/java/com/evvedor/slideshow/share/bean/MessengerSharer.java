/*
 * Shares the video through the Messenger SDK, building share parameters from a file URI and the
 * video MIME type. getPackageName, getIcon and getName supply the target's identity for the dialog
 * list and isExist.
 */
package com.evvedor.slideshow.share.bean;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import analytics.ShareEvents;

import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;

import java.io.File;

import app.util2.ToastUtils2;

public class MessengerSharer extends BaseSharer {

    @Override
    public void doShare(Activity activity, String filePath) {
        try{
            File file = new File(filePath);
            Uri uri = null;
            // Same URI choice as the base class: a file-provider content URI on API 24 and above,
            // a plain file URI below.
            if(Build.VERSION.SDK_INT >= 24){
                uri = FileProvider.getUriForFile(activity, SlideshowApplication.getAppContext().getPackageName() + ".fileprovider", file);
            }else{
                uri = Uri.fromFile(file);
            }
            ShareToMessengerParams shareToMessengerParams =
                    ShareToMessengerParams.newBuilder(uri, "video/*")
                            .build();
            // The call passes 0 as the request code. Any exception, for example if the SDK can't
            // start the share, ends in the generic error toast.
            MessengerUtils.shareToMessenger(activity, 0, shareToMessengerParams);

        }catch (Exception e){
            ToastUtils2.showToast(R.string.unknown_error);
            e.printStackTrace();
        }

        // Runs after the try/catch, so the share event is recorded even when sharing failed.
        ShareEvents.logMessengerShare();
    }

    @Override
    public String getPackageName() {
        return "com.facebook.orca";
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_messenger;
    }

    @Override
    public int getName() {
        return R.string.share_messenger;
    }
}
