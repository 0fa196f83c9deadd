/*
 * Lazily creates one shared instance under a class lock. Its single-thread executor runs tasks one
 * at a time in the order they were sent, so a long download delays any task queued after it.
 */
package tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background executor for the app's file, download and decoding work.
 */
public final class TaskRunner {
    public static TaskRunner instance;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized TaskRunner getInstance() {
        if (instance == null) {
            instance = new TaskRunner();
        }
        return instance;
    }

    public final void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
