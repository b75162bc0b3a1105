package ri;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Background task of the image editor. Editor tasks run one after the other on getExecutor(), so
 * a render always sees the bitmap left by the task before it.
 */
public abstract class BaseTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "image-edit");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
