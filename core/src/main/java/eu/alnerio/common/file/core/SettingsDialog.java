/*
 * Dialog that shows a given property container in a property sheet above a right-aligned OK and
 * Cancel row; the buttons close it through accept and reject, so callers read the outcome from the
 * dialog's result.
 */
package eu.alnerio.common.file.core;

import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.common.ui.propertysheet.PropertySheet;
import eu.alnerio.framework.helper.PropertyContainer;
import eu.alnerio.framework.localization.L10N;

public class SettingsDialog extends QDialog {
    PropertySheet propertySheet;
    
    public SettingsDialog(QWidget parent, PropertyContainer properties, String title) {
        super(parent);
        this.setWindowTitle(title);
        this.setMinimumSize(300, 400);
        
        propertySheet = new PropertySheet(this);
        propertySheet.setPropertyContainer(properties);
        
        QPushButton okButton = new QPushButton(this);
        okButton.setText(L10N.translate("OK"));
        okButton.clicked.connect(this, "accept()");
        
        QPushButton cancelButton = new QPushButton(this);
        cancelButton.setText(L10N.translate("Cancel"));
        cancelButton.clicked.connect(this, "reject()");
        
        QVBoxLayout mainLayout = new QVBoxLayout();
        // Stretch factor 1 lets the sheet take all extra height when the dialog grows, while the
        // buttons keep their size.
        mainLayout.addWidget(propertySheet, 1);
        
        QHBoxLayout buttonLayout = new QHBoxLayout();
        // The leading stretch pushes both buttons to the right edge.
        buttonLayout.addStretch(1);
        buttonLayout.addWidget(okButton, 0);
        buttonLayout.addWidget(cancelButton, 0);
        
        mainLayout.addLayout(buttonLayout);
        this.setLayout(mainLayout);
    }
    
}
