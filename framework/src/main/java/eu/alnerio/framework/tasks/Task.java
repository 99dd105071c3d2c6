package eu.alnerio.framework.tasks;

/**
 * A piece of work that a TaskManager runs in the background. Its action description tells what it
 * is doing and may be read from other threads while it runs.
 */
public abstract class Task implements Runnable {

    /**
     * Volatile, so a value set on the task thread is seen by other threads that read it.
     */
    private volatile String name;
    private volatile String actionDescription;

    /**
     * Creates a task for the given manager, which runs it once it is added there.
     */
    public Task(TaskManager manager) {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null until setActionDescription is called.
     */
    public String getActionDescription() {
        return actionDescription;
    }

    public void setActionDescription(String actionDescription) {
        this.actionDescription = actionDescription;
    }
}
