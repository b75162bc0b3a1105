package app.rx.schedulers;

import java.util.concurrent.Callable;

import app.reactive.Scheduler;
import app.reactive.plugins.SchedulerPlugins;

/**
 * Shared default schedulers, each passed through a plugin hook when created.
 */
public final class RxSchedulers {


    static final Scheduler singleScheduler;
    static final Scheduler computationScheduler;
    static final Scheduler ioScheduler;
    static final Scheduler trampolineScheduler;
    static final Scheduler newThreadScheduler;


    static {
        // Each default is built only when its callable is called, because a holder class is
        // initialised on first access to its field.
        singleScheduler = SchedulerPlugins.initSingleScheduler(new SingleCallable());

        computationScheduler = SchedulerPlugins.initComputationScheduler(new ComputationCallable());

        ioScheduler = SchedulerPlugins.initIoScheduler(new IoCallable());

        // Unlike the others, the trampoline scheduler is not passed through an init hook.
        trampolineScheduler = io.reactivex.internal.schedulers.h_2.e();

        newThreadScheduler = SchedulerPlugins.initNewThreadScheduler(new NewThreadCallable());

    }

    public static Scheduler computation() {
        // Every call goes through the hook instead of returning the field directly.
        return SchedulerPlugins.onComputationScheduler(computationScheduler);
    }

    public static Scheduler io() {
        return SchedulerPlugins.onIoScheduler(ioScheduler);
    }

    /* *********** lazy load *********** */
    static final class ComputationCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return ComputationHolder.scheduler;
        }
    }

    static final class ComputationHolder {
        static final Scheduler scheduler = new io.reactivex.internal.schedulers.a_2();
    }

    static final class IoCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return IoHolder.scheduler;
        }
    }

    static final class IoHolder {
        static final Scheduler scheduler = new io.reactivex.internal.schedulers.c_2();
    }

    static final class NewThreadCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return NewThreadHolder.scheduler;
        }
    }

    static final class NewThreadHolder {
        static final Scheduler scheduler = new io.reactivex.internal.schedulers.d_2();
    }

    static final class SingleCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return SingleHolder.scheduler;
        }
    }

    static final class SingleHolder {
        static final Scheduler scheduler = new io.reactivex.internal.schedulers.g_2();
    }
}
