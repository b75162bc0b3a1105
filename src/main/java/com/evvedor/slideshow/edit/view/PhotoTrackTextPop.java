/*
 * Shows one shared bottom popup for a selected text track, with close, edit and ok buttons.
 * showPop creates the popup on first use or re-shows the kept instance, and on each call updates
 * the edit flag and the sticker. dismissPop is the only path that drops the instance. While
 * created, the popup listens on EventBus for TextStickerHolder events that change whether editable
 * text exists. Edit copies the sticker into a TextEditModel and opens TextEditActivity, and ok
 * posts a DeleteSegmentHolder event before dismissing.
 */
package com.evvedor.slideshow.edit.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.LogUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.edit.TextEditActivity;
import com.evvedor.slideshow.edit.bean.TextEditModel;
import com.evvedor.slideshow.edit.bean.TextSticker;

import holder.TextStickerHolder;
import holder.DeleteSegmentHolder;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

import app.util2.ToastUtils2;

public class PhotoTrackTextPop extends BottomPopupView implements View.OnClickListener {


    private ImageView editButton;

    private ImageView closeButton;

    private TextSticker sticker;

    private ImageView okButton;

    private FragmentActivity activity;

    private boolean showEdit = false;

    /**
     * Single popup shared by showPop and dismissPop. Dismissing through the buttons leaves it set,
     * so the next showPop re-shows the same popup.
     */
    private static PhotoTrackTextPop instance;


    /**
     * Whether the sticker may be opened in the editor. It is set by showPop and
     * onTextShowUpdateEvent, not by the constructor.
     */
    private boolean hasText = false;

    /**
     * Cleared after dismiss(), so the next showPop builds a new popup instead of reusing
     * this one.
     */
    public static void dismissPop() {
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
    }

    public static void showPop(Context context, boolean showEdit, TextSticker textSticker) {
        if (instance == null) {
            // Uses view mode with no shadow, a 300 ms animation and drag enabled. Back press and
            // outside touches are set not to dismiss it.
            instance = (PhotoTrackTextPop) new com.lxj.xpopup.XPopup.Builder(context)
                    .isRequestFocus(false)
                    .hasShadowBg(false)
                    .animationDuration(300)
                    .enableDrag(true)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .isViewMode(true)
                    .asCustom(new PhotoTrackTextPop(context, showEdit, textSticker))
                    .show();
        } else {
            instance.show();
        }
        // Runs after both branches, so a re-shown popup also gets the new flag and sticker.
        // updateEditVisibility does nothing until the layout exists.
        instance.showEdit = showEdit;
        instance.sticker = textSticker;
        instance.hasText = textSticker != null;
        instance.updateEditVisibility();
    }

    @Override
    protected boolean onBackPressed() {
        dismiss();
        return true;
    }

    public PhotoTrackTextPop(@NonNull Context context, boolean showEdit, TextSticker textSticker) {
        super(context);
        // The context is cast to FragmentActivity, which openTextEditor later passes to
        // TextEditActivity.
        activity = (FragmentActivity) context;
        this.showEdit = showEdit;
        this.sticker = textSticker;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_photo_track_text;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Registration here pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        editButton = (ImageView) findViewById(R.id.edit);
        updateEditVisibility();
        editButton.setOnClickListener(this);
        okButton = (ImageView) findViewById(R.id.ok);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Does nothing until onCreate() has found editButton. onCreate() then calls it, so the flag
     * set before the layout exists still applies.
     */
    public void updateEditVisibility() {
        if (editButton == null) {
            return;
        }
        if (showEdit) {
            editButton.setVisibility(VISIBLE);
        } else {
            editButton.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        com.bytedance.applog.tracker.Tracker.onClick(view);
        int id = view.getId();
        if (id == R.id.close) {
            dismiss();
        } else if (id == R.id.edit) {
            openTextEditor();
        } else if (id == R.id.ok) {
            // Posts the delete event first, then closes the popup.
            new DeleteSegmentHolder().post();
            dismiss();
        }
    }

    private void openTextEditor() {
        // Without text, only a toast is shown and the popup stays open.
        if (hasText) {
            TextEditModel model = new TextEditModel();
            // Copies the sticker's id, color, text, typeface, alpha and time range into the model
            // the editor receives.
            model.setId(sticker.id);
            model.setTextColor(sticker.getTextPaintColor());
            model.setText(sticker.getText());
            model.setTypeFace(sticker.getTypeFace());
            model.setTextAlpha(sticker.getTextAlpha());
            model.start = sticker.getStartTime();
            model.end = sticker.getEndTime();
            model.setTextAlpha(sticker.getTextAlpha());
            TextEditActivity.startWithModel(activity, model);
            // The popup closes once the editor has been started.
            dismiss();
        } else {
            ToastUtils2.showToast(R.string.text_empty_tip);
        }
    }

    /**
     * Runs on the main thread and sets hasText: false for a null sticker, true otherwise.
     * A non-null sticker also replaces the sticker field, and a null event changes nothing.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onTextShowUpdateEvent(TextStickerHolder event) {
        LogUtils.i("TextShowUpdateEvent     33333");
        if (event != null) {
            if (event.sticker == null) {
                hasText = false;
                LogUtils.i("TextShowUpdateEvent     1111");
            } else {
                hasText = true;
                sticker = event.sticker;
                LogUtils.i("TextShowUpdateEvent     22222");

            }
        }
    }
}
