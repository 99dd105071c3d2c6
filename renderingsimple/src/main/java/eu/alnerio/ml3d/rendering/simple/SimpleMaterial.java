package eu.alnerio.ml3d.rendering.simple;

import eu.alnerio.colour.Colour;
import eu.alnerio.ml3d.backend.threedim.sg.MaterialNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The simple material: a diffuse colour with specular and ambient colours, attached as a child of
 * the geometry it colours. Defaults: light grey diffuse, white specular and black ambient.
 */
public class SimpleMaterial extends MaterialNode {

	/**
	 * Element names in save order. Index i here matches colours[i]: diffuse, specular, ambient.
	 */
	private static final String[] ELEMENTS = { "colour", "specular", "ambient" };

	private Colour[] colours = { new Colour(0.8, 0.8, 0.8, 1.0), new Colour(1.0, 1.0, 1.0, 1.0), new Colour() };

	/**
	 * Gets the diffuse colour.
	 */
	public Colour getColour() {
		return colours[0].clone();
	}

	public Colour getSpecular() {
		return colours[1].clone();
	}

	public Colour getAmbient() {
		return colours[2].clone();
	}

	@Override
	public String getType() {
		return "SimpleMaterial";
	}

	/**
	 * Writes one element per colour, named colour, specular and ambient, with attributes r, g, b, a.
	 */
	@Override
	protected void saveXMLData(Document document, Element parent) {
		for (int i = 0; i < ELEMENTS.length; i++) {
			Element element = document.createElement(ELEMENTS[i]);
			// Double.toString gives text that Double.parseDouble reads back to the same value.
			element.setAttribute("r", Double.toString(colours[i].red));
			element.setAttribute("g", Double.toString(colours[i].green));
			element.setAttribute("b", Double.toString(colours[i].blue));
			element.setAttribute("a", Double.toString(colours[i].alpha));
			parent.appendChild(element);
		}
	}

	@Override
	protected void loadXMLData(Element element) throws Exception {
		for (int i = 0; i < ELEMENTS.length; i++) {
			// Takes the first element with the name among all descendants. A missing element
			// leaves item(0) null, and the attribute read then throws.
			Element colour = (Element) element.getElementsByTagName(ELEMENTS[i]).item(0);
			// A missing attribute reads as an empty string, which parseDouble rejects. Colours
			// replaced earlier in the loop stay replaced.
			colours[i] = new Colour(Double.parseDouble(colour.getAttribute("r")), Double.parseDouble(colour.getAttribute("g")),
					Double.parseDouble(colour.getAttribute("b")), Double.parseDouble(colour.getAttribute("a")));
		}
	}

	@Override
	public boolean isValidAppendixName(String name) {
		return false;
	}

	@Override
	public Object getFromAppendix(String name) {
		return null;
	}
}
