package eu.alnerio.common.document.extensible;

import eu.alnerio.framework.helper.PropertyContainer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A document contribution factory is the API for an ExtensibleDocument to
 * register/consult DocumentContributions. 
 * @see DocumentContribution
 * @see ExtensibleDocument
 */
public interface DocumentContributionFactory {

	/**
	 * Gets the name used to match contribution elements when reading. It is compared with equals
	 * against the element's name attribute, and the first registered factory with that name wins.
	 */
	public abstract String getName();

	/**
	 * Adds this factory's settings for a new document to a property container shared by all
	 * registered factories.
	 */
	public abstract void registerNewContributionProperties(
			PropertyContainer properties);
	
	/**
	 * Gets a new/fresh contribution for a ExtensibleDocument that's currently
	 * in memory.
	 * @param document	the document the contribution is for
	 * @param properties	the properties for this new document
	 * @return	an empty contribution
	 */
	public abstract DocumentContribution getNewContribution(
			ExtensibleDocument document, PropertyContainer properties);

	/**
	 * Asks the factory to read a contribution from disk. This is called for
	 * each contribution in the file if this factory is the factory for this
	 * contribution's name.
	 * @param document	the document currently being read
	 * @param xmldocument the file from which this document was read
	 * @param contribElement the contribution node
	 * @return a contribution
	 */
	public abstract DocumentContribution readContribution(ExtensibleDocument document,
			Document xmldocument, Element contribElement);
}
