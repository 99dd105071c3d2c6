package eu.alnerio.framework.ui;

import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QWidget;

/**
 * A widget shown in a dock of an application window, at its default area and with its title.
 */
public class DockWidget extends QWidget {

    /**
     * Null unless set; ApplicationWindow then uses the factory's title.
     */
    private String title;
    /**
     * The area ApplicationWindow adds the dock to; left unless it is changed.
     */
    private Qt.DockWidgetArea defaultArea = Qt.DockWidgetArea.LeftDockWidgetArea;

    public DockWidget() {
    }

    public DockWidget(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Qt.DockWidgetArea getDefaultArea() {
        return defaultArea;
    }

    public void setDefaultArea(Qt.DockWidgetArea defaultArea) {
        this.defaultArea = defaultArea;
    }
}
