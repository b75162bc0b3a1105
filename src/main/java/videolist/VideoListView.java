package videolist;

import android.app.Activity;

import com.evvedor.slideshow.video.bean.Video;

import java.util.List;

/**
 * View side of a screen listing the device's videos: VideoLoader reports to it.
 */
public interface VideoListView {
    void showVideos(List<Video> videos);

    void showLoading();

    void onLoadFailed();

    Activity getActivity();
}
