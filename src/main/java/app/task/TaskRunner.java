/*
 * Wraps one AdvancedAsyncTask per runner. execute cancels any task still held, builds a new one
 * whose background step calls the subclass's compute, and routes the task's start, progress and
 * result hooks to an optional Callback. Setup failures are reported to the callback as a cancel.
 */
package app.task;

import net.sjava.advancedasynctask.AdvancedAsyncTaskStatus;

import app.util2.ErrorLogger;
import net.sjava.advancedasynctask.AdvancedAsyncTask;

public abstract class TaskRunner<P, R> {

    /**
     * The current task, or null before the first execute and after cancel; isFinished treats null
     * as finished.
     */
    private AdvancedAsyncTask<P, Integer, R> task;


    private Callback<R> callback;


    /**
     * Every hook has an empty body, so callers override only the events they need.
     */
    public static abstract class Callback<R> {
        public void onCancel() {
        }

        public void onSuccess(R result) {
        }

        public void onProgress(int percent) {
        }

        public void onStart() {
        }
    }

    protected abstract R compute(P... params);

    public void cancel() {
        try {
            if (task != null) {
                // Dropping the reference after cancel(true) lets isFinished report true at once
                // and keeps a second cancel from reaching the old task.
                task.cancel(true);
                task = null;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    public void execute(@SuppressWarnings("unchecked") P... params) {

        try {
            // Cancelling first leaves the runner holding only the new task.
            cancel();

            task = new AdvancedAsyncTask<P, Integer, R>() {

                @Override
                protected R runInBackground(P... params) {
                    return compute(params);
                }

                @Override
                protected void onResult(R result) {
                    notifySuccess(result);
                }

                @Override
                protected void onPreStart() {
                    notifyStart();
                }

                @Override
                protected void onProgress(Integer... values) {
                    notifyProgress(values);
                }
            };

            task.executeOn(AdvancedAsyncTask.getExecutor(), params);
        } catch (Exception e) {
            notifyCancelled();
            ErrorLogger.logError(e);
        }

    }

    public boolean isFinished() {
        return (task == null || AdvancedAsyncTaskStatus.FINISHED == task.getStatus());
    }

    protected void notifyCancelled() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    protected void notifySuccess(R result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /**
     * Only the first progress value is passed on. A null or empty array reports nothing, and a
     * callback exception is logged rather than thrown.
     */
    protected void notifyProgress(Integer... values) {

        try {
            if (callback != null) {
                if (values != null && values.length > 0) {
                    int per = values[0];
                    callback.onProgress(per);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    protected void notifyStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    /**
     * The field is read at each notification, so a callback set after execute still receives later
     * events.
     */
    public void setCallback(Callback<R> callback) {
        this.callback = callback;
    }
}
