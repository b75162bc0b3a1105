/*
 * Color panel for an on-screen text item. It shows the color array in a grid; tapping a color
 * posts a ColorChangeEvent at once, and confirm posts the chosen color again plus a TextRangeEvent
 * with the stored start and end. Confirm and cancel both post a MenuToggleEvent that hides the
 * menu. Bus events supply the active text's id, current color and range, so textId, selectedColor,
 * startPos and endPos carry state between events and clicks. It registers on the bus in
 * onActivityCreated and unregisters in onDestroyView.
 */
package com.evvedor.slideshow.ptv.v;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.ColorPickerAdapter;

import org.greenrobot.eventbus.Subscribe;

import slideshow.edit.callback.ActivityProvider;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.base.fragment.BaseFragment;
import com.evvedor.slideshow.edit.bean.TextTransfer;
import com.evvedor.slideshow.edit.view.RangeSeekBar;

import app.events.EventBusHelper;

import events.ColorChangeEvent;
import events.MenuToggleEvent;
import events.TextRangeEvent;

import holder.LabeledTimingHolder;
import holder.TextTransferHolder;

import org.greenrobot.eventbus.ThreadMode;

import tracking.ClickTracker;

public class EditColorMenuFragment extends BaseFragment implements ActivityProvider {

    private GridView colorGrid;
    private ImageView confirmButton;
    private ImageView cancelButton;
    private ColorPickerAdapter colorAdapter;
    private String[] colorValues;
    /**
     * Color int of the current pick; zero until a tap or a matching event sets it.
     */
    private int selectedColor;
    private RangeSeekBar seekBar;
    /**
     * Id attached to every color and range event; it stays null until a bus event provides it.
     */
    private String textId;

    /**
     * Set only by onTextActiveEvent and sent unchanged when confirm is tapped.
     */
    private int startPos;
    private int endPos;

    RangeSeekBar.OnRangeChangedListener rangeListener = new RangeSeekBar.OnRangeChangedListener() {
        @Override
        public void onRangeChanged(RangeSeekBar view, final float currSelectedMin, final float currSelectedMax) {
        }

        @Override
        public void onRangeChanged(RangeSeekBar view, RangeSeekBar.SeekBarThumb thumb, int thumbIndex, final float currSelectedMin, final float currSelectedMax) {
        }

    };
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ClickTracker.trackItemClick(parent, view, position, id);
            // The position is stored first and read back to index the color strings;
            // Color.parseColor throws on an entry it cannot parse.
            colorAdapter.setSelectedPosition(position);
            int color = Color.parseColor(colorValues[colorAdapter.getSelectedPosition()]);
            selectedColor = color;
            applyColor(color);
        }
    };
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            // Only confirm reapplies the color and range; cancel just hides the menu.
            if (v.getId() == R.id.btn_edittext_cd_confirm) {

                applyColor(selectedColor);
                applyTextRange(startPos, endPos);
            }

            // Both buttons end by posting a hide request for the menu.
            MenuToggleEvent toggleEvent = new MenuToggleEvent();
            toggleEvent.setVisible(false);
            toggleEvent.post();
        }
    };

    private void setup() {
        bindViews();

        // Registering after bindViews means colorValues and the adapter exist before any event
        // handler reads them.
        EventBusHelper.register(this);
    }

    private void bindViews() {
        // getView() is non-null here because setup runs from onActivityCreated, after onCreateView
        // returned the layout.
        confirmButton = getView().findViewById(R.id.btn_edittext_cd_confirm);
        confirmButton.setOnClickListener(clickListener);

        cancelButton = getView().findViewById(R.id.btn_edittext_cd_cancel);
        cancelButton.setOnClickListener(clickListener);

        seekBar = getView().findViewById(R.id.vts_text_cdseek);
        seekBar.setOnRangeChangedListener(rangeListener);

        colorGrid = getView().findViewById(R.id.gridview);
        colorAdapter = new ColorPickerAdapter(getActivity());
        colorValues = getResources().getStringArray(R.array.color_array);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(itemClickListener);
        colorAdapter.setColors(colorValues);
        // Index 3 is the default pick and also the fallback in onTextActiveEvent, so the array
        // needs at least four entries.
        colorAdapter.setSelectedPosition(3);
    }

    public static EditColorMenuFragment newInstance() {
        EditColorMenuFragment fragment = new EditColorMenuFragment();

        return fragment;
    }

    private void applyColor(int color) {
        ColorChangeEvent colorEvent = new ColorChangeEvent();
        colorEvent.setColor(color);
        colorEvent.setTextId(textId);
        colorEvent.post();
    }

    private void selectColor(int color) {
        // Every entry is compared; with duplicate colors the last match wins, and with no match
        // both selectedColor and the selection stay unchanged.
        for (int i = 0; i < colorValues.length; i++) {
            int pickerColorInt = Color.parseColor(colorValues[i]);
            if (pickerColorInt == color) {
                selectedColor = pickerColorInt;
                colorAdapter.setSelectedPosition(i);
            }
        }
    }

    private void applyTextRange(int start, int end) {
        TextTransfer transfer = new TextTransfer();
        transfer.setStart(start);
        transfer.setEnd(end);
        transfer.setId(textId);

        TextRangeEvent rangeEvent = new TextRangeEvent();
        rangeEvent.setTextTransfer(transfer);
        rangeEvent.post();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setup();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_edit_text_color_dialog, container, false);
    }

    @Override
    public void onDestroyView() {

        EventBusHelper.unregister(this);

        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTextActiveEvent(LabeledTimingHolder textHolder) {
        // The holder's fields are read by position: label as the text id, start time as the color
        // int, end time as range start and duration as range end.
        textId = textHolder.getLabel();
        int color = textHolder.getStartTime();
        // A color of zero is treated as unset; for example, a holder with start time 0 selects
        // colorValues[3].
        if (color == 0) {
            color = Color.parseColor(colorValues[3]);
        }
        selectColor(color);

        startPos = textHolder.getEndTime();
        endPos = textHolder.getDuration();

        // The seek bar shows the same range that confirm will send back.
        seekBar.setRange(textHolder.getEndTime(),
                textHolder.getDuration());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTextEvent(TextTransferHolder textTransferHolder) {
        // Only the id changes; the color, selection and range stay from earlier events.
        textId = textTransferHolder.getTextTransfer().getId();

    }
}
