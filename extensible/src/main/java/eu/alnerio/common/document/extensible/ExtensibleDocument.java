/*
 * Holds a document as an ordered list of contributions, each made by a factory registered on the
 * owning ExtensibleDocumentFactory, and stores them as one XML file. A new document gets one
 * contribution per registered factory through initialize. An opened document gets one contribution
 * per contribution element whose name matches a factory; unmatched elements are kept as
 * UnhandledContribution copies or dropped, depending on their retain attribute. Saving rebuilds
 * the XML from the handled contributions and then appends the kept copies, while close, update and
 * the unsaved-changes check reach the handled contributions only.
 */
package eu.alnerio.common.document.extensible;

import eu.alnerio.framework.State;
import eu.alnerio.framework.document.Document;
import eu.alnerio.framework.helper.PropertyContainer;
import eu.alnerio.framework.localization.L10N;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An ExtensibleDocument consists of several DocumentContributions, which in
 * turn are created by registered DocumentContributionFactories.
 * @see DocumentContribution
 * @see DocumentContributionFactory
 * @see ExtensibleDocumentFactory
 */
public class ExtensibleDocument implements Document {

	/**
	 * Consulted by initialize and open, so only factories registered at that moment take part.
	 */
	private ExtensibleDocumentFactory extensibleDocumentFactory;
	/**
	 * Kept in creation order, which is also the order in which save writes them.
	 */
	private ArrayList<DocumentContribution> contributions;
	/**
	 * Copies of elements from the opened file that no factory matched and whose retain attribute
	 * was true; they are written back on save but never get callbacks.
	 */
	private ArrayList<UnhandledContribution> unhandledContributions;
	
	private String typeName;
	private String filename;
	
	protected ExtensibleDocument(String typeName, ExtensibleDocumentFactory extensibleDocumentFactory) {
		this.typeName = typeName;
		this.extensibleDocumentFactory = extensibleDocumentFactory;
		contributions = new ArrayList<DocumentContribution>();
		unhandledContributions = new ArrayList<UnhandledContribution>();
	}
	
	protected ExtensibleDocument(String typeName, ExtensibleDocumentFactory extensibleDocumentFactory, String filename) throws Exception {
		this.typeName = typeName;
		this.extensibleDocumentFactory = extensibleDocumentFactory;
		contributions = new ArrayList<DocumentContribution>();
		unhandledContributions = new ArrayList<UnhandledContribution>();
		// Reads the file at once, so any parse or format error propagates out of the constructor
		// and no document is returned.
		open(filename);
	}
	
	@Override
	public void close() {
		for (DocumentContribution contribution : contributions)
			contribution.close();
	}
	
	/**
	 * Gets the file name of this document, otherwise null.
	 * @return the file name, or null if the document has not been opened or
	 * saved yet.
	 */
	public String getFilename() {
		return filename;
	}
	
	@Override
	public String getTypeName() {
		return typeName;
	}
	
	@Override
	public boolean hasUnsavedChanges() {
		// Stops at the first contribution that reports changes; a document with no contributions
		// reports false.
		for (DocumentContribution contribution : contributions)
			if (contribution.hasUnsavedChanges())
				return true;
		return false;
	}
	
	
	/**
	 * Adds one new contribution per registered factory, in registration order.
	 */
	public void initialize(PropertyContainer properties) {
		for (DocumentContributionFactory factory : extensibleDocumentFactory.getDocumentContributionFactories()) {
			contributions.add(factory.getNewContribution(this, properties));
		}
	}
	
	private void open(String filename) throws Exception {
		this.filename = filename;
		
		org.w3c.dom.Document xmldoc = null;
		String fileuri = new File(filename).toURI().toString();
		// external entities and DTDs are not resolved when reading documents
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
		builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
		builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
		xmldoc = builderFactory.newDocumentBuilder().parse(fileuri);
		Element doc = xmldoc.getDocumentElement();
		
		// Before any contribution is read, the root must be extensibledoc with fileformatversion 1
		// and a type equal to this document's type name; a missing attribute reads as an empty
		// string and fails its check.
		if (!doc.getTagName().equals("extensibledoc"))
			throw new Exception(L10N.translate("file is not an extensible document: root tag is not extensibledoc"));
		if (!doc.getAttribute("fileformatversion").equals("1")) //$NON-NLS-1$
			throw new Exception(L10N.translate("file appears to be from an unsupported version of the program"));
		if (!doc.getAttribute("type").equals(typeName)) //$NON-NLS-1$
			throw new Exception(L10N.translate("file does not have the correct type"));
		
		// Takes the root's child elements named contribution, in document order.
		NodeList contribNodes = doc.getChildNodes();
		for (int i = 0; i < contribNodes.getLength(); i++) {
			// Whitespace text nodes and other children between the elements fail this name test
			// and are skipped.
			if (!contribNodes.item(i).getNodeName().equals("contribution"))
				continue;
			Element contribNode = (Element) contribNodes.item(i);
			String contribName = contribNode.getAttribute("name"); //$NON-NLS-1$
			boolean contribMadeSuccessfully = false;
			// The first factory whose name equals the element's name attribute reads it and later
			// factories with that name are never asked; two elements with one name yield two
			// contributions.
			for (DocumentContributionFactory factory : extensibleDocumentFactory.getDocumentContributionFactories())
				if (contribName.equals(factory.getName())) {
					contributions.add(factory.readContribution(this, xmldoc, contribNode));
					contribMadeSuccessfully = true;
					break;
				}
			if (!contribMadeSuccessfully) {
				// The flag comes from the file as save wrote it from retainAlways; parseBoolean is
				// false when the attribute is missing or is not "true" ignoring case, so
				// retain="TRUE" keeps the data and retain="yes" drops it.
				boolean retain = Boolean.parseBoolean(contribNode.getAttribute("retain"));
				State state = State.getInstance();
				if (retain) {
					unhandledContributions.add(new UnhandledContribution(contribNode));
					state.logger().warning(MessageFormat.format(L10N.translate("cannot load document contribution {0} because of missing provider; will retain affected data unchanged"), contribName));
				} else
					state.logger().warning(MessageFormat.format(L10N.translate("cannot load document contribution {0}, discarded"), contribName));
			}
		}
	}
	
	@Override
	public void save(String filename) throws Exception {
		this.filename = filename;
		
		org.w3c.dom.Document xmldoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		
		Element root = xmldoc.createElement("extensibledoc");
		root.setAttribute("fileformatversion", "1"); //$NON-NLS-1$
		root.setAttribute("type", typeName); //$NON-NLS-1$
		xmldoc.appendChild(root);
		
		// Each element gets the contribution's name and retain flag, which open reads back when no
		// factory matches; the contribution fills the element before it is attached.
		for (DocumentContribution contribution : contributions) {
			Element contribNode = xmldoc.createElement("contribution");
			contribNode.setAttribute("name", contribution.getName()); //$NON-NLS-1$
			contribNode.setAttribute("retain", Boolean.toString(contribution.retainAlways()));
			contribution.write(xmldoc, contribNode);
			root.appendChild(contribNode);
		}
		
		// Kept copies always follow the handled contributions, so after a save they sit at the end
		// of the file whatever their earlier position.
		for (UnhandledContribution contribution : unhandledContributions) {
			contribution.write(root);
		}
		
		DOMSource domSource = new DOMSource(xmldoc);
		StreamResult streamResult = new StreamResult(new File(filename));
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4"); //$NON-NLS-1$ //$NON-NLS-2$
		transformer.transform(domSource, streamResult);
	}

	@Override
	public void update() {
		for (DocumentContribution contribution : contributions)
			contribution.update();
	}

}
