/*
 * Shows a sticker picker made of four grids of emoticons, puts the chosen asset images on the
 * activity's StickerView, and bakes them into the main bitmap. The fragment is the EmoticonTabView
 * for the EmoticonPresenter it builds with itself, so that view's methods switch the visible grid,
 * check a tab and fill a grid. Tab radio checks and tab button clicks go to the presenter, and a
 * tap on a grid item adds that asset as a sticker. applyStickers then draws every sticker onto the
 * main bitmap in a background render task and returns to main mode. The activity's stickerView,
 * mode, bottomGallery and bannerFlipper are shared state that this fragment changes.
 */
package com.xinlan.imageeditlibrary.editimage.fragment;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xinlan.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.xinlan.imageeditlibrary.editimage.entity.Emoticon;
import com.xinlan.imageeditlibrary.editimage.view.StickerItem;
import com.xinlan.imageeditlibrary.editimage.view.StickerView;

import app.util2.ScreenUtils;

import app.emoticon.EmoticonAdapter;
import app.emoticon.event.EmoticonEvent;
import wg.EmoticonPresenter;
import tracking.ClickTracker;
import ri.BaseTask;
import dh.RenderTask;
import tg.EmoticonTabView;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 贴图
 */
public class EmoticonFragment extends BaseEditFragment implements EmoticonTabView {
    public static final String TAG = EmoticonFragment.class.getName();
    private View rootView;

    private StickerView stickerView;

    private EmoticonPresenter presenter;

    private RecyclerView recyclerTabA;
    private EmoticonAdapter adapterTabA;
    private RecyclerView recyclerTabB;
    private EmoticonAdapter adapterTabB;
    private RecyclerView recyclerTabC;
    private EmoticonAdapter adapterTabC;
    private RecyclerView recyclerTabD;
    private EmoticonAdapter adapterTabD;
    private LinearLayout tabLayout;
    private ScrollView tabScrollView;
    private RadioGroup tabGroup;

    /**
     * Holds the last render task started, so applyStickers can cancel it before it starts another.
     */
    private EmoticonRenderTask renderTask;

