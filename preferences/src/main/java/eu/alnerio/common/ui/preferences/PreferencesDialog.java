/*
 * A dialog that edits a private copy of the preferences. The left list shows each group's name,
 * and picking one loads that group into the property sheet on the right. OK writes the copy back
 * into the current preferences, while Cancel just closes and discards the edits.
 */
package eu.alnerio.common.ui.preferences;

import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QListWidget;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.common.ui.propertysheet.PropertySheet;
import eu.alnerio.framework.State;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.preferences.Preferences;
import eu.alnerio.framework.preferences.PreferencesGroup;

public class PreferencesDialog extends QDialog
{

	private Preferences preferences;
	private PropertySheet preferencesSheet;
	private QListWidget groupTable;
	
	// C'tor
	protected PreferencesDialog(QWidget parent)
	{
		super(parent);
		// Edits go to a clone, so the live preferences stay untouched until OK.
		this.preferences = State.getInstance().getPreferencesManager().getCurrentPreferences().clone();
		createContents();
	}

	// Public interface
	public void setPreferencesGroup(String groupName)
	{
		preferencesSheet.setPropertyContainer(preferences.getGroupByName(groupName));
	}
	
	// Internal methods
	public void createContents()
	{
		
		setWindowTitle(L10N.translate("Preferences"));
		setMinimumSize(300, 400);
		groupTable = new QListWidget(this);
		for (PreferencesGroup group : preferences.getGroups()) {
			groupTable.addItem(group.getName());
		}
		// Fires on every selection change. No group is loaded into the sheet until the user picks
		// one.
		groupTable.currentItemChanged.connect(this, "groupItemChanged()");
		preferencesSheet = new PropertySheet(this);
		QPushButton cancelButton = new QPushButton(this);
		cancelButton.setText(L10N.translate("Cancel"));
		cancelButton.clicked.connect(this, "handleCancel()");
		QPushButton okButton = new QPushButton(this);
		okButton.setText(L10N.translate("OK"));
		okButton.clicked.connect(this, "handleOK()");
		QVBoxLayout mainLayout = new QVBoxLayout();
		QHBoxLayout contentLayout = new QHBoxLayout();
		
		contentLayout.addWidget(groupTable, 1);
		// Stretch factors 1 and 2 give the property sheet two thirds of the row's spare width.
		contentLayout.addWidget(preferencesSheet, 2);
		QHBoxLayout buttonsLayout = new QHBoxLayout();
		buttonsLayout.addStretch(1);
		buttonsLayout.addWidget(cancelButton);
		buttonsLayout.addWidget(okButton);
		mainLayout.addLayout(contentLayout, 1);
		mainLayout.addLayout(buttonsLayout);
		setLayout(mainLayout);
	}
	
	// Signal handlers
	public void groupItemChanged()
	{
		// The list item's text is the group name, so it also serves as the lookup key into the
		// cloned preferences.
		setPreferencesGroup(groupTable.currentItem().text());
	}

	public void handleOK()
	{
		// setFrom copies the edited clone's values into the live preferences object instead of
		// replacing that object.
		State.getInstance().getPreferencesManager().getCurrentPreferences().setFrom(preferences);
		this.close();
	}
	
	public void handleCancel()
	{
		this.close();
	}
}
