package eu.alnerio.framework.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Added tasks run in the background; a running task's description can be read meanwhile.
 */
class TaskManagerTest {

    @Test
    void tasksRunInTheBackgroundAndShowWhatTheyAreDoing() throws Exception {
        TaskManager manager = new TaskManager();
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        Task task = new Task(manager) {
            public void run() {
                setActionDescription("doing foo...");
                started.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        };
        manager.addTask(task);
        assertTrue(started.await(5, TimeUnit.SECONDS));
        assertEquals("doing foo...", manager.getTasks().get(0).getActionDescription());
        release.countDown();
        for (int i = 0; i < 100 && !manager.getTasks().isEmpty(); i++)
            Thread.sleep(20);
        assertEquals(List.of(), manager.getTasks());
    }
}
