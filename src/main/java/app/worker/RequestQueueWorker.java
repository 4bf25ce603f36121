package app.worker;

import android.os.Handler;
import android.os.Message;

import de.greenrobot.dao.DaoLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Worker that takes items from a queue and passes them on for processing.
 */
class RequestQueueWorker implements Runnable, Handler.Callback {

    private final BlockingQueue queue = new LinkedBlockingQueue();
    private volatile int highWater = 50;
    private volatile int lowWater = 50;

    private static ExecutorService executor = Executors.newCachedThreadPool();
    private volatile boolean running;

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public void run() {
        try {
            // Waits at most one second; if nothing arrives, the queue is polled once more under
            // the lock.
            Object o = queue.poll(1, TimeUnit.SECONDS);
            synchronized (this) {
                if (o == null) {
                    o = queue.poll();
                }
                // Cleared under the lock here and again in finally, so running ends false even
                // after an interrupt.
                running = false;
            }
        } catch(InterruptedException ex) {
            DaoLog.d(Thread.currentThread().getName()
                    + " was interruppted", ex);
        } finally {
            running = false;
        }
    }
}
