/*
 * Creates 3D documents, either new or opened from "*.3d" files, and registers one contribution
 * factory per saved part. Each ContributionFactory asks the Document for its contribution by name.
 * As a result, both a new document and an opened file are served by the document's own managers
 * rather than by separate objects.
 */
package eu.alnerio.ml3d.backend.threedim.document;

import eu.alnerio.common.document.extensible.DocumentContribution;
import eu.alnerio.common.document.extensible.DocumentContributionFactory;
import eu.alnerio.common.document.extensible.ExtensibleDocument;
import eu.alnerio.common.document.extensible.ExtensibleDocumentFactory;
import eu.alnerio.framework.helper.FileType;
import eu.alnerio.framework.helper.PropertyContainer;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Creates and opens 3D documents ("*.3d" files). Its contributions "Cache", "OperatorGraph",
 * "Resource" and "Animation" are written in this order; each is the document's own manager.
 */
public class DocumentFactory extends ExtensibleDocumentFactory {

	public DocumentFactory() {
		super("3D", "3D Document", new FileType("3D Document", new ArrayList<String>(List.of("*.3d"))));
		// These names must match the switch in Document.getContribution: "Cache", "Resource" and
		// "Animation" map to managers, and any other name, here "OperatorGraph", gets the operator
		// graph contribution.
		for (String name : new String[] { "Cache", "OperatorGraph", "Resource", "Animation" })
			registerDocumentContributionFactory(new ContributionFactory(name));
	}

	@Override
	public Document createNewDocument(PropertyContainer properties) {
		Document document = new Document(this);
		document.initialize(properties);
		return document;
	}

	@Override
	public Document openDocument(String filename) throws Exception {
		return new Document(this, filename);
	}

	/**
	 * Hands a document its contribution of one name and has it read the saved element.
	 */
	private static class ContributionFactory implements DocumentContributionFactory {

		private final String name;

		ContributionFactory(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public void registerNewContributionProperties(PropertyContainer properties) {
		}

		@Override
		public DocumentContribution getNewContribution(ExtensibleDocument document, PropertyContainer properties) {
			// For "OperatorGraph", each call builds a new contribution that registers another
			// observer on the operator graph manager.
			return ((Document) document).getContribution(name);
		}

		@Override
		public DocumentContribution readContribution(ExtensibleDocument document, org.w3c.dom.Document xmldocument, Element contribElement) {
			Contribution contribution = ((Document) document).getContribution(name);
			try {
				contribution.read(contribElement);
			} catch (Exception e) {
				// readContribution declares no checked exception, so a read failure is wrapped and
				// rethrown with the contribution's name.
				throw new IllegalStateException("cannot read the document contribution " + name, e);
			}
			return contribution;
		}
	}
}
