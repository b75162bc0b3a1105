/*
 * Keeps the preview screen's strip of text items in step with the text stickers. Each added text
 * gets an inflated row keyed by its id, selection is shown by calling setSelected on those rows,
 * and a removal drops the row. Incoming changes arrive as holder arguments to the on* methods.
 * Outgoing requests leave as new holder objects whose post() is called, from row clicks, range
 * drags, the add-text dialog and the toolbar. onStickerChanged records the current sticker and
 * whether one is selected; the edit and duplicate actions act only when that flag is set and
 * otherwise show a toast.
 */
package app.slideshow.preview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvedor.slideshow.edit.TextEditActivity;
import com.evvedor.slideshow.edit.bean.TextEditModel;
import com.evvedor.slideshow.edit.bean.TextSticker;
import com.evvedor.slideshow.edit.bean.TextTransfer;
import com.evvedor.slideshow.edit.view.RangeSeekBar;
import com.evvedor.slideshow.edit.view.TextDialog;

import java.util.HashMap;
import java.util.Map;

import app.util2.ToastUtils2;

import holder.EmptyHolderJ;
import holder.LabeledTimingHolder;
import holder.StringValueHolder;
import holder.TextTransferHolder;
import holder.StringHolder;
import holder.TextStickerHolder;
import holder.TextTransferAltHolder;

import slideshow.edit.callback.ViewActions;

import analytics.EditPageEvents;

import tracking.ClickTracker;

public class TextTimelinePresenter {

    private ViewActions actions;
    /**
     * Running number used in each new row's label; it is only ever incremented, so removing a row
     * does not free its number.
     */
    private int textCount;
    /**
     * Row views keyed by text id; selectItem and onTextRemoved reach the rows only through this
     * map.
     */
    private Map<String, View> itemViews;
    private TextSticker sticker;

    /**
     * Id of the selected text, first taken from the holder's getText and replaced with sticker.id
     * when editing starts.
     */
    private String selectedId;
    /**
     * Set by onStickerChanged; it gates editSelected and duplicateSelected and stays false until a
     * non-null sticker arrives.
     */
    private boolean hasSelection = false;

    public TextTimelinePresenter(ViewActions actions) {
        this.actions = actions;
        this.textCount = 0;
        this.itemViews = new HashMap<>();
    }

    /**
     * Selects the row whose id equals the holder's label; a null holder is ignored.
     */
    public void onTextSelected(LabeledTimingHolder holder) {
        if (holder != null) {
            selectItem(holder.getLabel());
        }
    }

    /**
     * A null holder or transfer is ignored. Otherwise the list is made visible and a row is
     * inflated, tagged with the id and given the click listener, labelled with the next count,
     * stored in the map, added to the view and selected.
     */
    public void onTextAdded(TextTransferHolder holder) {
        if (holder != null) {
            TextTransfer textTransfer = holder.getTextTransfer();
            if (textTransfer != null) {
                actions.setTextListVisibility(View.VISIBLE);

                View view = LayoutInflater.from(actions.getActivity()).inflate(2131558801, null, false);
                view.setTag(textTransfer.getId());
                view.setOnClickListener(itemClickListener);
                TextView name = view.findViewById(2131362961);
                // Pre-increment makes the first row's label use 1, the second 2, and so on.
                name.setText(String.format(actions.getActivity().getString(2131886324), ++textCount));
                this.itemViews.put(textTransfer.getId(), view);
                actions.addTextItem(view);

                selectItem(textTransfer.getId());// 默认选中这个文字贴片
            }
        }
    }

    /**
     * Looks the row up by the holder's value and removes it from both the map and the view; an
     * unknown id does nothing.
     */
    public void onTextRemoved(StringHolder holder) {
        String id = holder.getValue();
        if (itemViews.containsKey(id)) {
            View remove = itemViews.remove(id);
            if (remove != null) {
                actions.removeTextItem(remove);
            }
        }
    }

    /**
     * A null sticker disables the text actions and clears the selection flag but leaves the
     * previous sticker and id in the fields.
     */
    public void onStickerChanged(TextStickerHolder holder1) {
        if (holder1 != null) {
            if (holder1.sticker == null) {
                actions.setTextActionsEnabled(false);
                hasSelection = false;
            } else {
                selectedId = holder1.getText();
                sticker = holder1.sticker;
                actions.setTextActionsEnabled(true);
                hasSelection = true;
            }
        }
    }

