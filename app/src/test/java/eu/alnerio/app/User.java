package eu.alnerio.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QFileDialog;
import com.trolltech.qt.gui.QMessageBox;

import eu.alnerio.framework.Main;
import eu.alnerio.framework.State;

/**
 * Plays the user of the running program: starts it in-process with queued steps, finds menu
 * entries of the main window and answers dialogs.
 */
class User {

    /**
     * Runs the program in UI mode; its event loop runs the steps in turn, then the program ends.
     */
    static void run(Runnable... steps) throws Exception {
        // The steps only run once Main.run starts the event loop, one after another. A step that
        // opens a modal dialog blocks, and the steps after it run inside that dialog's loop, which
        // is how they answer it.
        for (Runnable step : steps)
            QApplication.invokeLater(step);
        // run gives 0 when the program ends normally in UI mode.
        assertEquals(0, Main.run(new String[0]));
    }

    /**
     * Gets the entry with the given label of the main window's menu with the given title.
     */
    static QAction entry(String menu, String label) {
        // Takes the first menu whose title matches; label.equals also copes with entries whose
        // text is null.
        for (QAction menuAction : State.getInstance().getMainWindow().menuBar().actions())
            if (menuAction.text().equals(menu))
                for (QAction entry : menuAction.menu().actions())
                    if (label.equals(entry.text()))
                        return entry;
        throw new AssertionError("no entry " + menu + " > " + label);
    }

    static void chooseFile(String filename) {
        // Fails with a ClassCastException if the active modal widget is not a file dialog.
        QFileDialog dialog = (QFileDialog) QApplication.activeModalWidget();
        dialog.selectFile(filename);
        dialog.accept();
    }

    /**
     * done with the button's value closes the box as if that button were clicked.
     */
    static void answer(QMessageBox.StandardButton button) {
        ((QDialog) QApplication.activeModalWidget()).done(button.value());
    }
}
