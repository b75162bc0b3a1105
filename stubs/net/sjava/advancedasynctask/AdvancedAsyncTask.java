// Stand-in for AdvancedAsyncTask (net.sjava.advancedasynctask, not served by any registry): runs
// runInBackground on an executor, with onPreStart before it on the calling thread and onResult
// after it on the main thread (not after a cancel).
package net.sjava.advancedasynctask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Tracks one run through PENDING, RUNNING and FINISHED: executeOn throws unless still PENDING, and
 * a RuntimeException from runInBackground sets FINISHED and is rethrown on the executor thread
 * without onResult; nothing here calls onProgress.
 */
public abstract class AdvancedAsyncTask<Params, Progress, Result> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile AdvancedAsyncTaskStatus status = AdvancedAsyncTaskStatus.PENDING;
    private volatile boolean cancelled;
    private Future<?> future;

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    protected void onPreStart() {
    }

    protected abstract Result runInBackground(Params... params);

    protected void onProgress(Progress... values) {
    }

    protected void onResult(Result result) {
    }

    public AdvancedAsyncTaskStatus getStatus() {
        return status;
    }

    public final AdvancedAsyncTask<Params, Progress, Result> executeOn(ExecutorService executor, final Params... params) {
        if (status != AdvancedAsyncTaskStatus.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task has already been executed");
        }
        status = AdvancedAsyncTaskStatus.RUNNING;
        onPreStart();
        future = executor.submit(new Runnable() {
            @Override
            public void run() {
                final Result result;
                try {
                    result = runInBackground(params);
                } catch (RuntimeException e) {
                    status = AdvancedAsyncTaskStatus.FINISHED;
                    throw e;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            onResult(result);
                        }
                        status = AdvancedAsyncTaskStatus.FINISHED;
                    }
                });
            }
        });
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        return future != null && future.cancel(mayInterruptIfRunning);
    }
}
