package eu.alnerio.common.ui.propertysheet;

import com.trolltech.qt.gui.QWidget;

/**
 * The editor widget of one property in a {@link PropertySheet}. It writes its edits into the
 * property and then calls {@link PropertySheet#notifyPropertyUpdate}.
 */
public abstract class ValueEditor extends QWidget {

    /**
     * Only subclasses construct it. A factory passes the sheet's page as the parent.
     */
    protected ValueEditor(QWidget parent) {
        super(parent);
    }

    /**
     * Shows the property's current value again; {@link PropertySheet#updateValues()} calls it.
     */
    public abstract void updateFromPropertyValue();
}
