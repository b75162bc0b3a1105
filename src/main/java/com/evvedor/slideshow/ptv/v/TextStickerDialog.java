/*
 * Shows a full-screen, transparent dialog with a seek bar that runs from 0 to 100 and a grid of
 * colors read from a string-array resource. Seek bar changes reach the registered ColorListener as
 * a pair of ints. A tapped color or the confirm button turns the selected entry into a color int,
 * and applyColor both posts a ColorChangeEvent and notifies the listener. Confirm then cancels the
 * dialog, and close only cancels it. The listener is set after construction, and every call to it
 * is null-checked, so callbacks made before setColorListener are dropped.
 */
package com.evvedor.slideshow.ptv.v;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.edit.view.RangeSeekBar;

import app.ui.ColorPickerAdapter;

import tracking.ClickTracker;

import events.ColorChangeEvent;

public class TextStickerDialog extends Dialog implements View.OnClickListener {
  private ColorListener listener;

  private Context context;
  private View contentView;
  private GridView colorGrid;
  private ColorPickerAdapter colorAdapter;
  private String[] colors;
  private RangeSeekBar rangeSeekBar;

  private int selectedColor;

  /**
   * Only the three-argument variant forwards values, casting them to int, which drops the fraction
   * (42.7 becomes 42); the thumb-specific variant is a no-op.
   */
  RangeSeekBar.OnRangeChangedListener rangeListener =
      new RangeSeekBar.OnRangeChangedListener() {
        @Override public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue) {
          if (listener != null) {
            listener.onRangeChanged((int) leftValue, (int) rightValue);
          }
        }

        @Override
        public void onRangeChanged(RangeSeekBar view, RangeSeekBar.SeekBarThumb leftOrRight, int leftProgress, float leftValue, float rightValue) {

        }
      };

  AdapterView.OnItemClickListener itemClickListener =
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
          ClickTracker.trackItemClick(av, v, pos, id);
          colorAdapter.setSelectedPosition(pos);
          // The index is read back from the adapter just after setting it, and each array entry
          // must be a string Color.parseColor accepts, such as "#RRGGBB", or it throws
          // IllegalArgumentException.
          int color = Color.parseColor(colors[colorAdapter.getSelectedPosition()]);
          applyColor(color);
        }
      };

  public TextStickerDialog(@NonNull Context context) {
    super(context, R.style.TransparentBackgroundStyle);
    this.context = context;
    init();
  }

  private void init() {
    setupViews();
  }

  private void setupViews() {
    contentView = ViewGroup.inflate(context, R.layout.dialog_text_sticker_setting, null);
    setContentView(contentView);

    contentView.findViewById(R.id.dialog_close).setOnClickListener(this);
    contentView.findViewById(R.id.dialog_confirm).setOnClickListener(this);

    rangeSeekBar = contentView.findViewById(R.id.dialog_cutter_time);
    // With this range, the ints passed to onRangeChanged stay between 0 and 100.
    rangeSeekBar.setRange(0.0f, 100.0f);
    rangeSeekBar.setOnRangeChangedListener(rangeListener);

    colorGrid = contentView.findViewById(R.id.dialog_color_grid);
    colorAdapter = new ColorPickerAdapter(context);
    colors = context.getResources().getStringArray(R.array.videotemplate_sticker_colors);
    colorGrid.setAdapter(colorAdapter);
    colorGrid.setOnItemClickListener(itemClickListener);
    colorAdapter.setColors(colors);
    // Preselects entry 3, so confirming without a tap parses colors[3]; the resource array
    // therefore needs at least four entries.
    colorAdapter.setSelectedPosition(3);

    setupWindow();
  }

  private void setupWindow(){
    // A transparent window background plus MATCH_PARENT lets the inflated layout draw its own
    // edges over the whole screen, while dimAmount 0.4 darkens the content behind it.
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
    layoutParams.dimAmount = 0.4f;
    layoutParams.alpha = 1.0f;
    getWindow().setAttributes(layoutParams);
  }

  /**
   * The event is posted before the listener is called, so bus subscribers see the color first.
   */
  private void applyColor(int color){
    ColorChangeEvent event = new ColorChangeEvent();
    event.setColor(color);
    event.post();

    if(listener != null){
      listener.onColorSelected(color);
    }
  }

  @Override public void onClick(View view) {
    ClickTracker.trackClick(view);
    switch (view.getId()) {
      case R.id.dialog_confirm:
        selectedColor = Color.parseColor(colors[colorAdapter.getSelectedPosition()]);
        applyColor(selectedColor);
        // cancel() rather than dismiss() also fires any OnCancelListener before the dialog is
        // dismissed.
        cancel();
        break;

      case R.id.dialog_close:
        cancel();
        break;
    }
  }

  public void setColorListener(ColorListener listener) {
    this.listener = listener;
  }

  public interface ColorListener {
    void onRangeChanged(int fromTime, int toTime);
    void onColorSelected(int color);
  }
}
