/*
 * Full-screen editor for a text overlay. The user types into an input box that is mirrored live
 * into a preview, and picks alignment, color, opacity and font in panels below.
 * TextToolbarPresenter is built from the launch intent and reads the choices back through the
 * TextEditView getters getText, getTextColor, getAlpha and getFontPath. fillModel loads a saved
 * TextEditModel into the views and fields. Button clicks go to the presenter by view id, and
 * panels switch through onPanelChanged. textColor, alpha and fontPath hold the current choices,
 * starting at white, fully opaque and "-1".
 */
package com.evvedor.slideshow.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.base.activity.BaseActivity;
import com.evvedor.slideshow.edit.bean.TextEditModel;
import com.xw.repo.BubbleSeekBar;

import slideshow.edit.callback.TextEditView;

import app.edit.adapter.ThemeColorAdapter;
import app.edit.adapter.FontAdapter;

import app.slideshow.preview.TextToolbarPresenter;

import ui.keyboard.KeyboardUtils;
import ui.keyboard.SoftKeyboardObserver;

import tracking.ClickTracker;

import analytics.EditPageEvents;

public class TextEditActivity extends BaseActivity implements TextEditView, ThemeColorAdapter.OnColorSelectedListener {
    private LinearLayout alignPanel;
    private ImageView alignCenterButton;
    private ImageView alignLeftButton;
    private ImageView alignRightButton;

