/*
 * Checks the test plugin's menu entry and its modes and tools. The task test triggers Test > Test
 * task and reads the task manager's tasks by name. The tool test adds a log handler to the program
 * logger and two tools to the tool chest. It then switches between the tools and compares the
 * logged messages, which give the order of leaving the old tool and mode and entering the new mode
 * and tool. At the end it removes the tools, clears the current mode and detaches the handler, so
 * nothing outlasts the test.
 */
package eu.alnerio.app;

import static eu.alnerio.app.MainWindowSteps.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.trolltech.qt.gui.QLabel;

import eu.alnerio.framework.State;
import eu.alnerio.framework.tasks.Task;
import eu.alnerio.ml3d.ui.mainwindow.modes.Mode;
import eu.alnerio.ml3d.ui.mainwindow.toolchest.ToolChestView;
import eu.alnerio.ml3d.ui.testplugin.AnotherTestMode;
import eu.alnerio.ml3d.ui.testplugin.AnotherTestTool;
import eu.alnerio.ml3d.ui.testplugin.TestMode;
import eu.alnerio.ml3d.ui.testplugin.TestTool;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

/**
 * Jobs 84 and 85: Test > Test task, and the test modes and tools (which no code registers) added
 * to the tool chest as public calls.
 */
class TestPluginTest {

    @Test
    void testTaskQueuesTheTestTask() throws Exception {
        List<String> tasks = new ArrayList<>();
        User.run(() -> {
            User.entry("Test", "Test task").trigger();
            // Task names are copied inside the step, while the task manager is still live.
            for (Task task : State.getInstance().getTaskManager().getTasks())
                tasks.add(task.getName());
        });
        assertTrue(tasks.contains("Test task"));
    }

    @Test
    void choosingATestToolEntersItsModeAndShowsItsOptionEditor() throws Exception {
        List<String> log = new ArrayList<>();
        // Keeps only each record's message, so the activation order compares as a list of strings.
        Handler handler = new Handler() {
            public void publish(LogRecord record) { log.add(record.getMessage()); }
            public void flush() { }
            public void close() { }
        };
        TestTool test = new TestTool(new TestMode());
        AnotherTestTool another = new AnotherTestTool(new AnotherTestMode());
        User.run(() -> {
            State.getInstance().logger().addHandler(handler);
            ToolChestView.addTool(test);
            ToolChestView.addTool(another);
            chooseTool("Test");
            // Entering a tool activates its mode first, then the tool.
            assertEquals(List.of("TestMode.activated()", "TestTool activated"), log);
            assertEquals("dummy label", find(ToolChestView.class).findChildren(QLabel.class).get(0).text());
            log.clear();
            chooseTool("AnotherTest");
            // Switching leaves in reverse order, first the old tool and then its mode, before the
            // new mode and tool are entered.
            assertEquals(List.of("TestTool deactivated", "TestMode.deactivated()", "AnotherTestMode.activated()", "AnotherTestTool activated"), log);
            // The other tool's option editor has no label, unlike the "dummy label" of the first.
            assertTrue(find(ToolChestView.class).findChildren(QLabel.class).isEmpty());
            ToolChestView.removeTool(test);
            ToolChestView.removeTool(another);
            // Clearing the current mode leaves no test mode active for the tests that follow.
            Mode.setCurrentMode(null);
            State.getInstance().logger().removeHandler(handler);
        });
    }
}
