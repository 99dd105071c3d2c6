/*
 * Relays every kind of selection change to all registered PropertyEditorView instances, each of
 * which re-reads "viewSelection" from scratch. The element names passed in are not needed, since
 * the views rebuild from the active object alone.
 */
package eu.alnerio.ml3d.ui.mainwindow.propertyeditor;

import java.util.ArrayList;
import java.util.List;

public class SelectionListener implements eu.alnerio.ml3d.backend.selection.SelectionListener
{
	public void handleSelectionChange()
	{
		ArrayList<PropertyEditorView> propertyEditors = PropertyEditorView.getPropertyEditors();
		for(int i = 0; i < propertyEditors.size(); ++i)
		{
			propertyEditors.get(i).handleSelectionUpdate();
		}		
	}

	public void selectionCleared()
	{
		this.handleSelectionChange();
	}

	public void elementAdded(String selectionName)
	{
		this.handleSelectionChange();
	}

	public void elementsAdded(List<String> selectionNames)
	{
		this.handleSelectionChange();
		
	}

	public void elementRemoved(String selectionName)
	{
		this.handleSelectionChange();		
	}

	public void elementUpdated(String oldSelectionName, String newSelectionName)
	{
		this.handleSelectionChange();		
	}
}
