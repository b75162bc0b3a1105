/*
 * Defines a scheduler over RxJava's Disposable types. Subclasses provide Workers, and the
 * scheduler-level methods create one fresh Worker per submitted task and pass the task through the
 * RxJavaPlugins schedule hook. They also wrap the task so that disposing the returned handle
 * disposes that Worker. Workers supply delayed scheduling, and periodic repetition is built on it
 * by a self-rescheduling task that keeps a fixed rate and re-bases its timeline when the clock
 * jumps by more than the drift tolerance.
 */
package app.reactive;

import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.disposables.SequentialDisposable;
import io.reactivex.internal.util.ExceptionHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.TimeUnit;

/**
 * 时间调度器。
 */
public abstract class Scheduler {

    public abstract Worker createWorker();

    /**
     * 立即提交该功能，不等待其执行。
     *
     * @param run 功能执行。
     * @return 返回功能的Disposable。
     */
    public Disposable scheduleDirect(Runnable run) {
        return schedule(run, 0L, TimeUnit.NANOSECONDS);
    }

    /**
     * 根据给定的所需延迟提交该功能。这只是一个非阻塞提交，并非完全等待向延迟功能发送时间值。
     *
     * @param run   功能执行。
     * @param delay 给定的延迟。
     * @param unit  单位。
     * @return 返回功能的Disposable。
     */
    public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
        // A new Worker per call. RunnableDisposable disposes it in its finally block once the task
        // has run or thrown, so the worker lives only as long as this one task.
        Worker w = createWorker();

        Runnable decoratedRun = RxJavaPlugins.onSchedule(run);

        RunnableDisposable runDisposable = new RunnableDisposable(decoratedRun, w);

