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

/**
 * Music menu: a current-track row, a phone entry and four preset tabs (default, chill, vibes,
 * popular). Clicks go to MusicPresenter by view id.
 */
public class MusicFragment extends MenuFragment implements NamedFragmentView {
    private ImageView icon0;
    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private ImageView icon4;
    private ImageView icon5;
    private LinearLayout layout0;
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout3;
    private LinearLayout layout4;
    private LinearLayout layout5;
    private TextView nameText;
    private MusicPresenter presenter;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;
    private TextView text5;
    private ImageView vipIcon;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            presenter.onMenuClick(v.getId());
        }
    };

    private void init() {
        // Views are bound first because the presenter is given this fragment and may call back
        // into setName, loadIcon or selectTab straight away.
        bindViews();
        createPresenter();
    }

    private void createPresenter() {
        presenter = new MusicPresenter(this);
        presenter.resetDefaultMusic();

    }

    private void bindViews() {
        EventBus.getDefault().register(this);
        layout0 = getView().findViewById(R.id.musicMenuThumb);
        layout0.setOnClickListener(clickListener);
        icon0 = getView().findViewById(R.id.musicMenuThumbIcon);
        nameText = getView().findViewById(R.id.musicMenuName);

        layout1 = getView().findViewById(R.id.menuMusicPhone);
        layout1.setOnClickListener(clickListener);
        icon1 = getView().findViewById(R.id.menuMusicPhoneIcon);
        text1 = getView().findViewById(R.id.menuMusicPhoneText);

        layout2 = getView().findViewById(R.id.menuMusicDefault);
        layout2.setOnClickListener(clickListener);
        icon2 = getView().findViewById(R.id.menuMusicDefaultIcon);
        text2 = getView().findViewById(R.id.menuMusicDefaultText);

        layout3 = getView().findViewById(R.id.menuMusicChill);
        layout3.setOnClickListener(clickListener);
        icon3 = getView().findViewById(R.id.menuMusicChillIcon);
        text3 = getView().findViewById(R.id.menuMusicChillText);

        layout4 = getView().findViewById(R.id.menuMusicVibes);
        layout4.setOnClickListener(clickListener);
        icon4 = getView().findViewById(R.id.menuMusicVibesIcon);
        text4 = getView().findViewById(R.id.menuMusicVibesText);

        layout5 = getView().findViewById(R.id.menuMusicPopular);
        layout5.setOnClickListener(clickListener);
        icon5 = getView().findViewById(R.id.menuMusicPopularIcon);
        text5 = getView().findViewById(R.id.menuMusicPopularText);

        this.vipIcon = ((ImageView) getView().findViewById(R.id.music_vip));
        // Set from MediaPaths now and again on every VipEvent.
        MediaPaths.setSecondaryIcon(this.vipIcon);
        // The default tab is highlighted before the presenter exists. Its later calls can move the
        // highlight.
        selectMusicType(0);
    }

    public static MusicFragment newInstance() {
        return new MusicFragment();
    }

    /**
     * Only the four preset tabs are reset. The phone entry and the current-track row keep their
     * look.
     */
    private void resetTabIcons() {
        icon2.setImageResource(R.mipmap.def_music_unselect);
        text2.setTextColor(getResources().getColor(R.color.colorWhite));


        icon3.setImageResource(R.mipmap.chill_music_unselect);
        text3.setTextColor(getResources().getColor(R.color.colorWhite));


        icon4.setImageResource(R.mipmap.vibes_unselect);
        text4.setTextColor(getResources().getColor(R.color.colorWhite));


        icon5.setImageResource(R.mipmap.popular_unselect);
        text5.setTextColor(getResources().getColor(R.color.colorWhite));
    }

    @Override
    public void setPreview(String path) {
        Glide.with(SlideshowApplication.getAppContext()).load(path).apply(new com.bumptech.glide.request.RequestOptions().error(R.mipmap.music_default)).into(icon0);
    }

    /**
     * Position 0 to 3 maps to default, chill, vibes and popular. Any other value leaves all four
     * unselected after the reset. The default tab uses a fixed #5976E2, while the others use
     * colorPrimary.
     */
    @Override
    public void selectMusicType(int position) {
        resetTabIcons();
        switch (position) {
            case 0:
                icon2.setImageResource(R.mipmap.def_music_select);
                text2.setTextColor(Color.parseColor("#5976E2"));
                return;
            case 1:
                icon3.setImageResource(R.mipmap.chill_music_select);
                text3.setTextColor(getResources().getColor(R.color.colorPrimary));
                return;
            case 2:
                icon4.setImageResource(R.mipmap.vibes_select);
                text4.setTextColor(getResources().getColor(R.color.colorPrimary));
                return;
            case 3:
                icon5.setImageResource(R.mipmap.hot_select);
                text5.setTextColor(getResources().getColor(R.color.colorPrimary));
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
        // Every result is handed to the presenter, and super is not called.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_menu_music, container, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipEvent(VipEvent event) {
        event.getValue();
        // The icon is refreshed whatever the event carries.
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
        // Lets NamedFragmentView callers reach this fragment as a Fragment.
        return this;
    }
}
