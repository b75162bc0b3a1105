/*
 * Creates the RxJava schedulers once, in the static initializer, passing each through the
 * RxJavaPlugins init hooks so an installed handler can replace it. Each default instance sits in
 * its own holder class, which is only loaded when the matching callable's call runs. computation
 * and io also pass through the RxJavaPlugins on-hooks on every call.
 */
package app.rx.schedulers;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;

public final class RxSchedulers {


    static final Scheduler singleScheduler;
    static final Scheduler computationScheduler;
    static final Scheduler ioScheduler;
    static final Scheduler trampolineScheduler;
    static final Scheduler newThreadScheduler;


    static {
        singleScheduler = RxJavaPlugins.initSingleScheduler(new SingleCallable());

        computationScheduler = RxJavaPlugins.initComputationScheduler(new ComputationCallable());

        ioScheduler = RxJavaPlugins.initIoScheduler(new IoCallable());

        // The trampoline scheduler is taken directly, with no init hook to replace it.
        trampolineScheduler = io.reactivex.internal.schedulers.TrampolineScheduler.instance();

        newThreadScheduler = RxJavaPlugins.initNewThreadScheduler(new NewThreadCallable());

    }

    public static Scheduler computation() {
        // onComputationScheduler applies the current handler at each call, so a handler set after
        // this class loads still takes effect here.
        return RxJavaPlugins.onComputationScheduler(computationScheduler);
    }

    public static Scheduler io() {
        return RxJavaPlugins.onIoScheduler(ioScheduler);
    }

    /* *********** lazy load *********** */
    static final class ComputationCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return ComputationHolder.scheduler;
        }
    }

    /**
     * The JVM initializes this class only on first access to scheduler, so a ComputationScheduler
     * is created only if ComputationCallable.call runs, and class initialization makes that
     * creation thread-safe.
     */
    static final class ComputationHolder {
        static final Scheduler scheduler = new io.reactivex.internal.schedulers.ComputationScheduler();
    }

    static final class IoCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return IoHolder.scheduler;
        }
    }

    static final class IoHolder {
        static final Scheduler scheduler = new io.reactivex.internal.schedulers.IoScheduler();
    }

    static final class NewThreadCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return NewThreadHolder.scheduler;
        }
    }

    static final class NewThreadHolder {
        static final Scheduler scheduler = new io.reactivex.internal.schedulers.NewThreadScheduler();
    }

    static final class SingleCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return SingleHolder.scheduler;
        }
    }

    static final class SingleHolder {
        static final Scheduler scheduler = new io.reactivex.internal.schedulers.SingleScheduler();
    }
}