        w.scheduleDelayed(runDisposable, delay, unit);
        return runDisposable;
    }

    /**
     * 在给定的初始延迟和周期时间段之后，计划该功能定期执行。
     *
     * @param run           功能执行。
     * @param initialDelay  初始的延迟
     * @param period        每次间隔的延迟执行时间
     * @param unit          单位
     * @return 返回功能的Disposable。
     */
    public Disposable schedulePeriodically(Runnable run, long initialDelay, long period, TimeUnit unit) {
        Worker w = createWorker();

        Runnable decoratedRun = RxJavaPlugins.onSchedule(run);

        CancellableRunnable cancellableRunnable = new CancellableRunnable(decoratedRun, w);

        Disposable d = w.schedulePeriodically(cancellableRunnable, initialDelay, period, unit);
        // When the worker hands back EmptyDisposable.INSTANCE, that same instance is returned.
        // Otherwise the CancellableRunnable is the handle, so disposing it stops both the task and
        // its worker.
        if (d == EmptyDisposable.INSTANCE) {
            return d;
        }

        return cancellableRunnable;
    }

    static final class CancellableRunnable implements Disposable, Runnable {

        final Runnable task;

        final Worker worker;

        volatile boolean disposed;

        CancellableRunnable(Runnable task, Worker worker) {
            this.task = task;
            this.worker = worker;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override
        public void dispose() {
            disposed = true;
            worker.dispose();
        }

        @Override
        public void run() {
            if (!disposed) {
                try {
                    task.run();
                } catch (Throwable ex) {
                    // Fatal errors are rethrown as they are. Any other failure first disposes the
                    // worker, which stops further periodic runs, and is then rethrown as an
                    // unchecked exception.
                    Exceptions.throwIfFatal(ex);
                    worker.dispose();
                    throw ExceptionHelper.wrapOrThrow(ex);
                }
            }
        }
    }

    static final class RunnableDisposable implements Disposable, Runnable {

        final Runnable task;

        final Worker worker;

        /**
         * Set only while run() executes, so dispose() can tell whether it is being called from
         * inside the task on the same thread.
         */
        Thread runnerThread;

        RunnableDisposable(Runnable task, Worker worker) {
            this.task = task;
            this.worker = worker;
        }

        @Override
        public boolean isDisposed() {
            return worker.isDisposed();
        }

        @Override
        public void dispose() {
            // When dispose comes from inside the task on its own thread and the worker is of this
            // type, shutdown() is called instead of disposing the worker.
            if (runnerThread == Thread.currentThread() && (Object) worker instanceof io.reactivex.internal.schedulers.NewThreadWorker) {
                ((io.reactivex.internal.schedulers.NewThreadWorker) (Object) worker).shutdown();
            } else {
                worker.dispose();
            }
        }

        @Override
        public void run() {
            runnerThread = Thread.currentThread();
            try {
                task.run();
            } finally {
                dispose();
                runnerThread = null;
            }
        }
    }

    /**
     * 代表Scheduler指定的异步边界工作者，允许按顺序调度该工作者线程的Runnables。
     */
    public abstract static class Worker implements Disposable {

        public Disposable schedule(Runnable run) {
            return scheduleDelayed(run, 0, TimeUnit.NANOSECONDS);
        }

        /**
         * 返回当前时间，以给定单位表示
         *
         * @param unit 返回给定的单位
         * @return 当前时间
         */
        public long now(TimeUnit unit) {
            // Millisecond wall-clock time converted to the requested unit, so nanosecond values
            // advance in steps of 1,000,000; converting to a coarser unit truncates.
            return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }

        /**
         * 在给定的延迟后运行该功能。
         *
         * @param run    要调度的Runnable
         * @param delay  延迟
         * @param unit   单位
         * @return 可用于取消该功能的Disposable
         */
        public abstract Disposable scheduleDelayed(Runnable run, long delay, TimeUnit unit);

        /**
         * 根据给定的初始周期和延迟，安排定期对给定功能进行重复执行。执行循环从调用此方法后的初始周期开始。
         *
         * @param run           要调度的Runnable
         * @param initialDelay  初始的延迟
         * @param delay         每次间隔的延迟执行时间
         * @param unit          单位
         * @return 可用于取消该功能的Disposable
         */
        public Disposable schedulePeriodically(Runnable run, long initialDelay, long delay, TimeUnit unit) {
            SequentialDisposable first = new SequentialDisposable();

            // sd is the handle returned to the caller, and PeriodicTask replaces its contents on
            // each reschedule. It starts out holding first, which later receives the initial
            // schedule's disposable. Writing that initial disposable into first, not sd, keeps a
            // newer handle from being overwritten if the task has already run and rescheduled
            // itself into sd.
            SequentialDisposable sd = new SequentialDisposable(first);

            Runnable decoratedRun = RxJavaPlugins.onSchedule(run);

            long periodInNanoseconds = unit.toNanos(delay);
            long firstNowNanoseconds = now(TimeUnit.NANOSECONDS);
            // Example: an initialDelay of 2 s at now = 10 s gives a first start of 12 s; with a 1
            // s period, later ticks aim at 13 s, 14 s and so on.
            long firstStartInNanoseconds = firstNowNanoseconds + unit.toNanos(initialDelay);

            PeriodicTask periodicTask = new PeriodicTask(firstStartInNanoseconds, decoratedRun, firstNowNanoseconds, sd, periodInNanoseconds);

            Disposable d = scheduleDelayed(periodicTask, initialDelay, unit);
            if (d == EmptyDisposable.INSTANCE) {
                return d;
            }
            first.replace(d);

            return sd;
        }

        final class PeriodicTask implements Runnable {

            final SequentialDisposable disposable;
            final Runnable task;
            final long periodNanos;
            long startNanos;
            long lastRunNanos;
            long runCount;

            PeriodicTask(long firstRunNanoseconds, Runnable task, long firstNowNanoseconds,
                         SequentialDisposable disposable, long periodInNanoseconds) {
                this.task = task;
                this.disposable = disposable;
                this.periodNanos = periodInNanoseconds;
                this.lastRunNanos = firstNowNanoseconds;
                this.startNanos = firstRunNanoseconds;
            }

            @Override
            public void run() {
                task.run();

                // The task runs first, so a dispose made during it is seen here and stops
                // rescheduling.
                if (!disposable.isDisposed()) {
                    long nextTick;

                    long nowNanoseconds = now(TimeUnit.NANOSECONDS);

                    //时钟超出漂移容差时以当前时间重新计算起点，否则按固定周期推进
                    if (nowNanoseconds + driftToleranceNanos < lastRunNanos
                            || nowNanoseconds >= lastRunNanos + periodNanos + driftToleranceNanos) {
                        // Forward-jump example: with period 1 s and lastRun 1 s, now = 1201 s is
                        // past 1 + 1 + 900 s. The next tick becomes 1202 s, and with runCount
                        // going to 2, startNanos is re-based to 1200 s. A backward jump of more
                        // than the tolerance takes this branch too.
                        nextTick = nowNanoseconds + periodNanos;
                        startNanos = nextTick - (periodNanos * (++runCount));
                    } else {
                        // Normal case: ticks stay at startNanos + n × period, so a late run
                        // shortens the next delay instead of shifting the schedule. For example,
                        // start 0 and period 1 s, with run 1 finishing at 0.3 s, give next tick 1
                        // s and delay 0.7 s.
                        nextTick = startNanos + (++runCount * periodNanos);
                    }
                    lastRunNanos = nowNanoseconds;

                    long delay = nextTick - nowNanoseconds;

                    disposable.replace(scheduleDelayed(this, delay, TimeUnit.NANOSECONDS));
                }
            }
        }

    }

    /**
     * 周期任务可容忍的时钟漂移
     */
    static final long driftToleranceNanos = TimeUnit.MINUTES.toNanos(Long.getLong("rx2.scheduler.drift-tolerance", 15));
}
