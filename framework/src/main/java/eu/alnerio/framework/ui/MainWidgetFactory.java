package eu.alnerio.framework.ui;

import com.trolltech.qt.gui.QWidget;

/**
 * Creates the central widget of the windows whose layout has the factory's name.
 */
public interface MainWidgetFactory {

    /**
     * Creates a new widget on every call.
     */
    public QWidget createNew(QWidget parent);

    /**
     * UIManager keys factories by this name, and layouts use the same name; registering an equal
     * name replaces the earlier factory.
     */
    public String getName();
}
