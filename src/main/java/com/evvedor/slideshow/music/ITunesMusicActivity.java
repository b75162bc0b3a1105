/*
 * Lists the music of one category on top of MusicActivity. super.onCreate first sets up the shared
 * list, state views and player presenter. This class then inflates a header with a back button and
 * the category name, and creates a MusicPresenter that loads the music. The presenter reports back
 * through setMusicList or clearList, which choose which of the four state views is visible. It
 * also receives the back button's click id, and its request is cancelled in onDestroy.
 */
package com.evvedor.slideshow.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.music.bean.MusicCategory;

import java.util.List;

import app.music.view.CategoryDetailView;
import music.presenter.MusicPresenter;
import tracking.ClickTracker;

public class ITunesMusicActivity extends MusicActivity implements CategoryDetailView {

    private TextView titleView;
    private ImageView backButton;
    private MusicPresenter musicPresenter;

    private void init() {
        initViews();
        initPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run after super.onCreate, because headerContainer, the adapter and the
        // category read from the intent are only set up there.
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        musicPresenter.cancelRequest();
    }

    private void initPresenter() {
        musicPresenter = new MusicPresenter(this);
        musicPresenter.loadMusic();
    }

    private void initViews() {
        View header = getLayoutInflater().inflate(2131558719, headerContainer, true);
        backButton = header.findViewById(2131361999);
        backButton.setOnClickListener(clickListener);

        titleView = header.findViewById(R.id.title_view);
        // With no category, the title keeps whatever text the layout gives it.
        if (getCategory() != null) titleView.setText(getCategory().getName());
    }

    @Override
    public Activity getActivity() {
        return ITunesMusicActivity.this;
    }

    /**
     * The category travels as the "MUSIC_CATEGORY" extra. A selection comes back to the caller
     * with this request code as RESULT_OK, with the music under "SELECTED_MUSIC" (see
     * MusicActivity.onMusicSelected).
     */
    public static void start(Activity context, MusicCategory category, int requestCode) {
        Intent intent = new Intent(context, ITunesMusicActivity.class);
        intent.putExtra("MUSIC_CATEGORY", category);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void setMusicList(List<Music> list) {
        adapter.setItems(list);

        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void clearList() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void close() {
        finish();
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ClickTracker.trackClick(view);
            musicPresenter.onClick(view.getId());
        }
    };


}
