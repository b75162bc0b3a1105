package app.rx.plugin;

import app.reactive.Scheduler;

import java.util.Objects;
import java.util.concurrent.Callable;

import io.reactivex.exceptions.Exceptions;

import io.reactivex.functions.Function;

/**
 * Handlers that may replace {@link Scheduler}s when they are created or used.
 * A handler left {@code null} means the scheduler is used as it is.
 */
public final class RxSchedulerPlugins {

    /**
     * Each method reads a handler once into a local, so the null check and the call always use the
     * same handler even if it changes meanwhile.
     */
    private static volatile Function<Callable<Scheduler>, Scheduler> onInitHandler;

    private static volatile Function<Scheduler, Scheduler> onSchedulerHandler;


    /**
     * Calls the given function with the given parameter and rethrows any exception.
     * @param f the function to call
     * @param t the parameter for the function
     * @param <T> the parameter type
     * @param <R> the result type
     * @return the result of the function call
     */
    static <T, R> R apply(Function<T, R> f, T t) {
        try {
            return f.apply(t);
        } catch (Throwable ex) {
            // apply declares no checked exceptions, so whatever is caught leaves as the unchecked
            // value propagate returns.
            throw Exceptions.propagate(ex);
        }
    }

    /**
     * Applies the handler to the scheduler supplier and ensures a scheduler is returned
     * or throws a NullPointerException.
     * @param c the handler
     * @param s the scheduler supplier
     * @return the scheduler instance returned
     */
    static Scheduler applyInitHandler(Function<Callable<Scheduler>, Scheduler> c, Callable<Scheduler> s) {
        Scheduler g = apply(c, s);
        // A handler that returns null fails here at once rather than passing null on.
        return Objects.requireNonNull(g, "Scheduler Callable returned null");
    }

    /**
     * Calls the supplied function and rethrows any exception.
     * @param s the scheduler supplier
     * @return the scheduler instance
     */
    static Scheduler callScheduler(Callable<Scheduler> s) {
        try {
            Scheduler scheduler = s.call();
            // Inside the try, so this NullPointerException also goes through propagate.
            return Objects.requireNonNull(scheduler, "Scheduler Callable returned null");
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    /**
     * Creates a scheduler from the given supplier, through the init handler if one is set.
     * @return the Scheduler instance
     */
    public static Scheduler initScheduler(Callable<Scheduler> callable) {
        // A null supplier is rejected before any handler sees it.
        Objects.requireNonNull(callable, "scheduler == null");
        Function<Callable<Scheduler>, Scheduler> f = onInitHandler;
        // With no init handler, the supplier is called directly.
        if (f == null) {
            return callScheduler(callable);
        }
        return applyInitHandler(f, callable);
    }


    /**
     * Returns the given scheduler, or the one the scheduler handler replaces it with if a handler is set.
     * @return the Scheduler instance
     */
    public static Scheduler onScheduler(Scheduler defaultScheduler) {
        Objects.requireNonNull(defaultScheduler, "scheduler == null");
        Function<Scheduler, Scheduler> f = onSchedulerHandler;
        if (f == null) {
            // With no handler, the given scheduler is returned unchanged.
            return defaultScheduler;
        }
        return apply(f, defaultScheduler);
    }
}
