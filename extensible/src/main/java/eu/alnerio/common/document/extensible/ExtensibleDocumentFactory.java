/*
 * Creates extensible documents of one type name and keeps the ordered list of contribution
 * factories those documents draw on. For a new document, every registered factory first adds its
 * properties to one container, then the document gets a contribution from each factory; opening
 * hands the file to the document, which does the format checks. Registering or removing a factory
 * affects only documents created or opened afterwards.
 */
package eu.alnerio.common.document.extensible;

import eu.alnerio.framework.document.Document;
import eu.alnerio.framework.document.DocumentFactory;
import eu.alnerio.framework.helper.FileType;
import eu.alnerio.framework.helper.PropertyContainer;

import java.util.ArrayList;

/**
 * An ExtensibleDocumentFactory creates ExtensibleDocument objects and is meant
 * to be registered with the document system so the IDE knows about it.
 * @see DocumentFactory
 * @see ExtensibleDocument
 */
public class ExtensibleDocumentFactory implements DocumentFactory {

	/**
	 * Registration order sets contribution order in new documents and decides which factory wins
	 * when two share a name on open.
	 */
	private ArrayList<DocumentContributionFactory> contributionFactories;
	private FileType fileType;
	private String typeName;
	private String displayName;
	
	public ExtensibleDocumentFactory(String typeName, String displayName, FileType fileType) {
		this.typeName = typeName;
		this.displayName = displayName;
		this.fileType = fileType;
		contributionFactories = new ArrayList<DocumentContributionFactory>();
	}
	
	@Override
	public boolean canOpenDocument(String filename) {
		// Any name is accepted; a file of another type fails only when opening throws.
		return true;
	}
	
	@Override
	public Document createNewDocument() {
		return this.createNewDocument(createNewDocumentProperties());
	}
	
	@Override
	public Document createNewDocument(PropertyContainer properties) {
		ExtensibleDocument document = new ExtensibleDocument(typeName, this);
		document.initialize(properties);
		return document;
	}
	
	@Override
	public PropertyContainer createNewDocumentProperties() {
		PropertyContainer properties = new PropertyContainer();
		for (DocumentContributionFactory contributionFactory : contributionFactories)
			contributionFactory.registerNewContributionProperties(properties);
		return properties;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public FileType getFileType() {
		return fileType;
	}
	
	@Override
	public String getTypeName() {
		return typeName;
	}
	
	@Override
	public boolean canCreateNew() {
		return true;
	}
	
	@Override
	public boolean canSaveFiles() {
		return true;
	}

	@Override
	public Document openDocument(String filename) throws Exception {
		return new ExtensibleDocument(typeName, this, filename);
	}
	
	/**
	 * Adding one factory twice gives new documents two contributions from it.
	 */
	public void registerDocumentContributionFactory(DocumentContributionFactory factory) {
		contributionFactories.add(factory);
	}
	
	public void unregisterDocumentContributionFactory(DocumentContributionFactory factory) {
		// Removes only the first occurrence, matched by equals.
		contributionFactories.remove(factory);
	}
	
	ArrayList<DocumentContributionFactory> getDocumentContributionFactories() {
		// A shallow copy, so callers iterating it are not affected by later registration changes.
		return (ArrayList<DocumentContributionFactory>) contributionFactories.clone();
	}

}
