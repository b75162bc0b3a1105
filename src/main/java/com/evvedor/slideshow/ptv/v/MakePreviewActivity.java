/*
 * Runs the template preview screen. It plays an SVGA animation of the chosen photos, stacks text,
 * emoticon and GIF sticker layers on top of it, and passes clicks, keys, lifecycle calls and
 * EventBus events to a PreviewPresenter. onCreate binds the views, and init then builds the views
 * and fragments before it creates the presenter, which reads the launching Intent and calls back
 * through the PreviewView methods. Playback state lives in currentPosition: onStep writes it,
 * onFinished resets it to 0, and the play and pause paths step the animation to it while asking
 * the presenter to play, resume or pause music. Export progress is shown in a RecordDialog that
 * the presenter opens, updates and closes.
 */
package com.evvedor.slideshow.ptv.v;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import analytics.MusicVideoEvents;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.lxj.xpopup.core.BasePopupView;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.ad.ad.AdPlaceType;
import com.evvedor.slideshow.base.activity.BaseActivity;
import com.evvedor.slideshow.edit.view.EmoticonStickerItemView;
import com.evvedor.slideshow.edit.view.EmoticonStickerView;
import com.evvedor.slideshow.edit.view.GiphyStickerView;
import com.evvedor.slideshow.edit.view.RecordDialog;
import com.evvedor.slideshow.edit.view.TextStickerView;
import com.evvedor.slideshow.photo.bean.Photo;
import com.evvedor.slideshow.ptv.m.bean.TemplateApiEntity;
import com.evvedor.slideshow.view.GiphyStickerItemView;
import com.evvedor.slideshow.view.RoundImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.vt.lib.adcenter.AdCenterManager;

import config.AppConfig;

import contract.PreviewView;

import app.events.EventBusHelper;

import holder.EffectHolder;
import holder.EmoticonHolder;
import holder.GiphyAltHolder;
import holder.GiphyHolder;
import holder.GiphySecondHolder;
import holder.LabeledTimingHolder;
import holder.MusicStateHolder;
import holder.SecondEmoticonHolder;
import holder.SelectedMusicStateHolder;
import holder.StringHolder;
import holder.StringHolderC;
import holder.StringSinkHolder;
import holder.StringValueCarrier;
import holder.StringValueWrapper;
import holder.TextOverlayHolder;
import holder.TextTransferAltHolder;
import holder.TextTransferHolder;

import java.util.ArrayList;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import events.ColorChangeEvent;
import events.MenuToggleEvent;
import events.TextRangeEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import app.preview2.PreviewPresenter;

import app.util2.EditorSession;
import app.util2.ErrorLogger;
import app.util2.Log2;
import app.util2.ToastUtils2;

public class MakePreviewActivity extends BaseActivity implements PreviewView {

    @BindView(R.id.mPlayLayout)
    RelativeLayout mPlayLayout;
    @BindView(R.id.mPlayBtn)
    ImageView mPlayBtn;
    @BindView(R.id.centerIV)
    RoundImageView mCenterIV;
    @BindView(R.id.svgaImageView)
    SVGAImageView mSVGAImageView;
    @BindView(R.id.mSaveLayout)
    RelativeLayout mSaveLayout;
    @BindView(R.id.mSaveTV)
    TextView mSaveTV;
    @BindView(R.id.progress_bar)
    ZzHorizontalProgressBar mProgressBar;
    @BindView(R.id.mLoadingLL)
    LinearLayout mLoadingLL;
    @BindView(R.id.mPlayProgressBar)
    ProgressBar mPlayProgressBar;
    @BindView(R.id.textStickerView)
    TextStickerView mTextStickerView;
    @BindView(R.id.emoticonStickerView)
    EmoticonStickerView mEmoticonStickerView;
    @BindView(R.id.giphyStickerView)
    GiphyStickerView mGiphyStickerView;
    /**
     * Created in initPresenter once initViews has run, and used by the click, key, lifecycle and
     * event handlers below.
     */
    private PreviewPresenter presenter;
    /**
     * Holds the last frame index reported by onStep, and is reset to 0 when the animation
     * finishes. Resuming and pausing step to this frame, and togglePlayback checks it for 0 to
     * choose between playMusic and resumeMusic.
     */
    private int currentPosition;
    /**
     * Holds a new dialog on each showRecordDialog call and stays null until the first one, so the
     * update, dismiss and hide paths all check for null first.
     */
    private RecordDialog recordDialog;
    /**
     * Passed unchanged to presenter.onPopupClick on every click.
     */
    private BasePopupView popupView;
    @BindView(R.id.saveButton)
    TextView mSaveBotton;
    @BindView(R.id.edit_color_menu)
    View colorMenuLayout;
    @BindView(R.id.ad_layout_temp)
    LinearLayout mNativeadLayout;

