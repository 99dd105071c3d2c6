/*
 * Registered by Plugin.load under the name "resourcelist", this factory builds a new ResourceList
 * widget under the given parent each time.
 */
package eu.alnerio.ml3d.ui.resourcelist;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.ui.MainWidgetFactory;

public class ResourceListFactory implements MainWidgetFactory {
    public QWidget createNew(QWidget parent) {
        return new ResourceList(parent);
    }

    public String getName() {
        return "resourcelist";
    }
}
