/*
 * Bottom sheet for browsing and searching GIPHY content and handing the chosen item to a Listener.
 * setupViews wires four tabs to parallel arrays of trending content, media types and grid column
 * counts; choosing a tab or running a search swaps the grid's content and shows a spinner that
 * contentDidUpdate hides again. onStart sizes the sheet to two thirds of the screen and opens it
 * expanded, and dismissal and selection are reported through the listener.
 */
package com.evvedor.slideshow.edit.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;

import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.ui.GiphyLoadingProvider;
import com.giphy.sdk.ui.pagination.GPHContent;
import com.giphy.sdk.ui.views.GPHGridCallback;
import com.giphy.sdk.ui.views.GiphyGridView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.view.TabBarView;

import tracking.ClickTracker;

public class GiphySheetDialog extends BottomSheetDialogFragment {

  /**
   * Public and also set through setListener; may be null, so each use checks it.
   */
  public Listener listener;
  private View rootView;
  private TabBarView tabBarView;
  private EditText searchField;
  private View searchButton;
  private GiphyGridView giphyGridView;
  private MediaType mediaType;
  
  private ProgressBar progressBar;

  /**
   * Searches and then hides the keyboard; the keyboard action path searches without hiding it.
   */
  View.OnClickListener searchClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      ClickTracker.trackClick(v);
      if (v.getId() == R.id.search_button) {
        performSearch();
        hideKeyboard(searchField, v.getContext());
      }
    }
  };

  private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
    // Search and Done both trigger a search; returning false leaves the event unconsumed for the
    // default handling.
    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
        performSearch();
      }
      return false;
    }
  };

  /**
   * Trims the typed text and ignores an empty result, so "  cat " searches "cat" while "   " does
   * nothing. The search uses the media type of the current tab and a PG-13 rating, and the spinner
   * stays visible until contentDidUpdate fires.
   */
  private void performSearch() {
    String query = searchField.getText().toString().trim();
    if (TextUtils.isEmpty(query)) return;
    progressBar.setVisibility(View.VISIBLE);
    giphyGridView.setContent(GPHContent.Companion.searchQuery(query, mediaType, RatingType.pg13));
  }

  public static void hideKeyboard(EditText editText, Context context) {
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
  }

  private void setupViews() {
    // These four arrays are indexed by tab position and must stay the same length; the tab count
    // comes from spanCounts, so tab_items needs at least four entries.
    final int[] spanCounts = {3, 3, 3, 5};
    final GPHContent[] contents = {
        GPHContent.Companion.getTrendingGifs(),
        GPHContent.Companion.getTrendingStickers(),
        GPHContent.Companion.getTrendingText(),
        GPHContent.Companion.getEmoji()
    };
    final String[] tabTitles = getResources().getStringArray(R.array.tab_items);
    final MediaType[] types = {
        MediaType.gif,
        MediaType.sticker,
        MediaType.text,
        MediaType.emoji
    };
    progressBar = (ProgressBar) rootView.findViewById(R.id.giphy_progress_bar);
    tabBarView = (TabBarView) rootView.findViewById(R.id.tab_bar_view);
    tabBarView.setAdapter(new TabBarView.TabAdapter() {

      @Override
      public void onFocusChanged(View view, boolean hasFocus) {

      }

      @Override
      public int getCount() {
        return spanCounts.length;
      }

      @Override
      public View getTabView(final int position, View convertView) {
        if(convertView == null) {
          // Reuses convertView when given, so the tab layout must inflate to a TextView for the
          // cast below.
          convertView = View.inflate(getContext(), R.layout.tab_view, null);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabTitles[position]);
        // Unselected tabs use the accent color; onTabSelected renders the same view in black.
        textView.setTextColor(getResources().getColor(R.color.colorAccent));

        return convertView;
      }

      @Override
      public View onTabSelected(int position, View convertView) {
        if (convertView == null) {
          convertView = View.inflate(getContext(), R.layout.tab_view, null);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabTitles[position]);
        textView.setTextColor(getResources().getColor(R.color.black));
        return convertView;
      }
    });
    tabBarView.setOnItemSelectedListener(new TabBarView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(int position) {
        progressBar.setVisibility(View.VISIBLE);
        // mediaType is kept so later searches stay within the selected tab's type.
        mediaType = types[tabBarView.getCurrentPosition()];
        // Emoji use five columns, every other tab three.
        giphyGridView.setSpanCount(spanCounts[position]);
        giphyGridView.setContent(contents[position]);
      }
    });
    searchField = (EditText) rootView.findViewById(R.id.search_field);
    searchField.setOnEditorActionListener(editorActionListener);
    searchButton = rootView.findViewById(R.id.search_button);
    searchButton.setOnClickListener(searchClickListener);

    giphyGridView = (GiphyGridView) rootView.findViewById(R.id.giphy_grid_view);
    giphyGridView.setCallback(new GPHGridCallback() {
      @Override
      public void didSelectMedia(Media media) {
        if (listener != null) listener.onMediaSelected(media);
      }
      @Override
      public void contentDidUpdate(int mediaCount) {
          // Hides the spinner shown by a tab change or search once new content arrives.
          progressBar.setVisibility(View.GONE);
      }
    });
    final String[] loadingColors = getResources().getStringArray(R.array.loading_bg_colors);
    giphyGridView.setGiphyLoadingProvider(new GiphyLoadingProvider() {
      @Override
      public Drawable getLoadingDrawable(int index) {
        ColorDrawable drawable = new ColorDrawable();
        // The modulo cycles through the configured colors: with three colors, index 4 uses
        // colors[1]. Each string must parse with Color.parseColor, which throws
        // IllegalArgumentException otherwise.
        drawable.setColor(Color.parseColor(loadingColors[index % loadingColors.length]));
        return drawable;
      }
    });
    giphyGridView.setShowCheckeredBackground(false);
    giphyGridView.setShowViewOnGiphy(false);

    // Runs last, after the grid and its callbacks are in place, and selects the trending GIFs tab.
    tabBarView.selectItem(0);
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    // Returns a plain BottomSheetDialog; its window is adjusted later in onStart.
    return new BottomSheetDialog(getContext());
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.giphy_sheet_dialog, container, false);
    // setupViews reads views from rootView, so rootView must be assigned first.
    setupViews();
    return rootView;
  }

  /**
   * Sizing is done here, after the dialog has been created. Example: a 1920-pixel screen gives
   * 1920 - 640 = 1280 pixels for both height and peek height, and the sheet opens expanded.
   */
  @Override
  public void onStart() {
    super.onStart();

    BottomSheetDialog sheetDialog = (BottomSheetDialog) getDialog();
    // A ColorDrawable with color 0 is fully transparent, so the layout's own background shows
    // through.
    sheetDialog.getWindow().findViewById(R.id.design_bottom_sheet)
        .setBackgroundDrawable(new ColorDrawable(0));

    FrameLayout layout = (FrameLayout) sheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
    if (layout != null) {
      CoordinatorLayout.LayoutParams layoutParams =
          (CoordinatorLayout.LayoutParams) layout.getLayoutParams();
      layoutParams.height = computeHeight();
      layout.setLayoutParams(layoutParams);
      BottomSheetBehavior behavior = BottomSheetBehavior.from(layout);
      behavior.setPeekHeight(computeHeight());
      behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
    // Set again on each onStart; it reports every dismissal to the listener if one is set.
    sheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override public void onDismiss(DialogInterface dialog) {
        if (listener != null) listener.onDismiss();
      }
    });
  }

  @Override
  public void show(@NonNull FragmentManager manager, @Nullable String tag) {
    // Queues removal of this fragment from the manager before show() adds it again with the given
    // tag.
    manager.beginTransaction().remove(this).commit();
    super.show(manager, tag);
  }

  /**
   * Two thirds of the screen height with integer division: 1000 pixels gives 1000 - 333 = 667.
   */
  protected int computeHeight() {
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    int screenHeight = displayMetrics.heightPixels;
    int paddingTop = screenHeight / 3;
    return screenHeight - paddingTop;
  }

  public interface Listener {
    void onMediaSelected(Media media);

    void onDismiss();
  }
}
