package eu.alnerio.app;

import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QPoint;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QKeyEvent;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QMouseEvent;
import com.trolltech.qt.gui.QTreeWidget;
import com.trolltech.qt.gui.QTreeWidgetItem;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.ml3d.backend.selection.Selection;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.og.Manager;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;
import eu.alnerio.ml3d.ui.mainwindow.ogeditor.OGEditorView;
import eu.alnerio.ml3d.ui.mainwindow.toolchest.ToolChestView;
import eu.alnerio.ml3d.ui.mainwindow.view.Viewport;

/**
 * Steps of a user of the main window: the document, a small scene, clicks, keys and typing.
 */
class MainWindowSteps {

    /**
     * Unlike Runnable, a step may throw checked exceptions.
     */
    interface Step {
        void run() throws Exception;
    }

    /** The step as a Runnable for User.run; its exceptions end the program run. */
    static Runnable step(Step step) {
        return () -> {
            try {
                step.run();
            } catch (Exception e) {
                // The checked exception is wrapped so it can leave a Runnable; the cause stays
                // attached.
                throw new RuntimeException(e);
            }
        };
    }

    static Document document() {
        return State.getInstance().getDocumentManager().getMainDocument();
    }

    static Selection viewSelection() throws Exception {
        return document().getSelectionManager().getSelection("viewSelection");
    }

    /** The first widget of the type in the main window. */
    static <T> T find(Class<T> type) {
        // get(0) throws IndexOutOfBoundsException when the window holds no widget of the type.
        return State.getInstance().getMainWindow().findChildren(type).get(0);
    }

    /**
     * Builds and evaluates CopyFromCache1, reading a cached graph that holds the mesh "Nothing",
     * feeding MoveVertices1.
     */
    static void buildScene() throws Exception {
        SceneGraph graph = new SceneGraph(document());
        graph.addNode(graph.createNode("Mesh", "Nothing"));
        document().getCacheManager().addSG("cube", graph);
        Manager og = document().getOGManager();
        Node source = og.createNodeByName("CopyFromCache");
        source.getProperty("cachedGraph").setValue("cube");
        og.createLink(source.getSlot("output"), og.createNodeByName("MoveVertices").getSlot("input"));
        og.update();
    }

    /** The viewport (0 Perspective, 1 Top, 2 Front, 3 Right), painted, so its projection is set. */
    static Viewport viewport(int index) {
        Viewport viewport = State.getInstance().getMainWindow().findChildren(Viewport.class).get(index);
        viewport.repaint();
        return viewport;
    }

    static void move(QWidget widget, int x, int y) {
        QApplication.sendEvent(widget, new QMouseEvent(QEvent.Type.MouseMove, new QPoint(x, y), Qt.MouseButton.NoButton));
    }

    /**
     * Press and release are sent at (0, 0), so any position has to come from an earlier move, as
     * in click.
     */
    static void button(QWidget widget, boolean press, Qt.MouseButton button) {
        QApplication.sendEvent(widget, new QMouseEvent(press ? QEvent.Type.MouseButtonPress
                : QEvent.Type.MouseButtonRelease, new QPoint(0, 0), button));
    }

    /** Moves to (x, y) and clicks there. */
    static void click(QWidget widget, int x, int y, Qt.MouseButton button) {
        move(widget, x, y);
        button(widget, true, button);
        button(widget, false, button);
    }

    static void key(QWidget widget, boolean press, Qt.Key key) {
        QApplication.sendEvent(widget, new QKeyEvent(press ? QEvent.Type.KeyPress
                : QEvent.Type.KeyRelease, key.value(), new Qt.KeyboardModifiers()));
    }

    /** Clicks the node of the operator graph editor (the tab "Operator Graph"). */
    static void clickNode(String name) {
        // Every node with the name gets a press; when no node has it, nothing is sent and nothing
        // fails.
        OGEditorView editor = find(OGEditorView.class);
        // Node rectangles are offset by half the editor size, plus 2 px so the press falls inside
        // the rectangle. For an 800×600 editor and a rect at (-40, 10), the press lands at (362,
        // 312).
        for (eu.alnerio.graph.Node node : editor.getGraphModel().getNodes())
            if (node.getName().equals(name))
                QApplication.sendEvent(editor, new QMouseEvent(QEvent.Type.MouseButtonPress,
                        new QPoint((int) node.getRect().x() + editor.width() / 2 + 2, (int) node.getRect().y() + editor.height() / 2 + 2),
                        Qt.MouseButton.LeftButton));
    }

    /** Chooses the tool with the display name (a leaf of the tree) in the tool chest dock. */
    static void chooseTool(String displayName) {
        // Only the first tree of the dock is searched.
        QTreeWidget tree = find(ToolChestView.class).findChildren(QTreeWidget.class).get(0);
        for (int i = 0; i < tree.topLevelItemCount(); i++) {
            QTreeWidgetItem item = findItem(tree.topLevelItem(i), displayName);
            if (item != null) {
                // Only the item's selection is changed; no mouse event is sent.
                item.setSelected(true);
                return;
            }
        }
        // Reached when no top-level subtree holds a leaf with the text.
        throw new AssertionError("no tool " + displayName);
    }

    /**
     * Depth-first, in child order. Only leaves match, so a branch with the same text is passed
     * over. Returns the first match, or null.
     */
    static QTreeWidgetItem findItem(QTreeWidgetItem item, String text) {
        if (item.childCount() == 0 && item.text(0).equals(text))
            return item;
        QTreeWidgetItem found = null;
        for (int i = 0; i < item.childCount() && found == null; i++)
            found = findItem(item.child(i), text);
        return found;
    }

    /** The editor row of the property in the widget (the row holding a label with its name). */
    static QWidget editorOf(QWidget widget, String property) {
        // The first label whose text equals the name exactly wins; its parent widget is taken as
        // the row.
        for (QLabel label : widget.findChildren(QLabel.class))
            if (label.text().equals(property))
                return label.parentWidget();
        throw new AssertionError("no editor of " + property);
    }

    /** Pastes the text into the editor's emptied field, then presses Return. */
    static void type(QWidget editor, String text) {
        type(editor.findChildren(QLineEdit.class).get(0), text);
    }

    /** Types the text key by key into the editor's emptied field, then presses Return. */
    static void typeKeys(QWidget editor, String text) {
        QLineEdit field = editor.findChildren(QLineEdit.class).get(0);
        field.setText("");
        for (char key : text.toCharArray())
            QApplication.sendEvent(field, new QKeyEvent(QEvent.Type.KeyPress, 0, new Qt.KeyboardModifiers(), String.valueOf(key)));
        QApplication.sendEvent(field, new QKeyEvent(QEvent.Type.KeyPress, Qt.Key.Key_Return.value(), new Qt.KeyboardModifiers()));
    }

    /** Pastes the text into the emptied field, then presses Return. */
    static void type(QLineEdit field, String text) {
        // Emptied first, so the text replaces the old value instead of being appended to it.
        field.setText("");
        // The whole text goes in one key event, the way a paste arrives.
        QApplication.sendEvent(field, new QKeyEvent(QEvent.Type.KeyPress, 0, new Qt.KeyboardModifiers(), text));
        QApplication.sendEvent(field, new QKeyEvent(QEvent.Type.KeyPress, Qt.Key.Key_Return.value(), new Qt.KeyboardModifiers()));
    }
}
