/*
 * Builds the bottom edit menu of the video editor: a horizontal option list picks a page in a
 * pager and, for some positions, opens a popup or dialog on top. Option 1 opens the effect popup,
 * 2 the GIF picker, 3 the music popup and 4 the text popup. When any of these closes, the list and
 * pager go back to the adapter's previous position. A GIF picked in the dialog is downloaded
 * behind a progress dialog, then handed on through a holder post. The popups' show callbacks
 * re-post the selected frame or effect from the shared EditDataHolder lists.
 */
package com.evvedor.slideshow.edit;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.edit.adapter.ImageOptionAdapter;
import app.edit.adapter.SmallMenuPagerAdapter;

import analytics.EditPageEvents;

import callback.PopupCallback;

import app.util.CollectionUtils;

import com.giphy.sdk.core.models.Media;
import com.lxj.xpopup.core.BasePopupView;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.base.fragment.BaseFragment;
import com.evvedor.slideshow.edit.bean.Frame;
import com.evvedor.slideshow.edit.bean.GiphyTransfer;
import com.evvedor.slideshow.edit.bean.SvgaBean;
import com.evvedor.slideshow.edit.view.EditMenuViewPager;
import com.evvedor.slideshow.edit.view.EffectPop;
import com.evvedor.slideshow.edit.view.GiphySheetDialog;
import com.evvedor.slideshow.edit.view.MusicPop;
import com.evvedor.slideshow.edit.view.TextPop;
import com.evvedor.slideshow.view.NormaProgressDialog;

import slideshow.edit.callback.EffectDataHolder;

import data.EditDataHolder;

import app.media.GifDownloader;

import holder.FrameHolder;
import holder.GiphySecondHolder;
import holder.StringSinkHolder;

import java.util.List;

import popup.PopupManager;

import app.util2.MediaDirs;
import app.util2.ToastUtils2;

/**
 * Acts as the option list's selection listener, so every tap on the horizontal menu arrives in
 * onItemSelected.
 */
public class EditVideoMenuFragment extends BaseFragment implements ImageOptionAdapter.OnItemSelectedListener {

    private RecyclerView recyclerView;

    private ImageOptionAdapter optionAdapter;

    /**
     * Created lazily by showGiphyDialog and set back to null by dismissGiphyDialog, so the next
     * opening builds a new dialog.
     */
    private GiphySheetDialog giphyDialog;
    /**
     * Created on the first showProgress call and reused after that, so its cancelable flag is the
     * one passed on that first call.
     */
    private ProgressDialog progressDialog;

    private EditMenuViewPager viewPager;
    private SmallMenuPagerAdapter pagerAdapter;

    /**
     * Kept across openings because its popup is built with isDestroyOnDismiss(false), so later
     * openings just show the same instance again.
     */
    private EffectPop effectPop;

    private int tabIndex = 0;


