package eu.alnerio.common.document.extensible;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A document contribution receives callbacks from the ExtensibleDocument in
 * which it lives.
 * @see ExtensibleDocument
 */
public interface DocumentContribution {
	
	/**
	 * Gets the name of this contribution. Must be unique and must match the
	 * name of a registered DocumentContributionFactory.
	 * @see DocumentContributionFactory
	 */
	public abstract String getName();
	
	/**
	 * Returns whether this contribution should be retained even if there is
	 * no matching factory when it's read. If this returns false, the
	 * contribution will be discarded with a warning if there's no matching
	 * provider.
	 * @return whether this contribution should be kept even if it can't work. 
	 */
	public abstract boolean retainAlways();
	
	/**
	 * This method is called to save the contribution to disk.
	 * @param document	the document to write to
	 * @param contribElement	this contribution's element to write to
	 * @throws Exception	if writing fails
	 */
	public abstract void write(Document document, Element contribElement) throws Exception;

	/**
	 * Returns whether this contribution has changes not yet written. The document reports unsaved
	 * changes as soon as any one contribution returns true. Retained unhandled contributions are
	 * never asked.
	 */
	public abstract boolean hasUnsavedChanges();
	
	/**
	 * This method is called when the document is updated.
	 */
	public abstract void update();
	
	/**
	 * This method is called when the document is closed.
	 */
	public abstract void close();
}
