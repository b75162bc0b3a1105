/*
 * Presents a bottom sheet for browsing and searching GIPHY content in a GiphyGridView, with a tab
 * bar that switches between trending GIFs, stickers, text and emoji. onCreateView inflates the
 * layout and calls setupViews, which wires the tabs, the search field, the grid callback and the
 * loading placeholders, then selects the first tab. Choosing a tab or running a search shows the
 * progress bar, and the grid's contentDidUpdate callback hides it again. The media type of the
 * current tab is reused for searches. A tapped item goes to the OnGifSelectedListener if one is
 * set. onStart makes the sheet frame transparent and expands the sheet to about two thirds of the
 * screen height.
 */
package com.evvedor.slideshow.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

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

import tracking.ClickTracker;

public class GiphySheetDialog extends BottomSheetDialogFragment {
    /**
     * Can also be set through setGifSelectedListener; while it is null, selections are ignored.
     */
    public OnGifSelectedListener gifSelectedListener;
   private View rootView;
   private TabBarView tabBarView;
   private EditText searchEditText;
   private View searchButton;
   private ProgressBar progressBar;
   private GiphyGridView giphyGridView;
   private MediaType mediaType;
    /**
     * Handles only the search button's id, the same view this listener is attached to in
     * setupViews.
     */
    View. OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.track( v);
            int id = v.getId();
            if (id == 2131362043) {
                search();
            }
        }
    };

    private void setupViews() {
        // The four arrays are parallel and indexed by tab position: index 0 is trending GIFs in 3
        // columns, index 3 is emoji in 5. The tab count comes from spanCounts.length, so the
        // tab-name resource array needs at least four entries.
        final int[] spanCounts = { 3, 3, 3, 5 };
        GPHContent[] gphMedias = { GPHContent.Companion.getTrendingGifs(), GPHContent.Companion.getTrendingStickers(),
                GPHContent.Companion.getTrendingText(), GPHContent.Companion.getEmoji() };
        final String[] tabNames = getResources().getStringArray(2130903056);
        final MediaType[] mediaTypes = { MediaType.gif, MediaType.sticker, MediaType.text, MediaType.emoji };
        progressBar = rootView.findViewById(2131362704);
        tabBarView = rootView.findViewById(2131362922);
        tabBarView.setAdapter(new TabBarView.TabAdapter() {
            @Override
            public int getCount() {
                return spanCounts.length;
            }

            @Override
            public View getTabView(int position, View convertView) {
                // getTabView and onTabSelected build the same text view and differ only in text
                // color, which marks the selected tab.
                if (convertView == null) {
                    convertView = View.inflate(getContext(), 2131558598, null);
                }
                TextView textView = (TextView) convertView;
                textView.setText(tabNames[position]);
                textView.setTextColor(getResources().getColor(2131099929));
                return convertView;
            }

            @Override
            public View onTabSelected(int position, View convertView) {
                if (convertView == null) {
                    convertView = View.inflate(getContext(), 2131558598, null);
                }
                TextView textView = (TextView) convertView;
                textView.setText(tabNames[position]);
                textView.setTextColor(getResources().getColor(2131099930));
                return convertView;
            }

            @Override
            public void onFocusChanged(View convertView, boolean hasFocus) {

            }
        });
        tabBarView.setOnItemSelectedListener(new TabBarView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                progressBar.setVisibility(View.VISIBLE);
                // mediaType is stored so that a later search stays within the same kind of content
                // as the open tab.
                mediaType = mediaTypes[tabBarView.getCurrentPosition()];
                giphyGridView.setSpanCount(spanCounts[position]);
                giphyGridView.setContent(gphMedias[position]);
            }
        });
        searchEditText = rootView.findViewById(2131362203);
        searchEditText.setOnEditorActionListener(editorActionListener);
        searchButton = rootView.findViewById(2131362043);
        searchButton.setOnClickListener(searchClickListener);

        // The tab listener above dereferences giphyGridView, so no tab may be selected before this
        // assignment; that is why the first tab is selected only at the end of this method.
        giphyGridView = rootView.findViewById(2131362295);
        giphyGridView.setCallback(new GPHGridCallback() {
            @Override
            public void didSelectMedia(Media media) {
                if (gifSelectedListener != null) {
                    gifSelectedListener.onGifSelected(media);
                }
            }

            @Override
            public void contentDidUpdate(int resultCount) {
                // Runs on every update, including one with zero results, so the progress bar never
                // stays visible after content arrives.
                progressBar.setVisibility(View.GONE);
            }
        });
        final String[] colorArray = getResources().getStringArray(2130903051);
        giphyGridView.setGiphyLoadingProvider(new GiphyLoadingProvider() {
            @Override
            public Drawable getLoadingDrawable(int position) {
                ColorDrawable placeholder = new ColorDrawable();
                // Placeholder colors cycle through the resource array by position: with 4 colors,
                // position 6 uses index 2. A malformed color string makes Color.parseColor throw.
                placeholder.setColor(Color.parseColor(colorArray[position % colorArray.length]));
                return placeholder;
            }
        });
        giphyGridView.setShowCheckeredBackground(false);
        giphyGridView.setShowViewOnGiphy(false);
        tabBarView.selectItem(0);
    }

    private void search() {
        // Input that is empty after trimming is ignored, so no request is made and the progress
        // bar stays hidden. Searches use the current tab's media type and a pg13 rating.
        String text = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        giphyGridView.setContent(GPHContent.Companion.searchQuery(text, mediaType, RatingType.pg13));
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
            }
            // Returning false does not consume the action, so the editor still applies its default
            // handling, even after a search.
            return false;
        }
    };

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A BottomSheetDialog is required here because onStart casts getDialog() to that type.
        return new BottomSheetDialog(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(2131558536, container, false);
        setupViews();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog window and its sheet views exist only once the dialog
        // is created. The sheet container is looked up twice: once to make its frame background
        // transparent, and once through the delegate to size it.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        View contentFrame = dialog.getWindow().findViewById(2131362134);
        contentFrame.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FrameLayout bottomSheet = dialog.getDelegate().findViewById(2131362134);
        if (bottomSheet != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            // Height and peek height are both set to getSheetHeight, and the state is forced to
            // expanded, so the sheet opens at full size instead of a partial peek.
            layoutParams.height = getSheetHeight();
            bottomSheet.setLayoutParams(layoutParams);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setPeekHeight(getSheetHeight());
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    protected int getSheetHeight() {
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Integer division gives roughly two thirds: 2400 px gives 2400 - 800 = 1600, and 1000
        // gives 1000 - 333 = 667.
        return screenHeight - screenHeight / 3;
    }

    public interface OnGifSelectedListener {
        void onGifSelected(Media media);
    }

    public void setGifSelectedListener(OnGifSelectedListener gifSelectedListener) {
        this.gifSelectedListener = gifSelectedListener;
    }
}
