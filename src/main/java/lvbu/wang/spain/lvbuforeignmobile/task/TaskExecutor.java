/*
 * Process-wide singleton around a single-thread executor, so tasks added from any thread run one
 * at a time in the order they were added. The thread is never shut down.
 */
package lvbu.wang.spain.lvbuforeignmobile.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// One background thread that runs the queued tasks in order.
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