    /**
     * Fires both for user taps and for the check calls made by the check*Tab methods, so both
     * kinds reach presenter.onTabChecked.
     */
    private RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            ClickTracker.trackCheckedChanged(group, checkedId);
            presenter.onTabChecked(checkedId);
        }
    };

    /**
     * One listener serves the eight tab buttons wired in initViews; the presenter tells them apart
     * by view id.
     */
    private View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            presenter.onTabButtonClick(v.getId());
        }
    };

    /**
     * All four adapters share this callback, so a tap in any grid adds the tapped asset path as a
     * sticker.
     */
    private EmoticonAdapter.OnEmoticonClickListener itemClickCallback = new EmoticonAdapter.OnEmoticonClickListener() {
        @Override
        public void onEmoticonClick(EmoticonEvent event) {
            addSticker(event.getPath());
        }
    };

    /*
     * Add the asset image at the given path to the stickerView
     */
    public void addSticker(String assetPath) {
        stickerView.addBitmap(loadAssetBitmap(assetPath));
    }

    /**
     * Decodes the asset stream. If open or close throws IOException, the trace is printed and the
     * method returns whatever was decoded so far, which is null when open failed; decodeStream
     * also returns null for data it cannot decode.
     */
    private Bitmap loadAssetBitmap(final String assetPath) {
        Bitmap bitmap = null;

        AssetManager mngr = getResources().getAssets();
        InputStream in = null;
        try {
            in = mngr.open(assetPath);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();

        } catch (final IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void initPresenter() {
        presenter = new EmoticonPresenter(this);
    }

    private void initViews() {
        // Seven columns with eight gaps: if dpToPx gave 60 and the screen were 1080 wide, (1080 -
        // 480) / 7 = 85 by integer division.
        int itemWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(getActivity(), 20) * 8) / 7;

        // Each grid gets its own adapter, with the same item width and click callback and a
        // 7-column layout that matches the 7 used for itemWidth.
        recyclerTabA = rootView.findViewById(R.id.y);
        recyclerTabA.setLayoutManager(new GridLayoutManager(getContext(), 7));
        adapterTabA = new EmoticonAdapter(getContext(), itemWidth, itemClickCallback);
        recyclerTabA.setAdapter(adapterTabA);

        recyclerTabB = rootView.findViewById(R.id.b);
        recyclerTabB.setLayoutManager(new GridLayoutManager(getContext(), 7));
        adapterTabB = new EmoticonAdapter(getContext(), itemWidth, itemClickCallback);
        recyclerTabB.setAdapter(adapterTabB);

        recyclerTabC = rootView.findViewById(R.id.R);
        recyclerTabC.setLayoutManager(new GridLayoutManager(getContext(), 7));
        adapterTabC = new EmoticonAdapter(getContext(), itemWidth, itemClickCallback);
        recyclerTabC.setAdapter(adapterTabC);

        recyclerTabD = rootView.findViewById(R.id.S);
        recyclerTabD.setLayoutManager(new GridLayoutManager(getContext(), 7));
        adapterTabD = new EmoticonAdapter(getContext(), itemWidth, itemClickCallback);
        recyclerTabD.setAdapter(adapterTabD);


        tabScrollView = rootView.findViewById(R.id.M);
        tabLayout = rootView.findViewById(R.id.L);
        tabGroup = rootView.findViewById(R.id.N);
        tabGroup.setOnCheckedChangeListener(tabCheckListener);
        rootView.findViewById(R.id.C).setOnClickListener(iconClickListener);
        rootView.findViewById(R.id.D).setOnClickListener(iconClickListener);
        rootView.findViewById(R.id.z).setOnClickListener(iconClickListener);
        rootView.findViewById(R.id.A).setOnClickListener(iconClickListener);
        rootView.findViewById(R.id.F).setOnClickListener(iconClickListener);
        rootView.findViewById(R.id.G).setOnClickListener(iconClickListener);
        rootView.findViewById(R.id.I).setOnClickListener(iconClickListener);
        rootView.findViewById(R.id.J).setOnClickListener(iconClickListener);
    }

    public static EmoticonFragment newInstance() {
        EmoticonFragment fragment = new EmoticonFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The sticker view belongs to the activity; it must be set before any grid tap reaches
        // addSticker or the render task reads it.
        stickerView = activity.stickerView;

        initViews();
        // Created after initViews; the listeners installed there read presenter only when an event
        // fires.
        initPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.image_edit_emoticon, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isResumed() is true only after onActivityCreated has run, so presenter is set here; hide
        // events are not forwarded.
        if (isResumed() && isVisibleToUser) {
            presenter.onUserVisible(isVisibleToUser);
        }
    }

    // 保存贴图
    public void applyStickers() {
        // Cancels any task still held from an earlier call before a new one replaces it in the
        // field and runs on the shared BaseTask executor with the current main bitmap.
        if (renderTask != null) {
            renderTask.cancel(true);
        }
        renderTask = new EmoticonRenderTask((EditImageActivity) getActivity());
        renderTask.executeOnExecutor(BaseTask.getExecutor(), activity.getMainBitmap());
    }

    /**
     * 重置状态
     */
    public void backToMain() {
        // Undoes showStickerView: mode goes back to 0, the gallery returns to page 0, stickers are
        // hidden and the banner flips back. The two calls must stay paired to keep the flipper in
        // step.
        activity.mode = 0;
        activity.bottomGallery.setCurrentItem(0);
        stickerView.setVisibility(View.GONE);
        activity.bannerFlipper.showPrevious();
    }

    public void showStickerView() {
        // Does nothing when the activity is gone or finishing, so mode and flipper stay as they
        // were.
        if (activity != null && !activity.isFinishing()) {
            // Mode 1 is set while the sticker view is shown; the view is reached through
            // activity.emoticonFragment.
            activity.mode = 1;
            activity.emoticonFragment.getStickerView().setVisibility(View.VISIBLE);
            activity.bannerFlipper.showNext();
        }
    }

    public StickerView getStickerView() {
        return stickerView;
    }

    /**
     * Each showTab method makes exactly one grid visible and hides the other three and the tab
     * scroll view.
     */
    @Override
    public void showTabB() {
        recyclerTabA.setVisibility(View.GONE);
        recyclerTabB.setVisibility(View.VISIBLE);
        recyclerTabC.setVisibility(View.GONE);
        recyclerTabD.setVisibility(View.GONE);
        tabScrollView.setVisibility(View.GONE);
    }

    /**
     * Checking a radio button here also fires tabCheckListener, which calls presenter.onTabChecked
     * with this id.
     */
    @Override
    public void checkFirstTab() {
        tabGroup.check(R.id.B);
    }

    @Override
    public void checkFourthTab() {
        tabGroup.check(R.id.K);
    }

    @Override
    public void checkSecondTab() {
        tabGroup.check(R.id.E);
    }

    @Override
    public void showTabA() {
        recyclerTabA.setVisibility(View.VISIBLE);
        recyclerTabB.setVisibility(View.GONE);
        recyclerTabC.setVisibility(View.GONE);
        recyclerTabD.setVisibility(View.GONE);
        tabScrollView.setVisibility(View.GONE);
    }

    @Override
    public void showTabD() {
        recyclerTabA.setVisibility(View.GONE);
        recyclerTabB.setVisibility(View.GONE);
        recyclerTabC.setVisibility(View.GONE);
        recyclerTabD.setVisibility(View.VISIBLE);
        tabScrollView.setVisibility(View.GONE);
    }

    @Override
    public void showTabC() {
        recyclerTabA.setVisibility(View.GONE);
        recyclerTabB.setVisibility(View.GONE);
        recyclerTabC.setVisibility(View.VISIBLE);
        recyclerTabD.setVisibility(View.GONE);
        tabScrollView.setVisibility(View.GONE);
    }

    @Override
    public void checkThirdTab() {
        tabGroup.check(R.id.H);
    }

    /**
     * Each setTab*Emoticons method passes the list straight to that grid's adapter.
     */
    @Override
    public void setTabAEmoticons(List<Emoticon> emoticons) {
        adapterTabA.setEmoticons(emoticons);
    }

    @Override
    public void setTabBEmoticons(List<Emoticon> emoticons) {
        adapterTabB.setEmoticons(emoticons);
    }

    @Override
    public void setTabCEmoticons(List<Emoticon> emoticons) {
        adapterTabC.setEmoticons(emoticons);
    }

    @Override
    public void setTabDEmoticons(List<Emoticon> emoticons) {
        adapterTabD.setEmoticons(emoticons);
    }

    /**
     * Provides the sticker drawing and result handling that RenderTask reaches through the
     * handleImage and onPostResult overrides.
     */
    private final class EmoticonRenderTask extends RenderTask {

        public EmoticonRenderTask(EditImageActivity activity) {
            super(activity);
        }

        @Override
        public void onPostResult(Bitmap result) {
            // Stickers are cleared before the new bitmap is set, since they are now drawn into it;
            // then the fragment goes back to main mode.
            stickerView.clear();
            EmoticonFragment.this.activity.changeMainBitmap(result, true);
            backToMain();
        }

        @Override
        public void handleImage(Canvas canvas, Matrix m) {
            // Draws stickers in the bank's insertion order, so later ones land on top. postConcat
            // changes each item's own matrix in place, applying m after the item's screen
            // transform.
            LinkedHashMap<Integer, StickerItem> addItems = stickerView.getBank();
            for (Integer id : addItems.keySet()) {
                StickerItem
                        addItem = addItems.get(id);
                addItem.matrix.postConcat(m);
                canvas.drawBitmap(addItem.bitmap, addItem.matrix, null);
            }
        }
    }
}
