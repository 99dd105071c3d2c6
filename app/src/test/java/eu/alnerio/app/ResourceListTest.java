/*
 * Drives the main document's resource list window through the File menu. Resources added to the
 * document's resource manager must show in the open list at once, File > New must empty it, and
 * the window's first button must delete the selected entries. Each test is a single step queued by
 * User.run, so every check runs on the Qt event thread while the program is up.
 */
package eu.alnerio.app;

import static eu.alnerio.app.MainWindowSteps.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QListWidget;
import com.trolltech.qt.gui.QPushButton;

import eu.alnerio.ml3d.backend.threedim.resource.Resource;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Jobs 82 and 83: File > Open Resource List... and its Delete Resource button.
 */
class ResourceListTest {

    /** A resource with no data. */
    public static class Picture extends Resource {
        /**
         * A bare Resource with a type name and no XML content, enough to put named entries into
         * the resource manager.
         */
        public String getType() { return "Picture"; }
        protected void loadXMLData(org.w3c.dom.Element element) { }
        protected void saveXMLData(org.w3c.dom.Document document, org.w3c.dom.Element parent) { }
    }

    /**
     * Adds one Picture per name in argument order; the list is expected to show them in that same
     * order.
     */
    static void add(String... names) {
        for (String name : names) {
            Picture picture = new Picture();
            picture.setName(name);
            document().getResourceManager().addResource(picture);
        }
    }

    /** Opens the resource list window and gives its list. */
    static QListWidget open() {
        User.entry("File", "Open Resource List...").trigger();
        // Takes the first list widget of the window that the menu entry made active.
        return QApplication.activeWindow().findChildren(QListWidget.class).get(0);
    }

    static List<String> texts(QListWidget list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.count(); i++)
            texts.add(list.item(i).text());
        return texts;
    }

    @Test
    void theResourceListShowsTheResourcesOfTheCurrentDocument() throws Exception {
        User.run(() -> {
            add("wood");
            QListWidget list = open();
            assertEquals(List.of("wood"), texts(list));
            // Added after the window opened, so this checks that the list follows the manager and
            // is not a snapshot.
            add("stone");
            assertEquals(List.of("wood", "stone"), texts(list));
            // Queued before New is triggered, so it runs while the modal box raised by New is open
            // and answers Yes. Triggered any later, it would sit behind the box.
            QApplication.invokeLater(() -> User.answer(QMessageBox.StandardButton.Yes));
            User.entry("File", "New").trigger();
            assertEquals(List.of(), texts(list));
            add("sky");
            assertEquals(List.of("sky"), texts(list));
        });
    }

    @Test
    void deleteResourceRemovesEverySelectedResource() throws Exception {
        User.run(() -> {
            add("wood", "stone", "sky");
            QListWidget list = open();
            // Selects the first and last of three entries, "wood" and "sky", so only "stone"
            // should be left.
            list.item(0).setSelected(true);
            list.item(2).setSelected(true);
            // The window's first push button is taken as Delete Resource.
            QApplication.activeWindow().findChildren(QPushButton.class).get(0).click();
            assertEquals(List.of("stone"), texts(list));
            // Checks the manager too, not only the list widget.
            assertEquals(1, document().getResourceManager().getResources().size());
        });
    }
}