    /**
     * EmptyHolderJ is posted for every id, including ids that match no case.
     */
    public void onToolbarClick(int id) {
        EmptyHolderJ emptyHolder = new EmptyHolderJ();
        emptyHolder.post();

        switch (id) {
            case 2131362538:
                openTextEditor();
                break;
            case 2131362539:
                duplicateSelected();
                break;
            case 2131362540:
                editSelected();
                break;
            case 2131362947:
                showTextDialog();
                break;
            default:
                break;
        }
    }

    /**
     * A click on an already selected row does nothing; otherwise the click does not select the row
     * itself but posts a LabeledTimingHolder labelled with the row's id tag.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            if (!v.isSelected()) {
                LabeledTimingHolder holder = new LabeledTimingHolder();
                holder.setLabel((String) v.getTag());
                holder.post();
            }
        }
    };

    /**
     * Posts a TextTransferAltHolder with the text id and the new start and end only when the
     * truncated integer values change, so a drag from 1.2 to 1.8 posts nothing. It also selects
     * the row that contains the seek bar if that row is not already selected.
     */
    private RangeSeekBar.OnRangeChangedListener rangeListener = new RangeSeekBar.OnRangeChangedListener() {
        // Both start at 0, so a first callback with a range of 0 to 0 counts as unchanged and
        // posts nothing.
        private int lastStart, lastEnd;

        @Override
        public void onRangeChanged(RangeSeekBar seekBar, RangeSeekBar.SeekBarThumb thumb, int progress, float leftValue, float rightValue) {
            int start = (int) leftValue, end = (int) rightValue;
            if (start != lastStart || end != lastEnd) {
                lastStart = start;
                lastEnd = end;
                // The seek bar's tag is read as the text id.
                String id = (String) seekBar.getTag();

                TextTransfer transfer = new TextTransfer();
                transfer.setId(id);
                transfer.setStart(start);
                transfer.setEnd(end);

                TextTransferAltHolder holder = new TextTransferAltHolder();
                holder.setTextTransfer(transfer);
                holder.post();
            }

            View parent = (View) seekBar.getParent();
            if (!parent.isSelected()) {
                selectItem((String) parent.getTag());
            }

        }

        @Override
        public void onRangeChanged(RangeSeekBar view, float min, float max) {

        }
    };

    /**
     * Marks only the row with the given id as selected and clears the rest; an id not in the map
     * leaves every row unselected.
     */
    private void selectItem(String selectedId) {
        for (String key : itemViews.keySet()) {
            View view = itemViews.get(key);
            if (key.equals(selectedId)) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }

    /**
     * Opens the text entry dialog; when the text is ready it is wrapped in a TextTransferHolder
     * and posted.
     */
    private void showTextDialog() {
        TextDialog textDialog = new TextDialog(actions.getActivity());
        textDialog.setOnTextReadyListener(new TextDialog.OnTextReadyListener() {

            @Override
            public void onTextReady(TextTransfer textTransfer) {
                TextTransferHolder holder = new TextTransferHolder();
                holder.setTextTransfer(textTransfer);
                holder.post();
            }
        });
        textDialog.show();

        /*打点公共*/
        EditPageEvents.clickAddText();
    }


    /**
     * Copies the id, start and end times, colour, text, typeface and alpha from the stored sticker
     * into a TextEditModel and opens TextEditActivity with it.
     */
    private void editSelected() {
        if (hasSelection) {
            selectedId = sticker.id;
            TextEditModel model = new TextEditModel();
            model.setId(selectedId);
            model.start = sticker.getStartTime();
            model.end = sticker.getEndTime();
            model.setTextColor(sticker.getTextPaintColor());
            model.setText(sticker.getText());
            model.setTypeFace(sticker.getTypeFace());
            model.setTextAlpha(sticker.getTextAlpha());
            TextEditActivity.startWithModel(actions.getActivity(), model);
        } else {
            ToastUtils2.showToast(2131886343);
        }
    }

    /**
     * With a selection, logs the analytics event and then posts the selected id in a
     * StringValueHolder; without one, only a toast is shown.
     */
    private void duplicateSelected() {
        if (hasSelection) {
            EditPageEvents.textDelete();

            StringValueHolder holder = new StringValueHolder();
            holder.setValue(selectedId);
            holder.post();
        } else {
            ToastUtils2.showToast(2131886339);
        }
    }

    private void openTextEditor() {
        TextEditActivity.start(actions.getActivity());
    }

}