    private BubbleSeekBar alphaSeekBar;
    /**
     * Opacity on a 0 to 255 scale, derived from the 0 to 100 seek bar.
     */
    private Integer alpha = 255;
    private ThemeColorAdapter colorAdapter;
    private RecyclerView colorList;
    private LinearLayout colorPanel;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            presenter.onActionClick(v.getId());
        }
    };
    private FontAdapter fontAdapter;
    private GridView fontGrid;
    private LinearLayout fontPanel;


    /**
     * "-1" means no font file was chosen; fillModel likewise ignores a model typeface that is "-1"
     * or empty.
     */
    private String fontPath = "-1";
    private ImageView fontButton;
    private EditText inputText;
    private EditText previewText;
    private TextToolbarPresenter presenter;

    /**
     * Holds a color resource id, not a color value, so it is resolved with getResources().getColor
     * wherever it is applied.
     */
    private int textColor = R.color.colorWhite;

    private ImageView styleButton;

    /**
     * initViews runs first so the views exist for whatever the presenter does while reading the
     * intent.
     */
    private void init() {
        initViews();
        createPresenter();
        setupKeyboard();
    }

    private void createPresenter() {
        presenter = new TextToolbarPresenter(this);
        presenter.initFromIntent(getIntent());
    }

    private void setupKeyboard() {
        SoftKeyboardObserver.observe(getActivity(), new SoftKeyboardObserver.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyHeight) {
            }

            @Override
            public void onKeyboardHidden(int keyHeight) {
                // Hiding the keyboard closes the screen when the presenter asks for it.
                if (presenter.isIdle()) {
                    presenter.closeActivity();
                }
            }
        });
    }

    private void initViews() {
        // This must come before every findViewById below.
        setContentView(R.layout.dialog_text_editor2);
        previewText = (EditText) findViewById(R.id.textEditPreview);
        inputText = (EditText) findViewById(R.id.textEditInput);
        // Focus and a click on the input, then showKeyboard below, open the keyboard on launch.
        inputText.requestFocus();
        inputText.setFocusableInTouchMode(true);
        inputText.performClick();
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // getText reads the preview, so this copy keeps the returned text equal to what
                // was typed.
                previewText.setText(charSequence);
            }
        });
        KeyboardUtils.showKeyboard(inputText);
        this.alignPanel = (LinearLayout) findViewById(R.id.textAlignLayout);
        this.alignLeftButton = (ImageView) findViewById(R.id.textAlignLeft);
        this.alignLeftButton.setOnClickListener(clickListener);
        this.alignCenterButton = (ImageView) findViewById(R.id.textAlignCenter);
        this.alignCenterButton.setOnClickListener(clickListener);
        this.alignRightButton = (ImageView) findViewById(R.id.textAlignRight);
        this.alignRightButton.setOnClickListener(clickListener);
        this.styleButton = (ImageView) findViewById(R.id.textEditStyle);
        this.styleButton.setOnClickListener(clickListener);
        this.fontButton = (ImageView) findViewById(R.id.textEditFont);
        this.fontButton.setOnClickListener(clickListener);
        this.colorPanel = (LinearLayout) findViewById(R.id.textColorLayout);
        this.colorList = (RecyclerView) findViewById(R.id.textColorList);
        this.colorList.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.colorList.setLayoutManager(layoutManager);
        this.colorAdapter = new ThemeColorAdapter(this, this);
        this.colorList.setAdapter(this.colorAdapter);
        this.alphaSeekBar = (BubbleSeekBar) findViewById(R.id.test_edit_alpha);
        // Starts at 100, which matches the opening alpha of 255.
        this.alphaSeekBar.setProgress(100.0f);
        this.alphaSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // Only analytics are reported on release; the value itself is applied in
                // onProgressChanged.
                EditPageEvents.clickTextOpacity();
                EditPageEvents.textSetOpacity(presenter.isEditing() ? "EditText" : "AddText");
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bar, int progress, float progressFloat) {
            }

            @Override
            public void onProgressChanged(BubbleSeekBar bar, int progress, float progressFloat) {
                // Example: progress 50 gives 255 × 0.5 = 127.5, truncated to 127, and sets the
                // preview alpha to 0.5.
                TextEditActivity.this.alpha = (int) (255.0f * (progress * 0.01f));
                previewText.setAlpha(progress * 0.01f);
            }
        });
        this.fontPanel = (LinearLayout) findViewById(R.id.textFontLayout);
        this.fontGrid = (GridView) findViewById(R.id.textEditFonts);
        this.fontAdapter = new FontAdapter(this);
        this.fontGrid.setAdapter(this.fontAdapter);
        this.fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ClickTracker.trackItemClick(adapterView, view, position, id);
                String path = fontAdapter.getFontPath(position);
                fontAdapter.setSelectedIndex(position);
                fontPath = path;
                Typeface tf;
                // Position 0 resets the preview to the default typeface, while its adapter path is
                // still stored in fontPath.
                if (position == 0) {
                    previewText.setTypeface(null);
                } else {
                    // The path must name a font file in the app's assets; it is loaded again on
                    // every pick.
                    tf = Typeface.createFromAsset(getAssets(), path);
                    previewText.setTypeface(tf);
                }
                EditPageEvents.textSetTheme(presenter.isEditing() ? "EditText" : "AddText");
            }
        });
    }

    /**
     * Puts the three panel buttons back to their plain icons and hides all three panels, so
     * onPanelChanged can then show just the chosen one.
     */
    private void resetPanels() {
        this.alignCenterButton.setImageResource(R.mipmap.ic_menu_text_align_center);
        this.alignRightButton.setImageResource(2131689664);
        this.styleButton.setImageResource(R.mipmap.ic_menu_text_colors);
        this.colorPanel.setVisibility(View.GONE);
        this.fontPanel.setVisibility(View.GONE);
        this.alignPanel.setVisibility(View.GONE);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, TextEditActivity.class));
    }

    public static void startWithModel(Context context, TextEditModel model) {
        Intent i = new Intent(context, TextEditActivity.class);
        // The model travels under the extra key "INTENT_KEY_TEXT_EDIT"; putExtra needs it to be
        // Parcelable or Serializable.
        i.putExtra("INTENT_KEY_TEXT_EDIT", model);
        context.startActivity(i);
    }

    @Override
    public int getTextColor() {
        return this.textColor;
    }

    @Override
    public Integer getAlpha() {
        return this.alpha;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public String getFontPath() {
        return this.fontPath;
    }

    @Override
    public void fillModel(TextEditModel model) {
        this.previewText.setText(model.getText());
        this.inputText.setText(model.getText());
        // The model color is a resource id, like textColor, so it is resolved before it is
        // applied.
        this.previewText.setTextColor(getResources().getColor(model.getTextColor()));
        this.textColor = model.getTextColor();
        this.colorAdapter.setSelectedColor(model.getTextColor());
        // Requires a non-null alpha. Example: 127 × 100 / 255 ≈ 49.8 rounds to progress 50, so a
        // round trip from 50 comes back as 50.
        float alpha = (model.getTextAlpha() * 100.0f) / 255.0f;
        this.alphaSeekBar.setProgress(Math.round(alpha));
        // Only a real font path is loaded; an empty path or "-1" keeps the default typeface and
        // leaves fontPath unchanged.
        if (!TextUtils.isEmpty(model.getTypeFace()) && !model.getTypeFace().equals("-1")) {
            Typeface tf = Typeface.createFromAsset(getAssets(), model.getTypeFace());
            this.previewText.setTypeface(tf);
            this.fontPath = model.getTypeFace();
            this.fontAdapter.setSelectedFont(model.getTypeFace());
        }
    }

    @Override
    public void onPanelChanged(int panelId) {
        // Acts only when the requested panel differs from the presenter's mode, so with mode 1, a
        // request for panel 1 changes nothing.
        if (this.presenter.getMode() != panelId) {
            resetPanels();
            // Panel 0 shows alignment with the keyboard up. Panel 1 shows colors and panel 2 shows
            // fonts, both with the keyboard hidden. Panel 3 only hides the keyboard, leaving every
            // panel closed after resetPanels.
            if (panelId == 0) {
                this.alignPanel.setVisibility(View.VISIBLE);
                KeyboardUtils.showKeyboard(inputText);
                this.alignCenterButton.setImageResource(R.mipmap.ic_menu_text_align_center_selected);
            } else if (panelId == 1) {
                KeyboardUtils.hideKeyboard(this, inputText);
                this.colorPanel.setVisibility(View.VISIBLE);
                this.alignRightButton.setImageResource(R.mipmap.ic_menu_text_align_right_selected);
            } else if (panelId == 2) {
                KeyboardUtils.hideKeyboard(this, inputText);
                this.fontPanel.setVisibility(View.VISIBLE);
                this.styleButton.setImageResource(R.mipmap.ic_menu_text_colors_selected);
            } else if (panelId == 3) {
                KeyboardUtils.hideKeyboard(this, inputText);
            }
        }
    }

    @Override
    public void onColorSelected(int position, int color) {
        // Stores the resource id, so getTextColor gives the presenter an id rather than a resolved
        // color.
        this.textColor = color;
        this.previewText.setTextColor(getResources().getColor(color));
        EditPageEvents.clickTextColor();
        EditPageEvents.textSetColor(presenter.isEditing() ? "EditText" : "AddText");
    }

    @Override
    public String getText() {
        // Trimmed, so text of only spaces comes back empty.
        return this.previewText.getText().toString().trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls the presenter's onShow during teardown, then clears Glide's app-wide memory cache.
        this.presenter.onShow();
        Glide.get(SlideshowApplication.getAppContext()).clearMemory();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The presenter's onHide runs each time the screen stops.
        this.presenter.onHide();
    }
}
