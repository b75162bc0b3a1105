/*
 * Shows a centered popup that either sends the user to an app store page or cancels. onCreate
 * binds both buttons to this listener. The go button opens the page with tracking parameters
 * picked by source, closes the popup and logs an analytics event when source is "preview". Cancel
 * notifies clickListener, if one is set, and then closes the popup.
 */
package com.evvedor.slideshow.preview.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import analytics.MainPageEvents;

import com.lxj.xpopup.core.CenterPopupView;
import com.evvedor.slideshow.R;

import tracking.ClickTracker;

public class MCDownloadPop extends CenterPopupView implements View.OnClickListener {
    public Context context;
    /**
     * Public field with no setter; callers assign it directly, and it is invoked only for the
     * cancel button.
     */
    public DownloadClickListener clickListener;
    public String source;

    public MCDownloadPop(@NonNull Context context, String source) {
        super(context);
        this.context = context;
        this.source = source;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_download_mc;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tv_goto = this.findViewById(R.id.tv_goto);
        tv_goto.setOnClickListener(this);
        TextView cancelTv = this.findViewById(R.id.tv_cancel);
        cancelTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.trackClick(v);
        int id = v.getId();

        if (id == R.id.tv_goto) {
            // source must be non-null, since equals is called on it; "replace" picks one set of
            // query parameters and every other value picks the other.
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=mp3cutter.ringtonemaker.audioeditor.mp3editor"
                    +(source.equals("replace")?"&utm_source=mvm_promote&utm_campaign=musicvideopage_popupwindow":"&utm_source=mvm_promote&utm_campaign=videoplaypage_button"));
            // The context must be an Activity, because getContext is cast to one to start this
            // view intent.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            ((Activity) getContext()).startActivity(intent);
            dismiss();

            // Only "preview" is logged; "replace" and any other source send no event.
            if (!source.equals("replace")){
                if (source.equals("preview")){
                    MainPageEvents.downloadMc("VideoPlay");
                }
            }
        } else if (id == R.id.tv_cancel) {
            if (clickListener != null){
                clickListener.onClick();
            }
            dismiss();
        }
    }

    public interface DownloadClickListener{
        void onClick();
    }
}
