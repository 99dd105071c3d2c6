/*
 * A scene-graph material node that holds a colour and an eta value. In XML, the colour becomes a
 * "colour" element with r, g, b and a attributes, and eta becomes an "eta" element with a "value"
 * attribute. Loading reads the first element of each tag back into the fields. The colour is
 * cloned in and out, while eta is a plain double.
 */
package eu.alnerio.ml3d.rendering.sunflow;

import eu.alnerio.colour.Colour;
import eu.alnerio.ml3d.backend.threedim.sg.MaterialNode;

public class GlassMaterial extends MaterialNode
{
	private Colour colour;
	private double eta;
	
	public GlassMaterial()
	{
		super();
		colour = new Colour();
		colour.red=1.0;
		colour.green=0.0;
		colour.blue=1.0;
		colour.alpha=1.0;
		// The defaults are opaque magenta and eta 1.0.
		eta=1.0;
	}
	
	public void setColour(Colour colour){this.colour=colour.clone();}
	public Colour getColour(){return colour.clone();}
	/**
	 * There is no range check, so any double, including zero or a negative value, is stored as
	 * given.
	 */
	public void setEta(double eta){this.eta=eta;}
	public double getEta(){return eta;}
	
        protected void loadXMLData(org.w3c.dom.Element element)
        {
            org.w3c.dom.Element colourElement = (org.w3c.dom.Element) element.getElementsByTagName("colour").item(0);
            this.colour.red = Double.parseDouble(colourElement.getAttribute("r"));
            this.colour.green = Double.parseDouble(colourElement.getAttribute("g"));
            this.colour.blue = Double.parseDouble(colourElement.getAttribute("b"));
            this.colour.alpha = Double.parseDouble(colourElement.getAttribute("a"));
            
            // Elements are found by tag name, so their order in the file does not affect loading.
            org.w3c.dom.Element etaElement = (org.w3c.dom.Element) element.getElementsByTagName("eta").item(0);
            this.eta = Double.parseDouble(etaElement.getAttribute("value"));
        }

        protected void saveXMLData(org.w3c.dom.Document document,org.w3c.dom.Element element)
        {
            org.w3c.dom.Element colourElement = document.createElement("colour");
            colourElement.setAttribute("r", Double.toString(this.colour.red));
            colourElement.setAttribute("g", Double.toString(this.colour.green));
            colourElement.setAttribute("b", Double.toString(this.colour.blue));
            colourElement.setAttribute("a", Double.toString(this.colour.alpha));
            element.appendChild(colourElement);
            org.w3c.dom.Element etaElement = document.createElement("eta");
            // Stored with Double.toString, so an eta of 1.5 is written as "1.5" and parsed back as
            // 1.5.
            etaElement.setAttribute("value", Double.toString(this.eta));
            element.appendChild(etaElement);
        }

	
	@Override
	public String getType() {return "GlassMaterial";}
	/**
	 * The node has no appendix entries, so every name is refused and lookups return null.
	 */
	public boolean isValidAppendixName(String name) {return false;}
	public Object getFromAppendix(String name){return null;}}
