/*
 * A scene-graph material holding the settings of an ambient-occlusion shade: a dark colour, a
 * light colour, a sample count and a maximum distance. The colour setters and getters pass clones
 * rather than the stored objects. saveXMLData writes each setting as its own child element, and
 * loadXMLData reads the same four element names back, so the two methods must change together.
 */
package eu.alnerio.ml3d.rendering.sunflow;

import eu.alnerio.colour.Colour;
import eu.alnerio.ml3d.backend.threedim.sg.MaterialNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AmbientOcclusionMaterial extends MaterialNode
{
	private Colour darkColour;
	private Colour lightColour;
	private int numSamples;
	private double maxDistance;
	
	/**
	 * Defaults are black dark and white light colours, both with alpha 0.0, 16 samples and a
	 * maximum distance of 20.0.
	 */
	public AmbientOcclusionMaterial()
	{
		darkColour = new Colour();
		darkColour.red = 0.0;
		darkColour.green = 0.0;
		darkColour.blue = 0.0;
		darkColour.alpha = 0.0;
		
		lightColour = new Colour();
		lightColour.red = 1.0;
		lightColour.green = 1.0;
		lightColour.blue = 1.0;
		lightColour.alpha = 0.0;
		
		numSamples = 16;
		maxDistance = 20.0;
	}
	
	public void setDarkColour(Colour colour)
	{
		// The field takes a clone of the argument, not the argument itself, and the getter below
		// likewise hands out a clone.
		darkColour = colour.clone();
	}
	
	public Colour getDarkColour()
	{
		return darkColour.clone();
	}
	
	public void setLightColour(Colour colour)
	{
		lightColour = colour.clone();
	}
	
	public Colour getLightColour()
	{
		return lightColour.clone();
	}
	
	public void setNumSamples(int numSamples)
	{
		this.numSamples = numSamples;
	}
	
	public int getNumSamples()
	{
		return numSamples;
	}
	
	public void setMaxDistance(double maxDistance)
	{
		this.maxDistance = maxDistance;
	}
	
	public double getMaxDistance()
	{
		return maxDistance;
	}

	/**
	 * Each colour becomes one element with r, g, b and a attributes in Double.toString form; for
	 * example, the default light colour gives r="1.0" g="1.0" b="1.0" a="0.0". Each scalar goes in
	 * a single value attribute.
	 */
	@Override
	protected void saveXMLData(Document doc, Element data)
	{
		Element darkcolour = doc.createElement("darkcolour");
		darkcolour.setAttribute("r", Double.toString(darkColour.red));
		darkcolour.setAttribute("g", Double.toString(darkColour.green));
		darkcolour.setAttribute("b", Double.toString(darkColour.blue));
		darkcolour.setAttribute("a", Double.toString(darkColour.alpha));
		data.appendChild(darkcolour);
		
		Element lightcolour = doc.createElement("lightcolour");
		lightcolour.setAttribute("r", Double.toString(lightColour.red));
		lightcolour.setAttribute("g", Double.toString(lightColour.green));
		lightcolour.setAttribute("b", Double.toString(lightColour.blue));
		lightcolour.setAttribute("a", Double.toString(lightColour.alpha));
		data.appendChild(lightcolour);
		
		Element numsamples = doc.createElement("numsamples");
		numsamples.setAttribute("value", Integer.toString(numSamples));
		data.appendChild(numsamples);
		
		Element maxdistance = doc.createElement("maxdistance");
		maxdistance.setAttribute("value", Double.toString(maxDistance));
		data.appendChild(maxdistance);
	}

	/**
	 * Writes into the existing colour objects field by field rather than replacing them, and only
	 * the first element of each name counts. If an element is absent, item(0) returns null and the
	 * next getAttribute call throws NullPointerException; a malformed number throws
	 * NumberFormatException partway through, leaving earlier fields already changed.
	 */
	@Override
	protected void loadXMLData(Element data)
	{
		Element darkcolour = (Element)data.getElementsByTagName("darkcolour").item(0);
		darkColour.red = Double.parseDouble(darkcolour.getAttribute("r"));
		darkColour.green = Double.parseDouble(darkcolour.getAttribute("g"));
		darkColour.blue = Double.parseDouble(darkcolour.getAttribute("b"));
		darkColour.alpha = Double.parseDouble(darkcolour.getAttribute("a"));
		
		Element lightcolour = (Element)data.getElementsByTagName("lightcolour").item(0);
		lightColour.red = Double.parseDouble(lightcolour.getAttribute("r"));
		lightColour.green = Double.parseDouble(lightcolour.getAttribute("g"));
		lightColour.blue = Double.parseDouble(lightcolour.getAttribute("b"));
		lightColour.alpha = Double.parseDouble(lightcolour.getAttribute("a"));
		
		Element numsamples = (Element)data.getElementsByTagName("numsamples").item(0);
		numSamples = Integer.parseInt(numsamples.getAttribute("value"));

		Element maxdistance = (Element)data.getElementsByTagName("maxdistance").item(0);
		maxDistance = Double.parseDouble(maxdistance.getAttribute("value"));
	}

	/**
	 * Matches the type string that CreateAmbientOcclusionMaterial passes to createNode.
	 */
	@Override
	public String getType()
	{
		return "AmbientOcclusionMaterial";
	}

	/**
	 * No appendix name is accepted, and getFromAppendix answers null for every name.
	 */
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
