package eu.alnerio.ml3d.modelling.textures;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.framework.ui.Action;
import eu.alnerio.framework.ui.ApplicationWindow;
import eu.alnerio.framework.ui.ExceptionDialog;

/**
 * Opens a UV editor in a new window built from the "uveditor" layout.
 */
public class OpenUVEditorAction extends Action
{
	public OpenUVEditorAction(QWidget parent)
	{
		super("OpenUVEditorAction", "Open UV Editor", parent);
		triggered.connect(this, "run()");
	}

	public void run()
	{
		try
		{
			// Each trigger opens another window. Any exception from building or showing it goes to
			// a dialog instead of propagating.
			new ApplicationWindow(State.getInstance().getUIManager().getLayout("uveditor")).show();
		}
		catch (Exception e)
		{
			ExceptionDialog.run(e);
		}
	}
}
