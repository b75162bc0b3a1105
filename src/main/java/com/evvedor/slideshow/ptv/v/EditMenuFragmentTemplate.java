/*
 * Pairs a tab bar with a pager of editing menus, and switches pages on tab clicks and on EventBus
 * events. The tab at ModeCodes.modeOne does not change page; it opens a Giphy bottom sheet. A
 * chosen GIF is downloaded to the pictures download dir. After a 300 ms delay it is posted as a
 * GiphySecondHolder event, the type that onGiphyEvent listens for. currentPosition remembers the
 * last tab picked by click, and restoreCurrentTab returns the pager there. Setup runs in
 * onActivityCreated because initViews needs getView(). The EventBus registration made there is
 * paired with the unregister in onDestroyView.
 */
package com.evvedor.slideshow.ptv.v;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.giphy.sdk.core.models.Media;
import com.lxj.xpopup.core.BasePopupView;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.base.activity.BaseActivity;
import com.evvedor.slideshow.base.fragment.BaseFragment;
import com.evvedor.slideshow.edit.GiphyFragment;
import com.evvedor.slideshow.edit.bean.GiphyTransfer;
import com.evvedor.slideshow.edit.view.EditMenuViewPager;
import com.evvedor.slideshow.view.GiphySheetDialog;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import app.preview2.ItemViewFactory;
import app.ui.MenuPagerAdapter;
import app.ui.ToolbarIconAdapter;
import app.util2.GifDownloader;
import app.util2.MediaDirs;
import app.util2.ModeCodes;
import app.util2.ToastUtils2;

import org.greenrobot.eventbus.Subscribe;

import holder.BooleanHolder;
import holder.GiphyAltHolder;
import holder.GiphySecondHolder;
import holder.LabeledTimingHolder;
import holder.StringHolderC;
import holder.StringValueCarrier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

public class EditMenuFragmentTemplate extends BaseFragment {
    private TabBarView tabBarView;


    private MenuPagerAdapter pagerAdapter;
    private EditMenuViewPager viewPager;
    /**
     * Pager index last chosen by a tab click. Swipes and the event handlers do not update it, so
     * restoreCurrentTab goes back to the user's last clicked tab.
     */
    private int currentPosition;
    private ItemViewFactory tabViewHelper;
    private BasePopupView popupView;
    private int popupState;

    private void initTabHelper() {
        tabViewHelper = new ItemViewFactory(this);
    }

