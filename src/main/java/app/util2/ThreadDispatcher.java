/*
 * Posts work either to the main thread or to one background HandlerThread, through a shared
 * instance created on first use.
 */
package app.util2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.evvedor.slideshow.SlideshowApplication;

public class ThreadDispatcher {

	private Handler mainHandler = new Handler(Looper.getMainLooper());

	private HandlerThread workerThread;
	private Handler workerHandler;

	protected ThreadDispatcher() {
		// The thread is started before its looper is read, because getLooper needs a started
		// thread.
		workerThread = new HandlerThread(HandlerThread.class.getSimpleName());
		workerThread.start();
		workerHandler = new Handler(workerThread.getLooper());
	}

	public static void postToWorker(Runnable action) {
		// There is one worker thread, so posted actions run one at a time in posting order.
		getShared().workerHandler.post(action);
	}

	public static void postToMain(Runnable action) {
		getShared().mainHandler.post(action);
	}

	public static ThreadDispatcher getShared() {
		return SharedThreadDispatcher.createInstance(SlideshowApplication.getAppContext());
	}

}
