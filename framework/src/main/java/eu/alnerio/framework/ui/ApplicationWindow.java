package eu.alnerio.framework.ui;

import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QDockWidget;
import com.trolltech.qt.gui.QMainWindow;
import com.trolltech.qt.gui.QMenu;
import com.trolltech.qt.gui.QMenuBar;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A window built from a FrameLayout: titled by it, with the central widget of the main-widget
 * factory of the layout's name, the menu bar from its contributions and its dock widgets.
 * Contributions to "menubar" add their menus to the bar; a contribution to another name puts its
 * children where the ExtensionPoint node of that name stands. Contributions apply in name order.
 * An entry triggers the registered action of its id; an unknown id gives a disabled entry.
 */
public class ApplicationWindow extends QMainWindow {

    private final FrameLayout layout;

    public ApplicationWindow(FrameLayout layout) throws Exception {
        this.layout = layout;
        UIManager uiManager = State.getInstance().getUIManager();
        setWindowTitle(layout.getTitle());
        MainWidgetFactory mainWidgetFactory = uiManager.getMainWidgetFactory(layout.getName());
        // Without a factory of the layout's name, the window has no central widget.
        if (mainWidgetFactory != null)
            setCentralWidget(mainWidgetFactory.createNew(this));
        addContributions(menuBar(), "menubar");
        for (String dockName : layout.getDockWidgets()) {
            DockWidgetFactory factory = uiManager.getDockWidgetFactory(dockName);
            // Every dock name must have a registered factory; otherwise factory is null and this
            // line throws.
            DockWidget widget = factory.createNew();
            // The widget's own title wins over the factory's.
            QDockWidget dock = new QDockWidget(widget.getTitle() != null ? widget.getTitle() : factory.getTitle(), this);
            dock.setWidget(widget);
            addDockWidget(widget.getDefaultArea(), dock);
        }
    }

    private void addContributions(QWidget target, String extensionPoint) {
        // A sorted copy, so the layout's list keeps its order. The sort is stable, so equal names
        // keep their added order.
        List<MenuNode> contributions = new ArrayList<MenuNode>(layout.getMenuContributions());
        contributions.sort(Comparator.comparing(MenuNode::getName));
        for (MenuNode contribution : contributions)
            if (contribution.getArgument().equals(extensionPoint))
                addNodes(target, contribution.getChildren());
    }

    private void addNodes(QWidget target, List<MenuNode> nodes) {
        for (MenuNode node : nodes) {
            switch (node.getType()) {
            case Menu:
                QMenu menu = target instanceof QMenuBar ? ((QMenuBar) target).addMenu(node.getName()) : ((QMenu) target).addMenu(node.getName());
                addNodes(menu, node.getChildren());
                break;
            case Entry:
                // A new QAction owned by the target, forwarding to the registered action, so one
                // action can appear in many menus.
                QAction item = new QAction(node.getName(), target);
                // The action is looked up when the window is built; an action registered later is
                // not connected.
                Action action = State.getInstance().getUIManager().getAction(node.getArgument());
                if (action == null)
                    item.setEnabled(false);
                else
                    item.triggered.connect(action, "trigger()");
                target.addAction(item);
                break;
            case Separator:
                // A separator placed directly in the menu bar is dropped.
                if (target instanceof QMenu)
                    ((QMenu) target).addSeparator();
                break;
            case ExtensionPoint:
                // Contributions to this point are inserted here, between the surrounding nodes, in
                // name order.
                addContributions(target, node.getName());
                break;
            default:
                break;
            }
        }
    }
}
