/*
 * Process-wide singleton tracking a count kept in AppPrefs, plus an in-memory changed flag and
 * export path. loadCount compares a background video scan with the stored count. setChanged sends
 * a ChangeNotifier notification on every call, whether or not the value differs.
 */
package app.selection;

import android.text.TextUtils;

import app.media.loader.VideoScanTask;
import app.task.TaskRunner;
import app.util.CollectionUtils;
import app.util2.AppPrefs;

import com.evvedor.slideshow.video.bean.Video;

import events.ChangeNotifier;

import java.util.List;

public class SelectionState {

    private static volatile SelectionState instance;

    private String pendingPath;
    private String exportPath;
    private boolean changed = false;

    /**
     * The count is read from and written to AppPrefs on each call; this object holds no copy of
     * it.
     */
    public void incrementCount() {
        setCount(getCount() + 1);
    }

    public int getCount() {
        return AppPrefs.getInstance().getLocalNewCount();
    }

    public String getExportPath() {
        return exportPath;
    }

    public void loadCount() {
        TaskRunner<Void, List<Video>> task = new VideoScanTask();
        task.setCallback(new TaskRunner.Callback<List<Video>>() {
            @Override
            public void onSuccess(List<Video> videos) {
                // A null or empty scan result changes nothing. Example: a stored count of 3 with 5
                // videos found marks changed but keeps 3; 2 videos found lowers the count to 2
                // without touching the flag.
                if (!CollectionUtils.isListEmpty(videos)) {
                    int count = getCount();
                    //  和上次拿出来的videos长度不一致 更新数据
                    if (videos.size() > count) {
                        setChanged(true);
                    } else {
                        setCount(videos.size());
                    }
                }
            }
        });
        if (!task.isFinished()) return;
        task.execute();
    }

    public boolean isChanged() {
        return changed;
    }

    public static SelectionState getInstance() {
        if (instance == null) {
            synchronized (SelectionState.class) {
                if (instance == null) {
                    instance = new SelectionState();
                }
            }
        }
        return instance;
    }

    public void resetTo(int count) {
        setCount(count);
        setChanged(false);
        setPendingPath("");
    }

    public void decrementCount() {
        int count = getCount();
        // Never goes below zero; at 0 the call does nothing.
        if (count > 0) {
            setCount(count - 1);
        }
    }

    public void applyPendingPath() {
        pendingPath = getExportPath();
        // The flag is only set here, and only when the export path is non-empty; this method never
        // clears it.
        if (!TextUtils.isEmpty(pendingPath)) {
            setChanged(true);
        }
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
        new ChangeNotifier().notifyChanged();
    }

    public void setCount(int count) {
        AppPrefs.getInstance().setLocalNewCount(count);
    }

    public void setExportPath(String exportPath) {
        this.exportPath = exportPath;
    }

    public void setPendingPath(String pendingPath) {
        this.pendingPath = pendingPath;
    }
}