    /**
     * Builds a new text popup on every call; isDestroyOnDismiss(true) discards it when it closes.
     */
    private void showTextPop() {
        TextPop textPop = new TextPop(getActivity());
        // The popup has no shadow and can be dragged. Back and outside touches do not close it, so
        // the soft keyboard is not opened automatically and closing is left to the popup itself.
        com.lxj.xpopup.XPopup.Builder builder = new PopupManager.PopupBuilder(getActivity())
                .isDestroyOnDismiss(true)
                .autoOpenSoftInput(false)
                .hasShadowBg(false)
                .enableDrag(true).dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .isViewMode(true)
                .setPopupCallback(new PopupCallback() {
                    // Each time the popup appears, the frame flagged as selected in the shared
                    // list is posted again. With a null or empty list, or no selected frame,
                    // nothing is posted.
                    @Override
                    public void onShow(BasePopupView popupView) {
                        super.onShow(popupView);
                        // Re-apply the currently selected frame
                        List<Frame.Frames> frames = EditDataHolder.frames;
                        if (!CollectionUtils.isListEmpty(frames)) {
                            for (int i = 0; i < frames.size(); i++) {
                                if (frames.get(i).isSelected()) {
                                    FrameHolder frameHolder = new FrameHolder();
                                    frameHolder.setFrames(frames.get(i));
                                    frameHolder.post();
                                    // Only the first selected frame is posted.
                                    break;
                                }
                            }
                        }
                    }

                    // Closing the popup returns the menu to the option that was active before this
                    // one was tapped.
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);
                        restoreMenuPosition();
                    }
                });
        builder.asCustom(textPop).show();
    }

    /**
     * Sets the listener on every call, so a reused dialog always reports to this fragment. The
     * dialog is shown under the child fragment manager and tagged with GiphyFragment's class name.
     */
    private void showGiphyDialog() {
        if (giphyDialog == null) {
            giphyDialog = new GiphySheetDialog();
        }
        giphyDialog.setListener(new GiphySheetDialog.Listener() {
            @Override
            public void onMediaSelected(Media media) {
                // The download is started before the dialog is dismissed, so the progress dialog
                // goes up while the picker is closing.
                downloadGif(media);
                dismissGiphyDialog();
            }

            @Override
            public void onDismiss() {
                // The dialog's own dismissal also restores the previous menu position.
                restoreMenuPosition();
            }
        });
        giphyDialog.show(getChildFragmentManager(), GiphyFragment.class.getName());
    }

    private void dismissGiphyDialog() {
        if (giphyDialog != null) {
            giphyDialog.dismiss();
            giphyDialog = null;
        }
    }

    private void initViews() {
        setupViews();
        onViewsReady();
    }

    /**
     * Runs from onViewCreated, which is the point from which getView() returns the inflated layout
     * used by both lookups.
     */
    private void setupViews() {
        recyclerView = getView().findViewById(R.id.rc_option_list);
        // The option list scrolls horizontally and is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        optionAdapter = new ImageOptionAdapter(getActivity(), this);
        recyclerView.setAdapter(optionAdapter);

        pagerAdapter = new SmallMenuPagerAdapter(getChildFragmentManager());
        viewPager = getView().findViewById(R.id.vp_bottom);
        // The offscreen limit equals the page count, so every menu page can stay loaded while the
        // user switches between options.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);
    }

    private void onViewsReady() {
    }

    public static EditVideoMenuFragment newInstance() {
        return new EditVideoMenuFragment();
    }

    /**
     * On the first call this builds the effect popup with its callbacks; on later calls it only
     * shows the kept instance again.
     */
    private void showEffectPop() {
        if (effectPop == null) {
            effectPop = new EffectPop(getActivity());
            com.lxj.xpopup.XPopup.Builder builder = new PopupManager.PopupBuilder(getActivity())
                    .isDestroyOnDismiss(false)
                    .hasShadowBg(false)
                    .enableDrag(true).dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .isViewMode(true)
                    .setPopupCallback(new PopupCallback() {
                        // Re-posts whichever effect is flagged as selected in
                        // EditDataHolder.effects through an EffectDataHolder, stopping at the
                        // first match. A null or empty list posts nothing.
                        @Override
                        public void onShow(BasePopupView popupView) {
                            super.onShow(popupView);
                            // Re-apply the currently selected effect
                            List<SvgaBean.EffectData> effects = EditDataHolder.effects;
                            if (!CollectionUtils.isListEmpty(effects)) {
                                for (int i = 0; i < effects.size(); i++) {
                                    if (effects.get(i).isSelected()) {
                                        EffectDataHolder effectDataHolder = new EffectDataHolder();
                                        effectDataHolder.setEffectData(effects.get(i));
                                        effectDataHolder.post();
                                        break;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            super.onDismiss(popupView);
                            restoreMenuPosition();
                        }
                    });
            builder.asCustom(effectPop).show();
        } else {
            effectPop.show();
        }
    }

    /**
     * Builds a new music popup on every call. Its show callback re-posts the selected frame the
     * same way the text popup does.
     */
    private void showMusicPop() {
        MusicPop musicPop = new MusicPop(getActivity());
        com.lxj.xpopup.XPopup.Builder builder = new PopupManager.PopupBuilder(getActivity())
                .isDestroyOnDismiss(true)
                .hasShadowBg(false)
                .enableDrag(true).dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .isViewMode(true)
                .setPopupCallback(new PopupCallback() {
                    @Override
                    public void onShow(BasePopupView popupView) {
                        super.onShow(popupView);
                        // Re-apply the currently selected frame
                        List<Frame.Frames> frames = EditDataHolder.frames;
                        if (!CollectionUtils.isListEmpty(frames)) {
                            for (int i = 0; i < frames.size(); i++) {
                                if (frames.get(i).isSelected()) {
                                    FrameHolder frameHolder = new FrameHolder();
                                    frameHolder.setFrames(frames.get(i));
                                    frameHolder.post();
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);
                        restoreMenuPosition();
                    }
                });
        builder.asCustom(musicPop).show();
    }

    /**
     * Positions 1 and 2 return early. Positions 3 and 4 each open their popup, and any other
     * position only gets the page change done by the caller.
     */
    private void handleMenuSelection(int position) {
        if (position == 2) {
            showGiphyDialog();
            // Besides opening the picker, a "pauseMusic" string is posted through a
            // StringSinkHolder, and the GIF click is recorded for analytics.
            StringSinkHolder holder = new StringSinkHolder();
            holder.setValue("pauseMusic");
            holder.post();
            EditPageEvents.clickGiphy();
            return;
        }
        if (position == 1) {
            showEffectPop();
            return;
        }
        if (position == 3) {
            showMusicPop();
        }
        if (position == 4) {
            showTextPop();
        }
    }

    /**
     * The pager is moved to the tapped position both before and after the popup or dialog for that
     * position is opened.
     */
    @Override
    public void onItemSelected(int position) {
        viewPager.setCurrentItem(position);
        handleMenuSelection(position);
        viewPager.setCurrentItem(position);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_video_menu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Always shows a non-cancelable progress dialog. The GIF's original-size URL is downloaded
     * into the pictures download folder as the media id plus ".gif"; for example, media id "abc"
     * is saved as "<folder>/abc.gif".
     */
    public void downloadGif(Media media) {
        showProgress(false);
        String gifUrl = media.getImages().getOriginal().getGifUrl();
        final String downloadFolder;
        downloadFolder = MediaDirs.getPicturesDownloadDir();
        final String fileName = media.getId() + ".gif";

        GifDownloader.getInstance().download(gifUrl, downloadFolder, fileName, new GifDownloader.DownloadListener() {

            @Override
            public void onProgress(int progress) {
                // Progress is only printed to standard output as a percentage.
                System.out.println("\u4e0b\u8f7d\u4e2d...===" + progress + "%");
            }

            @Override
            public void onSuccess() {
                // Skips all UI work once the fragment is no longer attached to an activity.
                if (getActivity() == null) {
                    return;
                }
                // The listener may be called off the main thread, so the progress dialog is
                // dismissed through runOnUiThread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                });

                // Hand the downloaded GIF to the editor after a short delay
                Handler handler = new Handler(Looper.getMainLooper());
                // After 300 ms on the main looper, a GiphyTransfer is posted through
                // GiphySecondHolder. It carries the saved file path, start 0, end 100 and an id
                // made from the current time in milliseconds, so two GIFs added in the same
                // millisecond would share an id.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GiphyTransfer giphy = new GiphyTransfer();
                        giphy.setId(System.currentTimeMillis() + "");
                        giphy.setGiphyFilePath(downloadFolder + "/" + fileName);
                        giphy.setStart(0);
                        giphy.setEnd(100);
                        GiphySecondHolder giphySecondHolder = new GiphySecondHolder();
                        giphySecondHolder.setGiphy(giphy);
                        giphySecondHolder.post();
                    }
                }, 300);
            }

            // On failure, a network error toast is shown and the progress dialog is closed on the
            // UI thread.
            @Override
            public void onError() {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils2.showToast(getActivity().getString(R.string.network_error));
                        dismissProgress();
                    }
                });
            }
        });
    }

    /**
     * Safe to call repeatedly: it does nothing when the dialog was never created or is already
     * hidden.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Moves both the pager and the list highlight back to the adapter's previousPosition. It is
     * called from every popup and dialog dismiss callback so the tapped option does not stay
     * highlighted.
     */
    public void restoreMenuPosition() {
        viewPager.setCurrentItem(optionAdapter.previousPosition);
        optionAdapter.setSelectedPosition(optionAdapter.previousPosition);
    }

    /**
     * Creates the dialog with the dark alert theme on first use. The cancelable argument is
     * ignored on later calls because the existing dialog is reused.
     */
    public void showProgress(boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new NormaProgressDialog(getActivity(), R.style.DarkAlertDialogTheme);
            progressDialog.setCancelable(cancelable);
        }
        progressDialog.show();
    }
}
