/*
 * Holds process-wide RxJava schedulers, each created once when the class loads and passed through
 * an RxJavaPlugins init hook so an installed handler can replace it. The static fields are built
 * from supplier classes. Their holder classes construct the default scheduler only when a
 * supplier's call actually runs.
 */
package rx.schedulers;

import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.plugins.RxJavaPlugins;

public abstract class Schedulers {
    static final Scheduler single = RxJavaPlugins.initSingleScheduler(new SingleSchedulerSupplier());

    static final Scheduler computation = RxJavaPlugins.initComputationScheduler(new ComputationSchedulerSupplier());

    static final Scheduler io = RxJavaPlugins.initIoScheduler(new IoSchedulerSupplier());

    /**
     * Unlike the other fields, this one bypasses the RxJavaPlugins init hook.
     */
    static final Scheduler trampoline = TrampolineScheduler.instance();

    static final Scheduler newThread = RxJavaPlugins.initNewThreadScheduler(new NewThreadSchedulerSupplier());

    /**
     * Callers get the stored instance passed through RxJavaPlugins.onComputationScheduler, not the field itself.
     */
    public static Scheduler computation() {
        return RxJavaPlugins.onComputationScheduler(computation);
    }

    /**
     * As with computation(), the result can differ between calls if an io scheduler handler is
     * registered with RxJavaPlugins.
     */
    public static Scheduler io() {
        return RxJavaPlugins.onIoScheduler(io);
    }

    static final class ComputationSchedulerSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            // Reading ComputationHolder.instance here first loads the holder, so the scheduler and
            // its threads are created only if RxJavaPlugins calls this supplier.
            return ComputationHolder.instance;
        }
    }

    static final class SingleSchedulerSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return SingleHolder.instance;
        }
    }

    static final class NewThreadSchedulerSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return NewThreadHolder.instance;
        }
    }

    static final class IoSchedulerSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return IoHolder.instance;
        }
    }

    /**
     * Declared abstract, so it cannot be instantiated; it only carries the instance created on
     * first access.
     */
    abstract static class NewThreadHolder {
        static final Scheduler instance = new NewThreadScheduler();
    }

    abstract static class IoHolder {
        static final Scheduler instance = new IoScheduler();
    }

    abstract static class ComputationHolder {
        static final Scheduler instance = new ComputationScheduler();
    }

    abstract static class SingleHolder {
        static final Scheduler instance = new SingleScheduler();
    }
}