    /**
     * The views, the disabled save button and both menu fragments are set up before the presenter
     * exists, so PreviewView callbacks made during initData find the layout ready.
     */
    private void init() {
        initViews();
        initPresenter();
    }

    private void initPresenter() {
        presenter = new PreviewPresenter(this, getIntent());
        presenter.initData(getIntent());
    }

    private void initViews() {
        // Subscribes this activity to the @Subscribe handlers below; onDestroy calls removeSticky
        // on the same helper.
        EventBusHelper.registerIfAbsent(this);
        mLoadingLL.setVisibility(View.VISIBLE);
        // Save stays disabled until onSvgaInitComplete or dismissRecordDialog turns it back on.
        mSaveLayout.setEnabled(false);
        addFragment(R.id.edit_menu, EditMenuFragmentTemplate.newInstance(), "EDIT_MENU_FRAGMENT");
        addFragment(R.id.edit_color_menu, EditColorMenuFragment.newInstance(), "EDIT_COLOR_MENU_FRAGMENT");
        // The native ad is loaded unless vipStatus equals "yes".
        if (!AppConfig.vipStatus.equals("yes")) {
            AdCenterManager.getInstance().loadNativeAd(AdPlaceType.VIDEOTEMPLATE_PREVIEW.getType(), mNativeadLayout);
        }
    }