    private void initViews() {
        tabBarView = getView().findViewById(R.id.fl_effect);
        tabBarView.setSelectAble(false);
        tabBarView.setOnItemClickListener(new TabBarView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The modeOne tab returns before the pager or currentPosition change, so the
                // previously clicked tab stays the one restored later.
                if (position == ModeCodes.modeOne) {
                    showGiphyDialog();
                    return;
                } else if (position == 1) {
                    popupState = 3;
                    if (popupView != null) {
                        popupView.dismiss();
                    }
                }
                viewPager.setCurrentItem(position);
                currentPosition = position;
            }
        });

        tabBarView.setAdapter(new ToolbarIconAdapter(getActivity()));
        pagerAdapter = new MenuPagerAdapter(getChildFragmentManager());
        viewPager = getView().findViewById(R.id.vp_content);
        // A limit equal to the page count keeps every menu page alive off screen, so switching
        // tabs does not rebuild child fragments.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step when the page changes by swipe or by
                // setCurrentItem from an event handler.
                tabBarView.selectPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(pagerAdapter);
        tabBarView.selectPosition(0);
    }

    public static EditMenuFragmentTemplate newInstance() {
        return new EditMenuFragmentTemplate();
    }

    private void restoreCurrentTab() {
        viewPager.setCurrentItem(currentPosition);
    }

    private GiphySheetDialog giphySheetDialog;


    /**
     * Gives each tab an equal share of the display width. For example, a 1080 px screen with 4
     * pages gives 270 px per tab.
     */
    private SmartTabLayout.TabProvider tabViewCreator = new SmartTabLayout.TabProvider() {
        @Override
        public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
            int width = getActivity().getWindowManager().getDefaultDisplay().getWidth() / pagerAdapter.getCount();
            return tabViewHelper.createItemView(pagerAdapter, container, position, width);
        }
    };

    /**
     * Reuses an existing sheet but installs the listener on every call. After a pick, the download
     * starts and the sheet is dismissed and dropped, so the next call builds a fresh one.
     */
    private void showGiphyDialog() {
        if (null == giphySheetDialog) {
            giphySheetDialog = new GiphySheetDialog();
        }
        giphySheetDialog.setGifSelectedListener(new GiphySheetDialog.OnGifSelectedListener() {

            @Override
            public void onGifSelected(Media media) {
                downloadGiphy(media);
                dismissGiphyDialog();
            }
        });
        giphySheetDialog.show(getActivity().getSupportFragmentManager(), GiphyFragment.class.getName());
    }

    private void dismissGiphyDialog() {
        if (null != giphySheetDialog) {
            giphySheetDialog.dismiss();
            giphySheetDialog = null;
        }
    }

    /**
     * initViews must run before registering, so that event handlers calling viewPager never see it
     * null.
     */
    private void initAll() {
        initViews();
        initTabHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBoxShowEvent(BooleanHolder event) {
        // A disabled BooleanHolder sends the pager back to the last clicked tab.
        if (!event.isEnabled()) restoreCurrentTab();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_menu_template, container, false);
        return view;
    }


    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmoticonActiveEvent(StringValueCarrier event) {
        // Each activation handler calls setCurrentItem only when the pager is not already on the
        // target page.
        if (viewPager.getCurrentItem() != ModeCodes.modeTwo) {
            viewPager.setCurrentItem(ModeCodes.modeTwo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiphyActiveEvent(GiphyAltHolder event) {
        if (viewPager.getCurrentItem() != ModeCodes.modeOne) {
            viewPager.setCurrentItem(ModeCodes.modeOne);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiphyEvent(GiphySecondHolder event) {
        if (viewPager.getCurrentItem() != ModeCodes.modeOne) {
            viewPager.setCurrentItem(ModeCodes.modeOne);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiphyRemoveEvent(StringHolderC event) {
        restoreCurrentTab();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTextActiveEvent(LabeledTimingHolder event) {
        if (viewPager.getCurrentItem() != ModeCodes.modeThree) {
            viewPager.setCurrentItem(ModeCodes.modeThree);
        }
    }

    /**
     * Casts the host to BaseActivity and shows its progress dialog. It then downloads the original
     * GIF to <pictures dir>/<media id>.gif, so media id "abc" becomes "abc.gif". The callbacks use
     * runOnUiThread for UI work.
     */
    public void downloadGiphy(Media data) {
        final BaseActivity activity = (BaseActivity) getActivity();
        activity.showProgressDialog(false);
        String mediaImageUrl = data.getImages().getOriginal().getGifUrl();
        String dir = MediaDirs.getPicturesDownloadDir();
        String fileName = data.getId() + ".gif";
        GifDownloader.getInstance().download(mediaImageUrl, dir, fileName, new GifDownloader.DownloadCallback() {

            @Override
            public void onFailure() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils2.showToast(activity.getString(R.string.oper_fail));
                        activity.dismissProgressDialog();
                    }
                });

            }

            @Override
            public void onProgress(int progress) {
                System.out.println("下载中...===" + progress + "%");
            }

            @Override
            public void onSuccess() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.dismissProgressDialog();
                    }
                });
                // After a 300 ms delay on the main looper, builds a GiphyTransfer. Its id is the
                // current time in ms, its path is dir + "/" + fileName, and its range is 0 to 100.
                // It is posted inside a GiphySecondHolder.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GiphyTransfer giphy = new GiphyTransfer();
                        giphy.setId("" + System.currentTimeMillis());
                        giphy.setGiphyFilePath(dir + "/" + fileName);
                        giphy.setStart(0);
                        giphy.setEnd(100);
                        GiphySecondHolder event = new GiphySecondHolder();
                        event.setGiphy(giphy);
                        event.post();
                    }
                }, 300);
            }
        });
    }
}
