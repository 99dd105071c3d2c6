/*
 * Supplies the framework's main widget: createNew builds a MainWindow under the given parent, and
 * getName reports a fixed identifier.
 */
package eu.alnerio.ml3d.ui.mainwindow;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.ui.MainWidgetFactory;

public class MainWindowFactory implements MainWidgetFactory
{
    public QWidget createNew(QWidget parent)
    {
        return new MainWindow(parent);
    }

    public String getName()
    {
        return "mainwindow";
    }

}
