/*
 * A menu action that, when triggered, opens a modal preferences dialog over the main window.
 */
package eu.alnerio.common.ui.preferences;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.ui.Action;

public class PreferencesAction extends Action
{
	
	public PreferencesAction(QWidget parent)
	{
		super("PreferencesAction", L10N.translate("Preferences..."), parent);
		// Routes the inherited triggered signal to run() by its method signature string.
		this.triggered.connect(this, "run()");
	}
	
	public void run() throws Exception
	{
		PreferencesDialog preferencesDialog = new PreferencesDialog(State.getInstance().getMainWindow());
		preferencesDialog.setModal(true);
		preferencesDialog.show();
	
	}
}
