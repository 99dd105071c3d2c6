/*
 * Exercises the Script Editor windows opened from the main window's Scripts menu. Each test opens
 * a window and drives its Script menu, its buttons and its text field inside User.run steps. It
 * records what it sees into lists or one-element arrays, which are asserted after the program
 * exits. A step that opens a modal file chooser or message box stops there, and the next queued
 * step, run by that dialog's own event loop, answers it. The last test swaps the thread's context
 * class loader to start the program with no script engines.
 */
package eu.alnerio.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QSyntaxHighlighter;
import com.trolltech.qt.gui.QTextCharFormat;
import com.trolltech.qt.gui.QTextEdit;

import eu.alnerio.framework.State;
import eu.alnerio.framework.ui.ApplicationWindow;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.scripting.scripteditor.ScriptEditor;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.script.ScriptEngineFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 67-71: Script Editor windows opened from the Scripts menu; loading, saving and running
 * scripts; the language chooser.
 */
class ScriptEditorJobsTest {

    /** Scripts > Open Script Editor; gives the window it opens. */
    static ApplicationWindow openEditor() {
        // Gives the active window after the trigger, taking the newly opened editor to be the one
        // activated.
        User.entry("Scripts", "Open Script Editor").trigger();
        return (ApplicationWindow) QApplication.activeWindow();
    }

    /** The entry of the editor window's Script menu. */
    static QAction entry(ApplicationWindow window, String label) {
        // The editor's Script menu is its first menu-bar entry.
        for (QAction entry : window.menuBar().actions().get(0).menu().actions())
            if (label.equals(entry.text()))
                return entry;
        throw new AssertionError("no entry Script > " + label);
    }

    /**
     * Buttons are matched by exact text, such as "load", "save" and "run".
     */
    static QPushButton button(ApplicationWindow window, String text) {
        for (QPushButton button : window.centralWidget().findChildren(QPushButton.class))
            if (button.text().equals(text))
                return button;
        throw new AssertionError("no button " + text);
    }

    /**
     * The script text lives in the first text edit of the central widget.
     */
    static QTextEdit text(ApplicationWindow window) {
        return window.centralWidget().findChildren(QTextEdit.class).get(0);
    }

    @Test
    void openScriptEditorOpensAnotherWindowEachTime() throws Exception {
        // Both windows are kept so they can be checked as distinct objects after the event loop
        // ends.
        ApplicationWindow[] windows = new ApplicationWindow[2];
        List<String> menu = new ArrayList<>();
        User.run(() -> {
            windows[0] = openEditor();
            windows[1] = openEditor();
            for (QAction entry : windows[1].menuBar().actions().get(0).menu().actions())
                menu.add(entry.isSeparator() ? "-" : entry.text());
        });
        assertNotSame(windows[0], windows[1]);
        for (ApplicationWindow window : windows) {
            assertEquals("Script Editor", window.windowTitle());
            assertTrue(window.centralWidget() instanceof ScriptEditor);
        }
        assertEquals(List.of("Open Script...", "Save Script...", "-", "Close Window"), menu);
    }

    @Test
    void openScriptAndTheLoadButtonReadTheFileHighlightedAndCancelChangesNothing(@TempDir Path dir) throws Exception {
        // Both files share the line "var b = 2;", and the second starts with a 16-character line,
        // which fixes the offsets checked below.
        Path first = Files.writeString(dir.resolve("first.js"), "var a = 1;\nvar b = 2;\n");
        Path second = Files.writeString(dir.resolve("second.js"), "print('second');\nvar b = 2;\n");
        List<String> seen = new ArrayList<>();
        QSyntaxHighlighter[] highlighter = new QSyntaxHighlighter[1];
        ApplicationWindow[] window = new ApplicationWindow[1];
        User.run(() -> {
            window[0] = openEditor();
            entry(window[0], "Open Script...").trigger();
        }, () -> User.chooseFile(first.toString()), () -> {
            // Runs after the chooser opened by Open Script... was answered with the first file.
            seen.add(text(window[0]).toPlainText());
            // Opens a second chooser that the next step rejects, so the text read after it must
            // still be the first file's.
            button(window[0], "load").click();
        }, () -> ((QDialog) QApplication.activeModalWidget()).reject(), () -> {
            seen.add(text(window[0]).toPlainText());
            button(window[0], "load").click();
        }, () -> User.chooseFile(second.toString()), () -> {
            // Runs after the load chooser was answered with the second file.
            seen.add(text(window[0]).toPlainText());
            // The highlighter is found as a child of the text document, so its formats can be read
            // after the program ends.
            highlighter[0] = text(window[0]).document().findChildren(QSyntaxHighlighter.class).get(0);
        });
        assertEquals(List.of(Files.readString(first), Files.readString(first), Files.readString(second)), seen);
        // The keyword "var" of the second line is bold, the name "b" after it is not.
        Method format = QSyntaxHighlighter.class.getDeclaredMethod("format", int.class);
        // format(int) is protected in QSyntaxHighlighter, so reflection opens it for the call.
        format.setAccessible(true);
        // "print('second');" plus its newline take 17 characters, so offset 17 is the "v" of "var"
        // and 21 is the "b". Weights 75 and 50 are Qt's bold and normal.
        assertEquals(75, ((QTextCharFormat) format.invoke(highlighter[0], 17)).fontWeight());
        assertEquals(50, ((QTextCharFormat) format.invoke(highlighter[0], 21)).fontWeight());
    }

