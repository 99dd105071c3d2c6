/*
 * Holds a diffuse RGBA colour and a reflectivity for a scene-graph material, and writes them to
 * and reads them from XML child elements. saveXMLData appends a diffusecolour element with r, g, b
 * and a attributes and a reflectivity element with a value attribute. loadXMLData reads the first
 * element of each name back, so both methods must keep the same tag and attribute names.
 */
package eu.alnerio.ml3d.rendering.sunflow;

import eu.alnerio.colour.Colour;
import eu.alnerio.ml3d.backend.threedim.sg.MaterialNode;

/**
 * Material with a diffuse colour and a reflectivity. Defaults: opaque black, reflectivity 0.0.
 */
public class ShinyDiffuseMaterial extends MaterialNode
{
	private Colour diffuseColour;
	private double reflectivity;

	public ShinyDiffuseMaterial()
	{
		super();
		diffuseColour = new Colour(0.0, 0.0, 0.0, 1.0);
		reflectivity = 0.0;
	}

	public void setDiffuseColour(Colour diffuseColour){this.diffuseColour=diffuseColour.clone();}
	public Colour getDiffuseColour(){return diffuseColour.clone();}

	public void setReflectivity(double reflectivity){this.reflectivity=reflectivity;}
	public double getReflectivity(){return reflectivity;}

	protected void saveXMLData(org.w3c.dom.Document document,org.w3c.dom.Element element)
	{
		org.w3c.dom.Element diffuseElement = document.createElement("diffusecolour");
		// Double.toString keeps full double precision, so loadXMLData parses back exactly the
		// values written here.
		diffuseElement.setAttribute("r", Double.toString(this.diffuseColour.red));
		diffuseElement.setAttribute("g", Double.toString(this.diffuseColour.green));
		diffuseElement.setAttribute("b", Double.toString(this.diffuseColour.blue));
		diffuseElement.setAttribute("a", Double.toString(this.diffuseColour.alpha));
		element.appendChild(diffuseElement);
		org.w3c.dom.Element reflectivityElement = document.createElement("reflectivity");
		reflectivityElement.setAttribute("value", Double.toString(this.reflectivity));
		element.appendChild(reflectivityElement);
	}

	protected void loadXMLData(org.w3c.dom.Element element)
	{
		// Takes the first diffusecolour descendant; if there is none, item(0) is null and the
		// attribute reads below fail with a NullPointerException.
		org.w3c.dom.Element diffuseElement = (org.w3c.dom.Element) element.getElementsByTagName("diffusecolour").item(0);
		// Overwrites the fields of the colour object already held rather than replacing it; a
		// missing or non-numeric attribute makes parseDouble throw NumberFormatException.
		this.diffuseColour.red = Double.parseDouble(diffuseElement.getAttribute("r"));
		this.diffuseColour.green = Double.parseDouble(diffuseElement.getAttribute("g"));
		this.diffuseColour.blue = Double.parseDouble(diffuseElement.getAttribute("b"));
		this.diffuseColour.alpha = Double.parseDouble(diffuseElement.getAttribute("a"));
		org.w3c.dom.Element reflectivityElement = (org.w3c.dom.Element) element.getElementsByTagName("reflectivity").item(0);
		this.reflectivity = Double.parseDouble(reflectivityElement.getAttribute("value"));
	}

	@Override
	public String getType() {return "ShinyDiffuseMaterial";}
	public boolean isValidAppendixName(String name) {return false;}
	public Object getFromAppendix(String name){return null;}
}
