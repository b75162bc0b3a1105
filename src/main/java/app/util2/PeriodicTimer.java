/*
 * Calls a listener every 100 ms, about ten times a second, on a background timer thread until it
 * is cancelled.
 */
package app.util2;

import java.util.Timer;
import java.util.TimerTask;

public class PeriodicTimer {

	private Timer timer;

	private TickListener listener;

	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void setListener(TickListener listener) {
		this.listener = listener;
	}

	public void startTimer() {
		// Cancels any running timer first, so a second start does not leave two schedules running.
		cancelTimer();

		timer = new Timer();

		int period = 100;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The listener is read on each tick, so setListener takes effect mid-run; onTick
				// runs off the main thread.
				if (listener != null) listener.onTick();
			}
		}, 0, period);
	}

	public interface TickListener {
		void onTick();
	}

}
