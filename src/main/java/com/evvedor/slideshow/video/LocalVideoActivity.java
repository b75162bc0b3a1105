package com.evvedor.slideshow.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.base.activity.BaseFragmentActivity;
import com.evvedor.slideshow.preview.VideoPreviewActivity;
import com.evvedor.slideshow.video.bean.Video;
import com.lxj.easyadapter.EasyAdapter;
import com.lxj.easyadapter.MultiItemTypeAdapter;
import com.lxj.easyadapter.ViewHolder;

import java.util.List;

import app.selection.SelectionState;
import loader.VideoLoader;
import ui.keyboard.TimeFormatter;
import videolist.VideoListView;

/**
 * The user's videos; a tapped one opens in the result screen.
 */
public class LocalVideoActivity extends BaseFragmentActivity implements VideoListView {

    /**
     * VideoPreviewActivity's source value for a video opened from this list.
     */
    private static final int FROM_LOCAL = 2;

    private RecyclerView recyclerView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LocalVideoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video);
        recyclerView = findViewById(R.id.video_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loads on every start, so a video deleted or made in the result screen shows on return.
        new VideoLoader(this).load();
    }

    @Override
    public void showVideos(final List<Video> videos) {
        // The list has been seen, so the home screen's new-video mark goes away.
        SelectionState.getInstance().resetTo(videos.size());
        EasyAdapter<Video> adapter = new EasyAdapter<Video>(videos, R.layout.item_image) {
            @Override
            protected void bind(@NonNull ViewHolder holder, Video video, int position) {
                Glide.with(LocalVideoActivity.this).load(video.getPath()).centerCrop()
                        .into(holder.itemView.<android.widget.ImageView>findViewById(R.id.image));
                holder.itemView.<android.widget.TextView>findViewById(R.id.text)
                        .setText(TimeFormatter.formatDuration(video.getDuration()));
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull View view, @NonNull RecyclerView.ViewHolder holder, int position) {
                if (position < 0) {
                    return;
                }
                VideoPreviewActivity.startPreview(LocalVideoActivity.this, videos.get(position), null, false, FROM_LOCAL);
            }

            @Override
            public boolean onItemLongClick(@NonNull View view, @NonNull RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFailed() {
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
