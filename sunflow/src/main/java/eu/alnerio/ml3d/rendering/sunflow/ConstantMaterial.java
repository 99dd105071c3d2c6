/*
 * A scene-graph material holding one colour, stored and handed out as clones. saveXMLData writes
 * it as a single colour element with r, g, b and a attributes, and loadXMLData reads that element
 * back into the existing Colour object.
 */
package eu.alnerio.ml3d.rendering.sunflow;

import eu.alnerio.colour.Colour;
import eu.alnerio.ml3d.backend.threedim.sg.MaterialNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConstantMaterial extends MaterialNode
{
	private Colour colour;
	
	/**
	 * Default is red 1.0, green 0.0, blue 1.0, fully opaque.
	 */
	public ConstantMaterial()
	{
		colour = new Colour();
		colour.red = 1.0;
		colour.green = 0.0;
		colour.blue = 1.0;
		colour.alpha = 1.0;
	}
	
	public void setColour(Colour colour)
	{
		this.colour = colour.clone();
	}
	
	public Colour getColour()
	{
		return colour.clone();
	}

	/**
	 * Only the first colour element is read; if none exists, item(0) gives null and getAttribute
	 * throws NullPointerException.
	 */
	@Override
	protected void loadXMLData(Element data)
	{
		Element colour = (Element)data.getElementsByTagName("colour").item(0);
		this.colour.red = Double.parseDouble(colour.getAttribute("r"));
		this.colour.green = Double.parseDouble(colour.getAttribute("g"));
		this.colour.blue = Double.parseDouble(colour.getAttribute("b"));
		this.colour.alpha = Double.parseDouble(colour.getAttribute("a"));
	}

	@Override
	protected void saveXMLData(Document doc, Element data)
	{
		Element colour = doc.createElement("colour");
		colour.setAttribute("r", Double.toString(this.colour.red));
		colour.setAttribute("g", Double.toString(this.colour.green));
		colour.setAttribute("b", Double.toString(this.colour.blue));
		colour.setAttribute("a", Double.toString(this.colour.alpha));
		data.appendChild(colour);
	}

	/**
	 * Matches the type string that CreateConstantMaterial passes to createNode.
	 */
	@Override
	public String getType()
	{
		return "ConstantMaterial";
	}

	@Override
	public boolean isValidAppendixName(String appendixName)
	{
		return false;
	}

	@Override
	public Object getFromAppendix(String appendixName)
	{
		return null;
	}
}
