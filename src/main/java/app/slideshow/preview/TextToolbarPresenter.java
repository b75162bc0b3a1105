/*
 * Runs the add-or-edit text screen. initFromIntent decides from the intent extra whether an
 * existing text is being edited, and onActionClick switches the open panel and records it in mode.
 * The done action turns the view's current text settings into a TextTransfer. New text starts at
 * the project's preview cursor and ends 3000 later, while an edited text keeps its id, start and
 * end. Each kind is posted in its own holder type before the activity is closed.
 */
package app.slideshow.preview;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.IdRes;

import com.evvedor.slideshow.edit.bean.TextEditModel;
import com.evvedor.slideshow.edit.bean.TextTransfer;

import analytics.EditPageEvents;
import slideshow.edit.callback.TextEditView;
import holder.TextTransferHolder;
import holder.TextTransferSlotHolder;
import app.slideshow.project.EditProject;

public class TextToolbarPresenter {

    private TextEditView view;

    // 当前展开的编辑面板，0 为闲置
    private int mode;
    /**
     * True when the intent carried a model; it also chooses the analytics label.
     */
    private boolean editing = false;
    private TextEditModel editModel;

    public TextToolbarPresenter(TextEditView view) {
        this.view = view;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Must run before onActionClick, since it sets editModel and editing; a missing extra means
     * new text is being added and the view is not prefilled.
     */
    public void initFromIntent(Intent intent) {
        mode = 0;
        editModel = (TextEditModel) intent.getSerializableExtra("INTENT_KEY_TEXT_EDIT");
        if (editModel != null) {
            view.fillModel(editModel);
            editing = true;
        } else {
            editing = false;
        }
    }

    public boolean isEditing() {
        return editing;
    }

    public void onShow() {
    }

    public void onHide() {

    }

    public boolean isIdle() {
        return mode == 0;
    }

    public void closeActivity() {
        view.getActivity().finish();
    }

    /**
     * Cancel finishes the activity and logs whether it was editing or adding. Done applies the
     * text first. The other three ids open panels 1, 0 and 2 and store that value in mode.
     */
    public void onActionClick(@IdRes int id) {
        switch (id) {
            case 2131362405:
                closeActivity();

                EditPageEvents.textCancel(editing ? "EditText" : "AddText");

                break;
            case 2131362407:
                view.onPanelChanged(1);
                mode = 1;
                break;
            case 2131362408:
                applyText();
                view.onPanelChanged(3);

                EditPageEvents.textDone(editing ? "EditText" : "AddText");
                break;
            case 2131362439:
                view.onPanelChanged(0);
                mode = 0;
                break;
            case 2131362459:
                view.onPanelChanged(2);
                mode = 2;
                break;
            default:
                break;
        }
    }

    /**
     * Empty or null text closes the screen without posting anything.
     */
    private void applyText() {
        String text = view.getText();
        if (TextUtils.isEmpty(text)) {
            closeActivity();
            return;
        }

        TextTransfer transfer = new TextTransfer();
        transfer.setText(text);
        transfer.setTypeFace( view.getFontPath());
        transfer.setTextColor(view.getTextColor());
        transfer.setTextAlpha(view.getAlpha());
        if (editModel == null) {
            // Example: with previewCursor 4000 the new text spans 4000 to 7000.
            transfer.setStart(EditProject.getInstance().previewCursor);
            transfer.setEnd(EditProject.getInstance().previewCursor + 3000);
            // The id is the current time in milliseconds as a string.
            transfer.setId(System.currentTimeMillis() + "");
            TextTransferHolder addTextHolder = new TextTransferHolder();
            addTextHolder.setTextTransfer(transfer);
            addTextHolder.post();
        } else {
            transfer.setId(editModel.getId());
            transfer.setStart(editModel.start);
            transfer.setEnd(editModel.end);
            TextTransferSlotHolder fillTextHolder = new TextTransferSlotHolder();
            fillTextHolder.setTextTransfer(transfer);
            fillTextHolder.post();
            com.blankj.utilcode.util.LogUtils.d("js1: " + com.blankj.utilcode.util.GsonUtils.toJson(transfer));
        }
        closeActivity();
    }

}
