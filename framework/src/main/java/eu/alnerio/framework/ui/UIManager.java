package eu.alnerio.framework.ui;

import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QSyntaxHighlighter;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.framework.localization.L10N;

import java.util.HashMap;

/**
 * Keeps the UI parts that plugins register: actions by id, layouts, main-widget factories and
 * dock-widget factories by name. Windows are built from them by ApplicationWindow.
 */
public class UIManager {

    /**
     * Each map keeps one entry per key, so registering the same id or name again replaces the
     * earlier entry.
     */
    private final HashMap<String, Action> actions = new HashMap<String, Action>();
    private final HashMap<String, FrameLayout> layouts = new HashMap<String, FrameLayout>();
    private final HashMap<String, MainWidgetFactory> mainWidgetFactories = new HashMap<String, MainWidgetFactory>();
    private final HashMap<String, DockWidgetFactory> dockWidgetFactories = new HashMap<String, DockWidgetFactory>();

    public void registerAction(Action action) {
        actions.put(action.getId(), action);
    }

    public void unregisterAction(String id) {
        // Menu entries built earlier stay connected to the removed action.
        actions.remove(id);
    }

    /**
     * Gets the action registered under the id, or null.
     */
    public Action getAction(String id) {
        // Null for an unknown id; ApplicationWindow then shows the entry disabled.
        return actions.get(id);
    }

    /**
     * Gets the layout of the given name; throws if none was added.
     */
    public FrameLayout getLayout(String name) throws Exception {
        // Unlike the other getters, a missing layout throws instead of returning null.
        FrameLayout layout = layouts.get(name);
        if (layout == null)
            throw new Exception(L10N.translate("no layout named ") + name);
        return layout;
    }

    /**
     * Adds the layout, replacing one of the same name.
     */
    public void addOrReplaceLayout(FrameLayout layout) {
        layouts.put(layout.getName(), layout);
    }

    public void registerMainWidgetFactory(MainWidgetFactory factory) {
        mainWidgetFactories.put(factory.getName(), factory);
    }

    public void unregisterMainWidgetFactory(String name) {
        mainWidgetFactories.remove(name);
    }

    /**
     * Gets the main-widget factory of the given name, or null.
     */
    public MainWidgetFactory getMainWidgetFactory(String name) {
        // A null result leaves the window without a central widget.
        return mainWidgetFactories.get(name);
    }

    public void registerDockWidgetFactory(DockWidgetFactory factory) {
        dockWidgetFactories.put(factory.getName(), factory);
    }

    public void unregisterDockWidgetFactory(String name) {
        dockWidgetFactories.remove(name);
    }

    /**
     * Gets the dock-widget factory of the given name, or null.
     */
    public DockWidgetFactory getDockWidgetFactory(String name) {
        return dockWidgetFactories.get(name);
    }

    /**
     * Gets the active application window, or the main window when the active window is none.
     */
    public ApplicationWindow getActiveApplicationWindow() {
        QWidget window = QApplication.activeWindow();
        // A dialog or any other non-application window counts as none, so actions fall back to the
        // main window.
        return window instanceof ApplicationWindow ? (ApplicationWindow) window : State.getInstance().getMainWindow();
    }

    /**
     * Creates the syntax highlighter of a script language: JavaScript has one, others are null.
     */
    public QSyntaxHighlighter getSyntaxHighlighter(String languageName) {
        // Matches the name from ScriptManager.getLanguages exactly. Every call creates a new
        // highlighter with no document, and a null name throws.
        return languageName.equals("ECMAScript") ? new JavaScriptHighlighter() : null;
    }
}