    /**
     * Walks the GIF sticker layer and then the emoticon layer and turns off the help box on each
     * GiphyStickerItemView and EmoticonStickerItemView, including the one whose tag matches,
     * because both branches do the same thing.
     */
    private void hideGiphyAndEmoticonHelpBoxes(String tag) {
        int childCount = mGiphyStickerView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = mGiphyStickerView.getChildAt(i);
                // The instanceof check skips the GifImageView siblings that addGiphyViews puts in
                // the same layer.
                if (child instanceof GiphyStickerItemView) {
                    GiphyStickerItemView view = (GiphyStickerItemView) child;
                    if ((String) view.getTag() != tag) {
                        view.setShowHelpBox(false);
                    } else {
                        view.setShowHelpBox(false);
                    }
                }
            }
        }
        int emoticonCount = mEmoticonStickerView.getChildCount();
        if (emoticonCount > 0) {
            for (int i = 0; i < emoticonCount; i++) {
                View child = mEmoticonStickerView.getChildAt(i);
                if (child instanceof EmoticonStickerItemView) {
                    EmoticonStickerItemView emoticonItemView = (EmoticonStickerItemView) child;
                    if ((String) emoticonItemView.getTag() != tag) {
                        emoticonItemView.setShowHelpBox(false);
                    } else {
                        emoticonItemView.setShowHelpBox(false);
                    }
                }
            }
        }
    }


    /**
     * Does the same as the GIF version for the text layer and the emoticon layer. Both branches
     * clear the help box, so every text and emoticon item ends up without one.
     */
    private void hideTextAndEmoticonHelpBoxes(String tag) {
        int childCount = mTextStickerView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = mTextStickerView.getChildAt(i);
                if (child instanceof com.evvedor.slideshow.edit.view.TextStickerItemView) {
                    com.evvedor.slideshow.edit.view.TextStickerItemView textStickerItemView = (com.evvedor.slideshow.edit.view.TextStickerItemView) child;
                    if (!((String) textStickerItemView.getTag()).equals(tag)) {
                        textStickerItemView.setShowHelpBox(false);
                    } else {
                        textStickerItemView.setShowHelpBox(false);
                    }
                }
            }
        }
        int emoticonCount = mEmoticonStickerView.getChildCount();
        if (emoticonCount > 0) {
            for (int i = 0; i < emoticonCount; i++) {
                View child = mEmoticonStickerView.getChildAt(i);
                if (child instanceof EmoticonStickerItemView) {
                    EmoticonStickerItemView emoticonItemView = (EmoticonStickerItemView) child;
                    if (!((String) emoticonItemView.getTag()).equals(tag)) {
                        emoticonItemView.setShowHelpBox(false);
                    } else {
                        emoticonItemView.setShowHelpBox(false);
                    }
                }
            }
        }
    }


    /**
     * Posts to the main looper 10 ms later. currentPosition is read when the Runnable runs, not
     * when it is posted, so the step uses the latest reported frame.
     */
    private void playSvgaDelayed() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mSVGAImageView.stepToFrame(currentPosition, true);
            }
        }, 10);
    }

    /**
     * Same delay as playSvgaDelayed, but it stops on the frame and pauses music. In onFinished,
     * currentPosition is already 0 when this runs, so the animation parks on frame 0.
     */
    private void pauseSvgaDelayed() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mSVGAImageView.stepToFrame(currentPosition, false);
                presenter.pauseMusic();
            }
        }, 10);
    }

    /**
     * The three extras travel in the Intent that initPresenter hands to PreviewPresenter. The
     * photo list goes in as a Serializable ArrayList.
     */
    public static void start(Context context, ArrayList<Photo> photos, String svgaLocalPath, TemplateApiEntity item) {
        Intent intent = new Intent(context, MakePreviewActivity.class);
        intent.putExtra("PHOTO_LIST", photos);
        intent.putExtra("INTENT_KEY_SVGA_LOCALPATH", svgaLocalPath);
        intent.putExtra("INTENT_KEY_TEMPLATE_ENTITY", item);
        context.startActivity(intent);

    }

    @Override
    public void showRecordDialog() {
        // Save is disabled while export runs. dismissRecordDialog turns it back on, but
        // hideRecordDialog does not.
        mSaveLayout.setEnabled(false);
        try {
            recordDialog = new RecordDialog(this);
            // Not cancelable, so back or an outside touch cannot close the progress dialog; only
            // dismissRecordDialog and hideRecordDialog do.
            recordDialog.setCancelable(false);
            recordDialog.show();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onExportStateChanged(boolean isExporting) {

    }

    @Override
    public void dismissRecordDialog() {
        // Posts to the UI thread so the presenter can call this from any thread. The isFinishing
        // check keeps dismiss off a window that is being torn down.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSaveLayout.setEnabled(true);
                try {
                    if (recordDialog != null
                            && recordDialog.isShowing()
                            && !isFinishing()) {
                        recordDialog.dismiss();
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });

    }

    @Override
    public void showCenterImage() {
        // showCenterImage and showSvgaView switch the same two views, so only one of the thumbnail
        // and the animation is visible at a time.
        mCenterIV.setVisibility(View.VISIBLE);
        mSVGAImageView.setVisibility(View.GONE);
    }

    @Override
    public void restartPlayback() {
        // Stops a running animation first so that startAnimation always starts again from the
        // beginning.
        if (mSVGAImageView.isAnimating()) {
            mSVGAImageView.stopAnimation();
        }
        mSVGAImageView.startAnimation();
        mPlayBtn.setVisibility(View.GONE);
    }

    @Override
    public void loadCenterImage(String thumb) {
        // Loads with the application context, so Glide does not tie this request to the activity's
        // lifecycle.
        Glide.with(SlideshowApplication.getAppContext()).load(thumb).into(mCenterIV);
    }

    @Override
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void updateRecordProgress(int progress) {
        // Only pushes the value when the dialog exists and is showing; otherwise the progress is
        // dropped.
        try {
            if (recordDialog != null && recordDialog.isShowing()) {
                recordDialog.setProgress(progress);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void addEmoticonView(EmoticonStickerItemView emoticonStickerItemView) {
        mEmoticonStickerView.addView(emoticonStickerItemView);
    }

    /**
     * The frame step and resumeMusic only happen when the animation is not already running.
     */
    @Override
    public void startPlayback() {
        // The play button is hidden even when the animation is already running.
        mPlayBtn.setVisibility(View.GONE);
        if (!mSVGAImageView.isAnimating()) {
            mSVGAImageView.stepToFrame(currentPosition, true);
            presenter.resumeMusic();
        }
    }

    @Override
    public void removeEmoticonView(EmoticonStickerItemView emoticonStickerItemView) {
        mEmoticonStickerView.removeView(emoticonStickerItemView);
    }

    @Override
    public void pausePlayback() {
        // The play button is shown in every case, but the frame step and pauseMusic happen only
        // while the animation runs.
        mPlayBtn.setVisibility(View.VISIBLE);
        if (mSVGAImageView.isAnimating()) {
            mSVGAImageView.stepToFrame(currentPosition, false);
            presenter.pauseMusic();
        }
    }

    @Override
    public int getSvgaWidth() {
        return mSVGAImageView.getWidth();
    }

    @Override
    public void addGiphyViews(GiphyStickerItemView giphyStickerItemView, GifImageView gifImageView) {
        // The GIF image is added before its item view and so is drawn beneath it. Removal takes
        // out the same two views.
        mGiphyStickerView.addView(gifImageView);
        mGiphyStickerView.addView(giphyStickerItemView);
    }

    @Override
    public void removeGiphyViews(GiphyStickerItemView giphyStickerItemView, GifImageView gifImageView) {
        mGiphyStickerView.removeView(giphyStickerItemView);
        mGiphyStickerView.removeView(gifImageView);
    }

    @Override
    public void togglePlayback() {
        if (mSVGAImageView.isAnimating()) {
            pauseSvgaDelayed();
            pausePlayback();
        } else {
            if (currentPosition == 0) {
                presenter.playMusic();
            } else {
                presenter.resumeMusic();
            }
            playSvgaDelayed();
            startPlayback();
        }
    }

    @Override
    public void updateStickerLayoutSize(int svgaWidth, int svgaHeight) {
        // Gives the animation and all three sticker layers the same width and height, so the
        // stickers cover exactly the area of the animation.
        ViewGroup.LayoutParams svgaLp = mSVGAImageView.getLayoutParams();
        svgaLp.width = svgaWidth;
        svgaLp.height = svgaHeight;
        mSVGAImageView.setLayoutParams(svgaLp);
        ViewGroup.LayoutParams textLp = mTextStickerView.getLayoutParams();
        textLp.width = svgaWidth;
        textLp.height = svgaHeight;
        mTextStickerView.setLayoutParams(textLp);
        ViewGroup.LayoutParams emoticonLP = mEmoticonStickerView.getLayoutParams();
        emoticonLP.width = svgaWidth;
        emoticonLP.height = svgaHeight;
        mEmoticonStickerView.setLayoutParams(emoticonLP);
        ViewGroup.LayoutParams gifLP = mGiphyStickerView.getLayoutParams();
        gifLP.width = svgaWidth;
        gifLP.height = svgaHeight;
        mGiphyStickerView.setLayoutParams(gifLP);
    }

    @Override
    public void hideRecordDialog() {
        // Unlike dismissRecordDialog, this leaves the save button as it is and does not check
        // isFinishing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (recordDialog != null && recordDialog.isShowing()) {
                        recordDialog.dismiss();
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });
    }

    @Override
    public void removeTextView(TextStickerItemView textStickerItemView) {
        mTextStickerView.removeView(textStickerItemView);
    }

    /**
     * The photos could not be scaled for the template: loading stops and a message says so.
     */
    @Override
    public void onLoadFailed() {
        mLoadingLL.setVisibility(View.GONE);
        ToastUtils2.showToast(R.string.load_template_failed);
    }

    @Override
    public void showSvgaView() {
        mCenterIV.setVisibility(View.GONE);
        mSVGAImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSvgaInitComplete(SVGADrawable drawable) {
        dismissProgressDialog();
        showSvgaView();
        mPlayLayout.setVisibility(View.VISIBLE);
        Log2.d("makepreview activity onSVGAInitComplete loading gone");
        mPlayBtn.setVisibility(View.GONE);
        mLoadingLL.setVisibility(View.GONE);
        // One second later, if the loading layout has become visible again and the activity is
        // still alive, it is hidden again and the play layout shown.
        mLoadingLL.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()){
                    if (mLoadingLL.getVisibility() == View.VISIBLE) {
                        Log2.d("makepreview activity mLoadingLL getVisibility VISIBLE");
                        mLoadingLL.setVisibility(View.GONE);
                        mPlayLayout.setVisibility(View.VISIBLE);
                    }else{
                        Log2.d("makepreview activity mLoadingLL getVisibility GONE");
                    }
                }
            }
        },1000);
        // measure(0, 0) passes an UNSPECIFIED spec for both sides, so the measured size is the
        // size the content asks for. The post hands that size to the presenter after the current
        // layout pass.
        mPlayLayout.measure(0, 0);
        mPlayLayout.post(new Runnable() {
            @Override
            public void run() {
                presenter.updateViewSize(mPlayLayout.getMeasuredWidth(), mPlayLayout.getMeasuredHeight());
            }
        });
        mSaveLayout.setEnabled(true);
        mSVGAImageView.setImageDrawable(drawable);
        // The callbacks keep currentPosition and the progress bar in step with playback.
        mSVGAImageView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                // At the end, playback is reset to frame 0 and the play button shown. Because
                // currentPosition is 0, the next togglePlayback calls playMusic instead of
                // resumeMusic.
                mSVGAImageView.stopAnimation();
                currentPosition = 0;
                mSVGAImageView.stepToFrame(0, false);
                pauseSvgaDelayed();
                mPlayBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
                // Every step records its frame, which pausing, resuming and getCurrentPosition
                // reuse.
                currentPosition = frame;
                // percentage is the played fraction, from 0 to 1, so 0.37 shows as 37 on the
                // progress bar.
                mPlayProgressBar.setProgress((int) (percentage * 100));
            }
        });
        mSVGAImageView.startAnimation();
    }

    @Override
    public void addTextView(TextStickerItemView textStickerItemView) {
        mTextStickerView.addView(textStickerItemView);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public RecordDialog getRecordDialog() {
        return recordDialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the presenter after the default handling.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // onKeyDown below takes the back key first. This logs a cancel event with the template id
        // and the current category id after the default back handling.
        MusicVideoEvents.temEditCancel(presenter.getTemplateId(), EditorSession.getInstance().getCategoryId());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, and binding must come before init, because init
        // touches the bound fields.
        setContentView(R.layout.activity_make_preview);
        ButterKnife.bind(this);
        init();
    }

    @OnClick({R.id.rootClick, R.id.mPlayLayout, R.id.mPlayBtn, R.id.mSaveLayout, R.id.saveButton})
    public void onViewClicked(View view) {
        // Each of the five clickable ids goes to the presenter with its view id, and the presenter
        // decides what to do.
        presenter.onPopupClick(view.getId(), popupView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCropMusicEvent(SelectedMusicStateHolder selectedMusicHolder) {
        // Hands a different holder type to the same presenter method name that onMusicEvent below
        // uses.
        presenter.onMusicEvent(selectedMusicHolder);

    }

    @Override
    protected void onDestroy() {
        EventBusHelper.removeSticky(this);
        presenter.onDestroy();
        Glide.get(SlideshowApplication.getAppContext()).clearMemory();
        mSVGAImageView.clear();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmoticonActiveEvent(StringValueCarrier event) {
        // Clears the text and emoticon help boxes before the presenter handles the event.
        hideTextAndEmoticonHelpBoxes(event.value);
        presenter.onClipEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmoticonEvent(EmoticonHolder event) {
        presenter.onEmoticonAdded(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmoticonRemoveEvent(StringValueWrapper event) {
        presenter.onEmoticonRemoved(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmoticonTransferEvent(SecondEmoticonHolder event) {
        presenter.onEmoticonChanged(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterEvent(EffectHolder event) {
        // Shows the progress dialog before the filter is applied. dismissProgressDialog in
        // onSvgaInitComplete is the only place in this class that closes it.
        showProgressDialog(false);
        presenter.applyFilter(event.getEffect(), event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiphyActiveEvent(GiphyAltHolder event) {
        // With no GIF stickers this returns early, so the emoticon help boxes are not cleared
        // either.
        if (mGiphyStickerView.getChildCount() <= 0) {
            return;
        }
        hideGiphyAndEmoticonHelpBoxes(event.getGiphy().getId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiphyEvent(GiphySecondHolder event) {
        presenter.onGiphyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiphyMoveEvent(TextOverlayHolder event) {
        // The GIF sticker handlers below only forward their holders to the presenter, except
        // onGiphyActiveEvent above.
        presenter.onStickerEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiphyPauseEvent(StringSinkHolder event) {
        presenter.onDismissEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiphyRemoveEvent(StringHolderC event) {
        presenter.onIgnoredEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiphyShowTimeEvent(GiphyHolder event) {
        presenter.updateGiphySticker(event.getGiphy());
    }

    // The back key opens the exit dialog instead of closing the screen directly.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            presenter.showExitDialog();
            return true;
        }
        // Every other key gets the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicEvent(MusicStateHolder event) {
        LogUtils.i("onMusicEvent 111    ");
        presenter.onMusicEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing and resuming the screen pause and restart the preview. onResume also runs right
        // after onCreate on first display.
        presenter.pausePreview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.restartPreview();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowColorMenuEvent(MenuToggleEvent event) {
        // Only hiding the menu clears help boxes, and with a null tag; the text layer is left
        // alone.
        if (!event.isVisible()) {
            hideGiphyAndEmoticonHelpBoxes(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTextActiveEvent(LabeledTimingHolder event) {
        // A text sticker becoming active clears the text and emoticon help boxes.
        hideTextAndEmoticonHelpBoxes(event.getLabel());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTextColorEvent(ColorChangeEvent event) {
        int childCount = mTextStickerView.getChildCount();
        if (childCount <= 0) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View child = mTextStickerView.getChildAt(i);
            if (child instanceof com.evvedor.slideshow.edit.view.TextStickerItemView) {
                com.evvedor.slideshow.edit.view.TextStickerItemView textStickerItemView = (com.evvedor.slideshow.edit.view.TextStickerItemView) child;
                if (textStickerItemView.isShowHelpBox()) {
                    textStickerItemView.setTextColor(event.getColor());
                    return;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTextEvent(TextTransferHolder event) {
        // The text handlers below forward their holders to the presenter.
        presenter.onTextAdded(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTextRemoveEvent(StringHolder event) {
        presenter.onTextRemoved(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTextShowTimeEvent(TextRangeEvent event) {
        presenter.updateTextSticker(event.getTextTransfer());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTextTransferEvent(TextTransferAltHolder event) {
        presenter.onTextChanged(event);
    }
}
