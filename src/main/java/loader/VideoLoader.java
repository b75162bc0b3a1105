package loader;

import com.evvedor.slideshow.video.bean.Video;

import java.util.ArrayList;
import java.util.List;

import app.media.loader.VideoScanTask;
import app.task.TaskRunner;
import videolist.VideoListView;

/**
 * Scans the device's videos in the background and hands them to the list screen.
 */
public class VideoLoader {
    private VideoListView view;
    private VideoScanTask scanTask;

    private TaskRunner.Callback<List<Video>> loadCallback = new TaskRunner.Callback<List<Video>>() {
        @Override
        public void onStart() {
            view.showLoading();
        }

        @Override
        public void onCancel() {
            view.onLoadFailed();
        }

        @Override
        public void onSuccess(List<Video> videos) {
            // The scan gives null when the media store has no video; the list is then empty.
            if (videos == null) {
                videos = new ArrayList<>();
            }
            view.showVideos(videos);
        }
    };

    public VideoLoader(VideoListView view) {
        this.view = view;
        scanTask = new VideoScanTask();
        scanTask.setCallback(loadCallback);
    }

    public void load() {
        scanTask.execute();
    }
}
