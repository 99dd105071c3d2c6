package eu.alnerio.framework.tasks;

import eu.alnerio.framework.State;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

/**
 * Runs added tasks one after another on a background thread, so the caller is not blocked.
 */
public class TaskManager {

    /**
     * One daemon thread named "tasks": tasks run in the order added, and pending tasks do not keep
     * the JVM from exiting.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "tasks");
        thread.setDaemon(true);
        return thread;
    });
    private final List<Task> tasks = new ArrayList<Task>();

    /**
     * Queues the task; it is listed by getTasks until it has finished.
     */
    public synchronized void addTask(Task task) {
        tasks.add(task);
        executor.execute(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                // Only runtime exceptions are caught, so one failing task does not stop the tasks
                // queued after it.
                State.getInstance().logger().log(Level.WARNING, "task " + task.getName() + " failed", e);
            } finally {
                // Here this is the manager, the same lock addTask and getTasks hold. The task is
                // removed whether it finished or threw.
                synchronized (this) {
                    tasks.remove(task);
                }
            }
        });
    }

    /**
     * Gets the queued and running tasks (a copy of the list).
     */
    public synchronized List<Task> getTasks() {
        return new ArrayList<Task>(tasks);
    }
}
