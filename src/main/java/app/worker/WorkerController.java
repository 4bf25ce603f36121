/*
 * Holds the given DAO session and creates its own RequestQueueWorker at construction; nothing here
 * starts the worker.
 */
package app.worker;

import de.greenrobot.dao.AbstractDaoSession;

public class WorkerController {
    private final AbstractDaoSession loader;
    private final RequestQueueWorker queueWorker;

    public WorkerController(AbstractDaoSession loader) {
        this.loader = loader;
        this.queueWorker = new RequestQueueWorker();

    }
}
