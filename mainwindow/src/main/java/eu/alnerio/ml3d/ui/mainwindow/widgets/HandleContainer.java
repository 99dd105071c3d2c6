package eu.alnerio.ml3d.ui.mainwindow.widgets;

/**
 * Interface for any container, either a <code>Widget</code> or
 * a <code>Gizmo</code>, for instance.
 * 
 * TODO: bad name ... 
 */
public interface HandleContainer
{
	/**
	 * HandleWidget indexes handles by element name when they are added, so set the name before
	 * calling this.
	 */
	public void addHandle(Handle handle);
	public void removeHandle(Handle handle);
	public void clearAllHandles();
}
