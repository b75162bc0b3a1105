/*
 * Presents a full-width dialog of share targets for one file. The constructor keeps the activity
 * and file path, then builds the views and fills the grid adapter from ShareListProvider. Tapping
 * a grid item closes the dialog and hands the same activity and path to that item's doShare. The
 * close button only records the click and dismisses.
 */
package com.evvedor.slideshow.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;

import app.share.ShareAdapter;
import app.share.api.ShareListProvider;
import app.util2.ScreenUtils;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.share.bean.BaseSharer;

import java.util.List;

import tracking.ClickTracker;

public class ShareDialog extends Dialog {

    private Activity activity;
    private String filePath;
    private GridView gridView;
    private ShareAdapter adapter;
    private ShareListProvider sharerSource;

    public ShareDialog(@NonNull Activity activity, String filePath) {
        super(activity, R.style.share_dialog);
        this.activity = activity;
        this.filePath = filePath;
        // setupViews has to run before loadSharers, because loadSharers hands the list to the
        // adapter that setupViews creates.
        init();
    }

    private void init() {
        setupViews();
        loadSharers();
    }

    private void loadSharers() {
        sharerSource = new ShareListProvider();
        List<BaseSharer> sharers = sharerSource.getSharers();
        adapter.setSharers(sharers);
    }

    private void setupViews() {
        setContentView(R.layout.dialog_share);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Only the width is overridden, to the full screen width. The height and other window
        // attributes keep the values from the dialog style.
        params.width = ScreenUtils.getScreenWidth();
        window.setAttributes(params);
        findViewById(R.id.ib_close).setOnClickListener(clickListener);
        gridView = (GridView) findViewById(R.id.gv_items);
        gridView.setOnItemClickListener(itemClickListener);
        adapter = new ShareAdapter(getContext());
        gridView.setAdapter(adapter);
    }

    /**
     * Shared by the close button. It records the click, then dismisses only if the dialog is still
     * showing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            if(isShowing()){
                dismiss();
            }
        }
    };

    /**
     * Dismisses first, then starts the share. A null item from the adapter is skipped without
     * sharing.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ClickTracker.trackItemClick(parent, view, position, id);
            if(isShowing()){
                dismiss();
            }
            BaseSharer baseSharer = adapter.getItem(position);
            if(baseSharer != null){
                baseSharer.doShare(activity, filePath);
            }
            }
    };
}