    @Test
    void saveScriptAndTheSaveButtonWriteTheText(@TempDir Path dir) throws Exception {
        // Neither file exists beforehand; the saves create them.
        Path viaMenu = dir.resolve("menu.js");
        Path viaButton = dir.resolve("button.js");
        User.run(() -> {
            ApplicationWindow window = openEditor();
            text(window).setPlainText("var x = 1;\nprint(x);");
            // The trigger blocks inside the chooser's loop until the next step picks menu.js. Only
            // then is the text replaced and save clicked, which opens a second chooser that the
            // third step answers.
            entry(window, "Save Script...").trigger();
            text(window).setPlainText("print(2);");
            button(window, "save").click();
        }, () -> User.chooseFile(viaMenu.toString()), () -> User.chooseFile(viaButton.toString()));
        assertEquals("var x = 1;\nprint(x);", Files.readString(viaMenu));
        assertEquals("print(2);", Files.readString(viaButton));
    }

    @Test
    void runActsOnTheProgramAndShowsAScriptError() throws Exception {
        List<String> nodes = new ArrayList<>();
        String[] shown = new String[1];
        User.run(() -> {
            ApplicationWindow window = openEditor();
            // The script reaches the program's state through the engine's Java.type bridge and
            // adds a node to the main document's operator graph.
            text(window).setPlainText("Java.type('eu.alnerio.framework.State').getInstance().getDocumentManager()"
                    + ".getMainDocument().getOGManager().createNodeByName('CopyFromCache');");
            button(window, "run").click();
            Document document = State.getInstance().getDocumentManager().getMainDocument();
            // Node names are read inside the step while the document still exists; the single new
            // node is expected as "CopyFromCache1".
            document.getOGManager().getNodes().forEach(node -> nodes.add(node.getName()));
            text(window).setPlainText("throw new Error('broken script');");
            // The failing run opens a modal message box. The next step reads its text and closes
            // it with Ok, which lets this click return.
            button(window, "run").click();
        }, () -> {
            QMessageBox box = (QMessageBox) QApplication.activeModalWidget();
            shown[0] = box.text();
            box.done(QMessageBox.StandardButton.Ok.value());
        });
        assertEquals(List.of("CopyFromCache1"), nodes);
        assertTrue(shown[0].contains("broken script"), shown[0]);
    }

    @Test
    void theLanguagesAreTheScriptManagersAndWithNoneRunIsDisabled() throws Exception {
        List<String> languages = new ArrayList<>();
        List<String> expected = new ArrayList<>();
        // Slots 0 and 1 hold the chooser and run button states with engines present, and slots 2
        // and 3 the same with engines hidden.
        boolean[] enabled = new boolean[4];
        User.run(() -> {
            ApplicationWindow window = openEditor();
            QComboBox chooser = window.centralWidget().findChildren(QComboBox.class).get(0);
            for (int i = 0; i < chooser.count(); i++)
                languages.add(chooser.itemText(i));
            // The chooser must list exactly the script manager's languages, in the same order.
            expected.addAll(State.getInstance().getScriptManager().getLanguages());
            enabled[0] = chooser.isEnabled();
            enabled[1] = button(window, "run").isEnabled();
        });
        // A class loader that hides the script engines from the program's script manager.
        Thread thread = Thread.currentThread();
        ClassLoader loader = thread.getContextClassLoader();
        // Delegates to the original loader except for lookups of the ScriptEngineFactory service
        // file, where the standard ServiceLoader finds script engines. The program started below
        // therefore sees no languages.
        thread.setContextClassLoader(new ClassLoader(loader) {
            @Override
            public Enumeration<URL> getResources(String name) throws IOException {
                return name.endsWith(ScriptEngineFactory.class.getName()) ? Collections.emptyEnumeration() : super.getResources(name);
            }
        });
        // The finally puts the original loader back even if this run fails, so later tests see the
        // engines again.
        try {
            User.run(() -> {
                ApplicationWindow window = openEditor();
                enabled[2] = window.centralWidget().findChildren(QComboBox.class).get(0).isEnabled();
                enabled[3] = button(window, "run").isEnabled();
            });
        } finally {
            thread.setContextClassLoader(loader);
        }
        assertEquals(expected, languages);
        // Guards against both lists being empty, which would let the equality above pass
        // vacuously.
        assertFalse(languages.isEmpty());
        assertTrue(enabled[0] && enabled[1]);
        // With no languages, both the chooser and run must be disabled.
        assertFalse(enabled[2] || enabled[3]);
    }
}
