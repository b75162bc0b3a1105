/*
 * Lets the user pick a GIF from a bottom sheet, shows a still of its first frame, and edits the
 * GIF's start and end with a range seek bar. Button clicks go to GiphyPresenter by view id, a
 * chosen sheet item goes to presenter.downloadGif, and EventBus events bring the GIF's data in.
 * The transfer field is the shared state: bus events replace it, and the seek bar writes start and
 * end into it and posts it back on the bus. initViews runs from onActivityCreated and must come
 * before any handler or callback, since they all use the views it binds.
 */
package com.evvedor.slideshow.edit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.giphy.sdk.core.models.Media;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.edit.bean.GiphyTransfer;
import com.evvedor.slideshow.edit.view.GiphySheetDialog;
import com.evvedor.slideshow.edit.view.RangeSeekBar;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import pl.droidsonroids.gif.GifDrawable;

import slideshow.edit.callback.ResultView;

import holder.GiphyHolder;
import holder.GiphyAltHolder;
import holder.GiphySecondHolder;
import holder.StringHolderC;
import holder.EmptyHolderT;
import holder.TextOverlayHolder;
import holder.BooleanHolder;

import app.slideshow.preview.GiphyPresenter;

import tracking.ClickTracker;

public class GiphyFragment extends MenuFragment implements ResultView {

    private ImageView gifPreview;
    private GiphyPresenter presenter;
    private View previewLayout;
    private RangeSeekBar rangeSeekBar;
    /**
     * Set only by onGiphyActiveEvent and onGiphyEvent. The seek bar listener writes into it with
     * no null check, so one of those events must arrive before the range is moved.
     */
    private GiphyTransfer transfer;
    private View chooseButton;
    /**
     * Held so showSheet can reuse one dialog and dismissSheet can close it; null when none is
     * held.
     */
    private GiphySheetDialog sheetDialog;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            presenter.onMenuClick(v.getId());
        }
    };

    /**
     * dismissAllowingStateLoss lets this run from onStop, after state may already be saved.
     * Nulling the field makes the next showSheet build a fresh dialog.
     */
    private void dismissSheet() {
        if (sheetDialog != null) {
            sheetDialog.dismissAllowingStateLoss();
            sheetDialog = null;
        }
    }

    private void initViews() {
        presenter = new GiphyPresenter(this);

        gifPreview = getView().findViewById(R.id.giphyPreview);
        previewLayout = getView().findViewById(R.id.giphyPreviewLayout);
        chooseButton = getView().findViewById(R.id.giphyChooseBtn);
        chooseButton.setOnClickListener(clickListener);

        rangeSeekBar = getView().findViewById(R.id.giphyRangeSeekBar);
        // Placeholder range until showGiphyRange sets the GIF's own start and end.
        rangeSeekBar.setRange(0, 100);
        rangeSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max) {
                // The casts truncate, so a thumb at 42.9 stores 42. A new GiphyHolder then carries
                // the updated transfer out on the bus.
                transfer.setStart((int) min);
                transfer.setEnd((int) max);
                GiphyHolder giphyHolder = new GiphyHolder();
                giphyHolder.setGiphy(transfer);
                giphyHolder.post();
            }

            @Override
            public void onRangeChanged(RangeSeekBar view, RangeSeekBar.SeekBarThumb thumb, int thumbIndex, float min, float max) {
            }
        });
        // Paired with the unregister in onDestroyView. It is called after the views are
        // bound, so handlers always find them set.
        EventBus.getDefault().register(this);
    }

    public static GiphyFragment newInstance() {
        return new GiphyFragment();
    }

    @Override
    public void showGiphyRange(int start, int end) {
        // Swaps the choose button for the preview panel; resetPreview does the reverse.
        rangeSeekBar.setRange(start, end);
        previewLayout.setVisibility(View.VISIBLE);
        chooseButton.setVisibility(View.GONE);
    }

    @Override
    public void showSheet() {
        if (sheetDialog == null) {
            sheetDialog = new GiphySheetDialog();
        }
        sheetDialog.setListener(new GiphySheetDialog.Listener() {
            @Override
            public void onMediaSelected(Media media) {
                presenter.downloadGif(media);
                // The download is handed to the presenter before the sheet is closed.
                dismissSheet();
            }

            @Override
            public void onDismiss() {
            }
        });
        // The child fragment manager ties the sheet to this fragment; the class name is the tag.
        sheetDialog.show(getChildFragmentManager(), GiphyFragment.class.getName());
    }

    @Override
    public void showGifPreview(String path) {
        // Only the first frame is shown, as a still. If the file can't be read, the preview is
        // cleared so no earlier image stays.
        try {
            GifDrawable gifFromFile = new GifDrawable(new File(path));
            Bitmap firstFrame = gifFromFile.seekToFrameAndGet(0);
            gifPreview.setImageBitmap(firstFrame);
        } catch (Exception e) {
            gifPreview.setImageDrawable(null);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBoxShowEvent(BooleanHolder holder) {
        // Only a disabled flag resets the preview; an enabled one changes nothing.
        if (!holder.isEnabled()) {
            resetPreview();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_giphy, container, false);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiphyActiveEvent(GiphyAltHolder giphyAltHolder) {
        transfer = giphyAltHolder.getGiphy();
        // Restores an existing GIF: the range first, then the first-frame still from its file
        // path.
        showGiphyRange(transfer.getStart(), transfer.getEnd());
        showGifPreview(transfer.getGiphyFilePath());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiphyEvent(GiphySecondHolder secondHolder) {
        // Stored before the presenter call, so later seek bar moves edit this GIF.
        transfer = secondHolder.getGiphy();
        presenter.onGifEvent(secondHolder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiphyMoveEvent(TextOverlayHolder textOverlayHolder) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiphyRemoveEvent(StringHolderC holder) {
        resetPreview();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiphySheetDialogEvent(EmptyHolderT holder) {
        // With no activity attached the sheet can't be shown, so the event is dropped.
        if (getActivity() == null) {
            return;
        }
        showSheet();
    }

    @Override
    public void onStop() {
        // Closes any open sheet when the fragment stops.
        dismissSheet();
        super.onStop();
    }

    @Override
    public int getMenuId() {
        return 2131231068;
    }

    public void resetPreview() {
        // Only visibility changes here; transfer and the seek bar keep their values.
        previewLayout.setVisibility(View.GONE);
        chooseButton.setVisibility(View.VISIBLE);
    }
}
