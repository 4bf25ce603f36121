package app.worker;

import de.greenrobot.dao.c_2;

/**
 * Each controller keeps the loader it is given and builds its own queue worker.
 */
public class WorkerController {
    private final c_2 loader;
    private final RequestQueueWorker queueWorker;

    public WorkerController(c_2 loader) {
        this.loader = loader;
        this.queueWorker = new RequestQueueWorker();

    }
}
