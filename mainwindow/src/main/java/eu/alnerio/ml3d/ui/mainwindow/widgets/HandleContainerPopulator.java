package eu.alnerio.ml3d.ui.mainwindow.widgets;

import eu.alnerio.ml3d.backend.threedim.og.Link;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.og.OperatorGraphListener;

/**
 * The <code>HandleContainerPopulator</code> is an implementation of
 * an <code>OperatorGraphListener</code> that is able to propagate changes
 * in the <code>OperatorGraph</code> to a <code>HandleContainer</code>.
 * 
 * Checks the <code>OperatorGraph</code> in search for <code>Nodes</code>,
 * that comply to its type, and adds a corresponding <code>Handle</code> for
 * them to the <code>HandleContainer</code>.
 * 
 * TODO: very limited functionality ...
 */
public abstract class HandleContainerPopulator implements OperatorGraphListener
{
    /**
     * This container is the one repopulate receives from graph events.
     */
    HandleContainer container;
	
    /**
     * Constructor.
     * 
     * @param container the <code>HandleContainer</code> to write the <code>Handles</code> to.
     */
    
    public HandleContainerPopulator(HandleContainer container)
	{
		this.container = container;
	}

    /**
     * Triggered when the <code>OperatorGraph</code> is updated or cleared. Checks the whole
     * <code>OperatorGraph</code>, removes all <code>Handles</code> and adds <code>Handles</code>
     * for all relevant <code>Nodes</code> found.
     * 
     * TODO: very limited functionality ...
     * 
     * @param container
     */
    
    public abstract void repopulate(HandleContainer container);
	
	/**
	 * Node and link events are ignored, and these methods are final so subclasses cannot react to
	 * them; only a whole-graph update or a clear triggers repopulate.
	 */
	@Override
	public final void nodeInserted(Node node)
	{
	}

	@Override
	public final void nodeRemoved(Node node)
	{
	}

	@Override
	public final void nodeUpdated(Node node)
	{
	}

	@Override
    public final void nodeUpdateFailed(Node node, Exception exception)
    {
    }

	@Override
    public final void graphUpdated()
    {
	    // The subclass is expected to clear the container and refill it from the graph.
	    this.repopulate(container);
    }

	@Override
    public final void graphCleared()
    {
		this.repopulate(container);
    }

	@Override
    public final void linkInserted(Link link)
    {
    }

	@Override
    public final void linkRemoved(Link link)
    {
    }


}
