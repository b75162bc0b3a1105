/*
 * Menu panel for choosing slideshow music, with a current-track row (thumbnail and name) plus
 * phone, default, chill, vibes and popular rows. Every row's click goes through one listener to
 * MusicPresenter.onMenuClick with the view id. The presenter updates the panel through the
 * NamedFragmentView callbacks setPreview, setName and selectMusicType. The fragment also listens
 * on the EventBus for VipEvent to re-apply the VIP badge.
 */
package com.evvedor.slideshow.edit;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.vip.VipEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import slideshow.edit.callback.NamedFragmentView;

import app.slideshow.preview.MusicPresenter;

import app.media.MediaPaths;

import tracking.ClickTracker;

public class MusicFragment extends MenuFragment implements NamedFragmentView {
    private ImageView thumbIcon;
    private ImageView phoneIcon;
    private ImageView defaultIcon;
    private ImageView chillIcon;
    private ImageView vibesIcon;
    private ImageView popularIcon;
    private LinearLayout thumbLayout;
    private LinearLayout phoneLayout;
    private LinearLayout defaultLayout;
    private LinearLayout chillLayout;
    private LinearLayout vibesLayout;
    private LinearLayout popularLayout;
    private TextView nameText;
    private MusicPresenter presenter;
    private TextView phoneText;
    private TextView defaultText;
    private TextView chillText;
    private TextView vibesText;
    private TextView popularText;
    private ImageView vipIcon;
    /**
     * One listener serves all six rows; the presenter tells them apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            presenter.onMenuClick(v.getId());
        }
    };

    /**
     * Runs from onActivityCreated, when getView() already holds the layout from onCreateView.
     * Views are bound before the presenter is made, so anything the presenter does at once finds
     * them set.
     */
    private void init() {
        bindViews();
        createPresenter();
    }

    private void createPresenter() {
        presenter = new MusicPresenter(this);
        // Runs at once, so the panel starts from the default music.
        presenter.resetDefaultMusic();

    }

    private void bindViews() {
        // Registers for VipEvent, which is delivered on the main thread.
        EventBus.getDefault().register(this);
        thumbLayout = getView().findViewById(R.id.musicMenuThumb);
        thumbLayout.setOnClickListener(clickListener);
        thumbIcon = getView().findViewById(R.id.musicMenuThumbIcon);
        nameText = getView().findViewById(R.id.musicMenuName);

        phoneLayout = getView().findViewById(R.id.menuMusicPhone);
        phoneLayout.setOnClickListener(clickListener);
        phoneIcon = getView().findViewById(R.id.menuMusicPhoneIcon);
        phoneText = getView().findViewById(R.id.menuMusicPhoneText);

        defaultLayout = getView().findViewById(R.id.menuMusicDefault);
        defaultLayout.setOnClickListener(clickListener);
        defaultIcon = getView().findViewById(R.id.menuMusicDefaultIcon);
        defaultText = getView().findViewById(R.id.menuMusicDefaultText);

        chillLayout = getView().findViewById(R.id.menuMusicChill);
        chillLayout.setOnClickListener(clickListener);
        chillIcon = getView().findViewById(R.id.menuMusicChillIcon);
        chillText = getView().findViewById(R.id.menuMusicChillText);

        vibesLayout = getView().findViewById(R.id.menuMusicVibes);
        vibesLayout.setOnClickListener(clickListener);
        vibesIcon = getView().findViewById(R.id.menuMusicVibesIcon);
        vibesText = getView().findViewById(R.id.menuMusicVibesText);

        popularLayout = getView().findViewById(R.id.menuMusicPopular);
        popularLayout.setOnClickListener(clickListener);
        popularIcon = getView().findViewById(R.id.menuMusicPopularIcon);
        popularText = getView().findViewById(R.id.menuMusicPopularText);

        // onVipEvent calls setSecondaryIcon on this badge again whenever a VipEvent arrives.
        this.vipIcon = ((ImageView) getView().findViewById(R.id.music_vip));
        MediaPaths.setSecondaryIcon(this.vipIcon);
        // Starts with the default tab, position 0, highlighted.
        selectMusicType(0);
    }

    public static MusicFragment newInstance() {
        return new MusicFragment();
    }

    /**
     * Resets the four genre tabs to unselected icons and white text; the phone row is left alone.
     */
    private void resetTabIcons() {
        defaultIcon.setImageResource(R.mipmap.def_music_unselect);
        defaultText.setTextColor(getResources().getColor(R.color.colorWhite));


        chillIcon.setImageResource(R.mipmap.chill_music_unselect);
        chillText.setTextColor(getResources().getColor(R.color.colorWhite));


        vibesIcon.setImageResource(R.mipmap.vibes_unselect);
        vibesText.setTextColor(getResources().getColor(R.color.colorWhite));


        popularIcon.setImageResource(R.mipmap.popular_unselect);
        popularText.setTextColor(getResources().getColor(R.color.colorWhite));
    }

    @Override
    public void setPreview(String path) {
        // The application context keeps the load outside this fragment's lifecycle. If loading
        // fails, music_default is shown instead.
        Glide.with(SlideshowApplication.getAppContext()).load(path).apply(new com.bumptech.glide.request.RequestOptions().error(R.mipmap.music_default)).into(thumbIcon);
    }

    @Override
    public void selectMusicType(int position) {
        // All four tabs are cleared first, so selectMusicType(2) leaves only vibes highlighted. A
        // position outside 0 to 3 leaves none highlighted.
        resetTabIcons();
        switch (position) {
            case 0:
                defaultIcon.setImageResource(R.mipmap.def_music_select);
                // The default tab uses a fixed hex color, while the other tabs use colorPrimary.
                defaultText.setTextColor(Color.parseColor("#5976E2"));
                return;
            case 1:
                chillIcon.setImageResource(R.mipmap.chill_music_select);
                chillText.setTextColor(getResources().getColor(R.color.colorPrimary));
                return;
            case 2:
                vibesIcon.setImageResource(R.mipmap.vibes_select);
                vibesText.setTextColor(getResources().getColor(R.color.colorPrimary));
                return;
            case 3:
                popularIcon.setImageResource(R.mipmap.hot_select);
                popularText.setTextColor(getResources().getColor(R.color.colorPrimary));
                return;
            default:
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the presenter; super is not called.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_menu_music, container, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipEvent(VipEvent event) {
        // The value is not used; the badge is re-applied whatever the new state.
        event.getValue();
        MediaPaths.setSecondaryIcon(this.vipIcon);
    }

    @Override
    public void setName(String name) {
        nameText.setText(name);
    }

    @Override
    public int getMenuId() {
        return 2131231069;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
