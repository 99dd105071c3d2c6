/*
 * Checks the program's start through its public entry Main.run, in UI mode via User.run and in
 * batch mode with "--batch" and a script path. User.run queues one step on the Qt event loop and
 * expects exit status 0. The UI step copies the menu bar's labels into lists and keeps the window
 * in a one-element array. The assertions on them run only after Main.run has returned, apart from
 * the visibility check made inside the step.
 */
package eu.alnerio.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.trolltech.qt.gui.QAction;

import eu.alnerio.framework.Main;
import eu.alnerio.framework.State;
import eu.alnerio.framework.ui.ApplicationWindow;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start in UI and batch mode, the File and Help menus and Close Window.
 */
class ProgramTest {

    /**
     * Turns each action into its label, with "-" for a separator, so a menu's layout compares as a
     * plain list of strings.
     */
    static List<String> texts(List<QAction> actions) {
        List<String> texts = new ArrayList<>();
        for (QAction action : actions)
            texts.add(action.isSeparator() ? "-" : action.text());
        return texts;
    }

    @Test
    void theMainWindowShowsFileAndHelpMenusAndCloseWindowClosesIt() throws Exception {
        List<String> menus = new ArrayList<>();
        List<String> file = new ArrayList<>();
        List<String> help = new ArrayList<>();
        // One-element array so the lambda can hand the window out; a local captured by a lambda
        // must stay effectively final.
        ApplicationWindow[] window = new ApplicationWindow[1];
        User.run(() -> {
            window[0] = State.getInstance().getMainWindow();
            menus.addAll(texts(window[0].menuBar().actions()));
            file.addAll(texts(window[0].menuBar().actions().get(0).menu().actions()));
            // The Help menu is taken as the last top-level entry, found from the size of the list
            // filled just before.
            help.addAll(texts(window[0].menuBar().actions().get(menus.size() - 1).menu().actions()));
            assertTrue(window[0].isVisible());
            // Close Window is the step's last action, so the window's visibility after it is
            // checked once the program has returned.
            User.entry("File", "Close Window").trigger();
        });
        assertEquals("File", menus.get(0));
        assertEquals("Help", menus.get(menus.size() - 1));
        assertEquals(List.of("New", "Open...", "Save", "Save As...", "-"), file.subList(0, 5));
        assertEquals("Close Window", file.get(file.size() - 1));
        assertEquals(List.of("Online Help", "-"), help.subList(0, 2));
        assertEquals("About...", help.get(help.size() - 1));
        assertFalse(window[0].isVisible());
    }

    @Test
    void batchModeRunsTheScriptAndGivesItsStatus(@TempDir Path dir) throws Exception {
        // The good script throws unless the program's state reports batch mode, so status 0 also
        // shows the flag was set.
        Path good = Files.writeString(dir.resolve("good.js"),
                "if (!Java.type('eu.alnerio.framework.State').getInstance().getBatchMode()) throw new Error('not in batch mode');");
        Path bad = Files.writeString(dir.resolve("bad.js"), "throw new Error('failed');");
        assertEquals(0, Main.run(new String[] { "--batch", good.toString() }));
        // A script that throws must give status 1.
        assertEquals(1, Main.run(new String[] { "--batch", bad.toString() }));
    }
}
