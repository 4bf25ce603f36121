package rx.schedulers;

import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

import v1.j_2;
import v1.k_2;

/**
 * Each Scheduler lives in its own holder class, so it is created only when that holder is first
 * reached through its supplier's call().
 */
public abstract class Schedulers {
    static final Scheduler single = x1.a_2.g(new SingleSchedulerSupplier());

    static final Scheduler computation = x1.a_2.d(new ComputationSchedulerSupplier());

    static final Scheduler io = x1.a_2.e(new IoSchedulerSupplier());

    /**
     * Unlike the other four, trampoline is assigned directly, without a supplier.
     */
    static final Scheduler trampoline = k_2.e();

    static final Scheduler newThread = x1.a_2.f(new NewThreadSchedulerSupplier());

    /**
     * Callers get the stored instance passed through x1.a_2.n, not the field itself.
     */
    public static Scheduler computation() {
        return x1.a_2.n(computation);
    }

    public static Scheduler io() {
        return x1.a_2.p(io);
    }

    static final class ComputationSchedulerSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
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

    abstract static class NewThreadHolder {
        static final Scheduler instance = new v1.d_2();
    }

    abstract static class IoHolder {
        static final Scheduler instance = new v1.c_2();
    }

    abstract static class ComputationHolder {
        static final Scheduler instance = new v1.b();
    }

    abstract static class SingleHolder {
        static final Scheduler instance = new j_2();
    }
}
