package eu.alnerio.common.document.extensible;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An UnhandledContribution contains the XML of a DocumentContribution that
 * couldn't be loaded because of a missing provider, so that it can be written
 * back unchanged when the document is saved.
 * @see DocumentContribution
 * @see ExtensibleDocument
 */
public class UnhandledContribution {

	private Document document;
	private Node contributionNode;
	
	public UnhandledContribution(Node contribNode) throws ParserConfigurationException {
		// The node is imported into a private document, so the retained copy does not depend on
		// the parsed file's DOM.
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Node retained = document.importNode(contribNode, true);
		document.appendChild(retained);
		contributionNode = retained;
	}

	public void write(Element root) {
		// A fresh import into the target document on every call leaves the retained copy
		// unchanged, so it can be written on each save.
		root.appendChild(root.getOwnerDocument().importNode(contributionNode.cloneNode(true), true));
	}
	
}
