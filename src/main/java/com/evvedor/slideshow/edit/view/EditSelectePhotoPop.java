/*
 * Bottom toolbar shown for a selected photo, with cancel, filter, rotate and delete buttons. Each
 * click is tracked, then handled and reported as an EditPageEvents event. Delete sends an
 * EmptyHolderF and does not change the photo here. Filter and rotate open further popups through
 * PopupManager. When one of those appears, the currently selected entry from the shared
 * EditDataHolder lists is sent out in a holder object.
 */
package com.evvedor.slideshow.edit.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.LogUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.edit.bean.Frame;
import com.evvedor.slideshow.edit.bean.filter.Filter;

import analytics.EditPageEvents;
import data.EditDataHolder;
import holder.EmptyHolderF;
import holder.FrameHolder;
import callback.PopupCallback;
import popup.PopupManager;
import tracking.ClickTracker;
import app.util.CollectionUtils;

import java.util.List;

public class EditSelectePhotoPop extends BottomPopupView implements View.OnClickListener {

    private FragmentActivity activity;
    private ImageView closeButton, filterButton, rotateButton, deleteButton;

    /**
     * The context must be a FragmentActivity; it is cast here and later used to build the filter
     * and rotate popups.
     */
    public EditSelectePhotoPop(@NonNull Context context) {
        super(context);
        activity = (FragmentActivity) context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.edit_selecte_photo_pop;
    }

    @Override
    protected boolean onBackPressed() {
        dismiss();
        return true;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        closeButton = findViewById(R.id.drop_cancel);
        closeButton.setOnClickListener(this);

        filterButton = findViewById(R.id.bt_filter);
        filterButton.setOnClickListener(this);

        rotateButton = findViewById(R.id.bt_rotate);
        rotateButton.setOnClickListener(this);

        deleteButton = findViewById(R.id.bt_delete);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.trackClick(v);
        switch (v.getId()) {
            // Cancel is the only button that closes this toolbar; the others leave it open beneath
            // their own popup or after sending.
            case R.id.drop_cancel:
                dismiss();
                EditPageEvents.photoToolbarClickCancel();
                break;
            case R.id.bt_delete:
                // This popup removes nothing itself and stays open after sending.
                new EmptyHolderF().send();
                EditPageEvents.photoToolbarClickDelete();
                LogUtils.i("DeletePhotoEvent    send");
                break;
            case R.id.bt_filter:
                showFilterPop();
                EditPageEvents.photoToolbarClickFilter();
                break;
            case R.id.bt_rotate:
                showRotatePop();
                EditPageEvents.photoToolbarClickRotate();
                break;
            default:
                break;
        }
    }

    private void showFilterPop() {
        // The filter popup takes no focus and draws no shadow. It ignores back presses and outside
        // taps, can be dragged, and is destroyed on dismiss, so each click builds a new FilterPop.
        new PopupManager.PopupBuilder(activity).isRequestFocus(false).hasShadowBg(false).enableDrag(true).dismissOnBackPressed(false).dismissOnTouchOutside(false).isDestroyOnDismiss(true).setPopupCallback(new PopupCallback() {
            @Override
            public void onShow(BasePopupView popupView) {
                super.onShow(popupView);
                List<Filter> filters = EditDataHolder.filters;
                // When the list is empty, nothing is sent. The loop stops at the first selected
                // filter, so if two are marked, only the earlier one goes out.
                if (!CollectionUtils.isListEmpty(filters)) {
                    for (int i = 0; i < filters.size(); i++) {
                        if (filters.get(i).isSelected()) {
                            FilterItemView filterItemView = new FilterItemView();
                            filterItemView.setFilter(filters.get(i));
                            filterItemView.send();
                            break;
                        }
                    }
                }
            }

            @Override
            public void onDismiss(BasePopupView popupView) {
                super.onDismiss(popupView);
            }
        }).asCustom(new FilterPop(activity)).show();
    }

    private void showRotatePop() {
        // The RotatePop is built before the builder. The options match showFilterPop, except that
        // the status bar shadow is also turned off.
        RotatePop rotatePop = new RotatePop(activity);
        new PopupManager.PopupBuilder(activity).isRequestFocus(false).hasStatusBarShadow(false).hasShadowBg(false).enableDrag(true).dismissOnBackPressed(false).dismissOnTouchOutside(false).isDestroyOnDismiss(true).setPopupCallback(new PopupCallback() {
            @Override
            public void onShow(BasePopupView popupView) {
                super.onShow(popupView);

                List<Frame.Frames> frames = EditDataHolder.frames;
                // Same search over EditDataHolder.frames: the first selected frame is wrapped in a
                // FrameHolder and sent, and any later selected frames are ignored.
                if (!CollectionUtils.isListEmpty(frames)) {
                    for (int i = 0; i < frames.size(); i++) {
                        if (frames.get(i).isSelected()) {
                            FrameHolder frameHolder = new FrameHolder();
                            frameHolder.setFrames(frames.get(i));
                            frameHolder.send();
                            break;
                        }
                    }
                }
            }

            @Override
            public void onDismiss(BasePopupView popupView) {
                super.onDismiss(popupView);
            }
        }).asCustom(rotatePop).show();
    }
}
