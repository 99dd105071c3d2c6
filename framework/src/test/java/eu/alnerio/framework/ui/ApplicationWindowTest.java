/*
 * Builds one ApplicationWindow from a hand-made layout and checks its title, central widget, dock
 * and merged menus. A QApplication is created first. The UIManager from State.initialize receives
 * an action, a main-widget factory and a dock-widget factory before the window is built, because
 * the constructor looks them up by name.
 */
package eu.alnerio.framework.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.trolltech.qt.core.Qt;

import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QDockWidget;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.framework.ui.MenuNode.Type;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A window takes its central widget and docks from its layout's factories; menu contributions
 * merge into their extension points in name order, and entries trigger their actions.
 */
class ApplicationWindowTest {

    /**
     * Must be public with a public no-argument constructor, because DockWidgetFactory creates it
     * by reflection. It sets the right area, so the test can see that the widget's area replaces
     * the default left one.
     */
    public static class Dock extends DockWidget {
        public Dock() {
            setDefaultArea(Qt.DockWidgetArea.RightDockWidgetArea);
        }
    }

    static MenuNode node(Type type, String name, String argument, MenuNode... children) {
        MenuNode node = new MenuNode(type, name, argument);
        for (MenuNode child : children)
            node.add(child);
        return node;
    }

    @Test
    void windowsAreBuiltFromTheirLayout() throws Exception {
        // Qt requires a QApplication before any widget is created.
        new QApplication(new String[0]);
        UIManager uiManager = State.initialize(false).getUIManager();
        List<String> runs = new ArrayList<>();
        // Action does not connect triggered to run(), so this subclass does it in an initializer
        // block; without that, triggering would record nothing.
        uiManager.registerAction(new Action("known", "Known", null) {
            { triggered.connect(this, "run()"); }
            public void run() { runs.add("known"); }
        });
        QWidget central = new QWidget();
        uiManager.registerMainWidgetFactory(new MainWidgetFactory() {
            public QWidget createNew(QWidget parent) { return central; }
            public String getName() { return "test"; }
        });
        uiManager.registerDockWidgetFactory(new DockWidgetFactory("dock", "Dock", Dock.class));
        FrameLayout layout = new FrameLayout("test", "Test");
        layout.addDockWidget("dock");
        // The contributions are added as Z, B, A, M; the window applies them sorted by name as A,
        // B, M, Z.
        layout.addMenuContribution(node(Type.Contribution, "Z", "point", node(Type.Entry, "Z entry", "known")));
        layout.addMenuContribution(node(Type.Contribution, "B", "menubar", node(Type.Menu, "Second", "")));
        // A builds the "First" menu, and its "point" extension point is where M and then Z insert
        // their children, between Top and Bottom.
        layout.addMenuContribution(node(Type.Contribution, "A", "menubar", node(Type.Menu, "First", "",
                node(Type.Entry, "Top", "known"), node(Type.ExtensionPoint, "point", ""), node(Type.Entry, "Bottom", "unknown"))));
        layout.addMenuContribution(node(Type.Contribution, "M", "point", node(Type.Entry, "M entry", "known"), node(Type.Separator, "", "")));

        ApplicationWindow window = new ApplicationWindow(layout);
        List<QAction> bar = window.menuBar().actions();
        List<String> entries = new ArrayList<>();
        // Separators have no text, so they are listed as "-".
        for (QAction entry : bar.get(0).menu().actions())
            entries.add(entry.isSeparator() ? "-" : entry.text());
        // Triggering Top fires the registered action's trigger(), which runs run() and records
        // "known" once.
        bar.get(0).menu().actions().get(0).trigger();

        assertEquals("Test", window.windowTitle());
        assertSame(central, window.centralWidget());
        QDockWidget dock = window.findChildren(QDockWidget.class).get(0);
        // The Dock widget sets no title, so the dock takes the factory's title "Dock".
        assertEquals("Dock", dock.windowTitle());
        assertEquals(Qt.DockWidgetArea.RightDockWidgetArea, window.dockWidgetArea(dock));
        assertTrue(dock.widget() instanceof Dock);
        // A is applied before B, so First comes before Second on the bar.
        assertEquals(List.of("First", "Second"), List.of(bar.get(0).text(), bar.get(1).text()));
        assertEquals(List.of("Top", "M entry", "-", "Z entry", "Bottom"), entries);
        // Index 4 is Bottom, whose action id "unknown" is not registered, so it is disabled.
        assertFalse(bar.get(0).menu().actions().get(4).isEnabled());
        assertEquals(List.of("known"), runs);
    }
}
