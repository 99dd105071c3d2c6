/*
 * Connects property sheet edits to the operator graph. Any changed property, whichever node it
 * belongs to, triggers a full update of the main document's graph manager, and failures are shown
 * in the exception dialog. A change of property container needs no action.
 */
package eu.alnerio.ml3d.ui.mainwindow.propertyeditor;

import eu.alnerio.framework.State;
import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.PropertyContainer;
import eu.alnerio.framework.ui.ExceptionDialog;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.og.Manager;

public class PropertySheetListener implements eu.alnerio.common.ui.propertysheet.PropertySheetListener
{
	public PropertySheetListener()
	{
		super();
	}

	public void propertyValueUpdated(Property property)
	{
		State state = State.getInstance();
		Document document = state.getDocumentManager().getMainDocument();

		Manager ogManager = document.getOGManager();
		try
		{
			ogManager.update();
		}
		catch (Exception e)
		{
			ExceptionDialog.run(e);
		}
	}

	public void propertyContainerChanged(PropertyContainer newPropertyContainer)
	{
	}
}
