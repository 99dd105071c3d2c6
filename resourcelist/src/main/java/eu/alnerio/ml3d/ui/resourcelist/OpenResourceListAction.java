/*
 * Qt action that, once triggered, opens a new application window built from the "resourcelist"
 * layout, and shows any exception in an exception dialog instead of throwing it.
 */
package eu.alnerio.ml3d.ui.resourcelist;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.framework.ui.Action;
import eu.alnerio.framework.ui.ApplicationWindow;
import eu.alnerio.framework.ui.ExceptionDialog;
import eu.alnerio.framework.ui.UIManager;

/**
 * Opens a ResourceList in a new frame when triggered.
 */
public class OpenResourceListAction extends Action {
    public OpenResourceListAction(QWidget parent) {
        super("OpenResourceListAction", "Open Resource List", parent);

        this.triggered.connect(this, "run()");
    }

    public void run() {
        UIManager uiManager = State.getInstance().getUIManager();
        try {
            // That layout is added in Plugin.load, so this lookup depends on that load having run
            // first.
            ApplicationWindow frame = new ApplicationWindow(uiManager.getLayout("resourcelist"));
            frame.show();
        } catch (Exception e) {
            ExceptionDialog.run(e);
        }
    }
}
