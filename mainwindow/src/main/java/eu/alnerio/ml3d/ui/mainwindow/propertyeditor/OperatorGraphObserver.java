/*
 * On each operator graph notification, makes every registered PropertyEditorView re-read its
 * values. The blockUpdates flag drops notifications that arrive while that refresh runs, so a
 * refresh cannot trigger itself.
 */
package eu.alnerio.ml3d.ui.mainwindow.propertyeditor;

import eu.alnerio.framework.helper.Observed;
import eu.alnerio.framework.helper.Observer;

import java.util.ArrayList;

public class OperatorGraphObserver implements Observer
{
	private boolean blockUpdates = false;

	public void disableUpdates()
	{
		this.blockUpdates = true;
	}

	public void enableUpdates()
	{
		this.blockUpdates = false;
	}

	public void notify(Observed observed)
	{
		if (this.blockUpdates)
			return;

		this.disableUpdates();

		ArrayList<PropertyEditorView> propertyEditors = PropertyEditorView.getPropertyEditors();
		for (int i = 0; i < propertyEditors.size(); ++i)
		{
			propertyEditors.get(i).handleValueUpdate();
		}

		this.enableUpdates();
	}
}
