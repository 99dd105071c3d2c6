/*
 * A scene-graph material node that holds a single colour. saveXMLData writes the colour as one
 * "colour" element with r, g, b and a attributes, and loadXMLData reads it back. The setter stores
 * a clone of the caller's Colour and the getter returns a clone.
 */
package eu.alnerio.ml3d.rendering.sunflow;

import eu.alnerio.colour.Colour;
import eu.alnerio.ml3d.backend.threedim.sg.MaterialNode;

public class DiffuseMaterial extends MaterialNode
{
	private Colour colour;
	
	public DiffuseMaterial()
	{
		super();
		// The default colour is opaque magenta (1, 0, 1, alpha 1).
		colour = new Colour();
		colour.red=1.0;
		colour.green=0.0;
		colour.blue=1.0;
		colour.alpha=1.0;
	}
	
	public void setColour(Colour colour){this.colour=colour.clone();}
	public Colour getColour(){return colour.clone();}

        protected void loadXMLData(org.w3c.dom.Element element)
        {
            // Only the first "colour" element is read, and its values overwrite the fields of the
            // existing colour object.
            org.w3c.dom.Element colourElement = (org.w3c.dom.Element) element.getElementsByTagName("colour").item(0);
            this.colour.red = Double.parseDouble(colourElement.getAttribute("r"));
            this.colour.green = Double.parseDouble(colourElement.getAttribute("g"));
            this.colour.blue = Double.parseDouble(colourElement.getAttribute("b"));
            this.colour.alpha = Double.parseDouble(colourElement.getAttribute("a"));
        }

        protected void saveXMLData(org.w3c.dom.Document document,org.w3c.dom.Element element)
        {
            // Double.toString output is what Double.parseDouble reads back on load, so 0.25 is
            // saved as "0.25" and restored as 0.25.
            org.w3c.dom.Element colourElement = document.createElement("colour");
            colourElement.setAttribute("r", Double.toString(this.colour.red));
            colourElement.setAttribute("g", Double.toString(this.colour.green));
            colourElement.setAttribute("b", Double.toString(this.colour.blue));
            colourElement.setAttribute("a", Double.toString(this.colour.alpha));
            element.appendChild(colourElement);
        }
	
	@Override
	public String getType() {return "DiffuseMaterial";}
	/**
	 * The node exposes no appendix names, so every name is rejected and lookups return null.
	 */
	public boolean isValidAppendixName(String name) {return false;}
	public Object getFromAppendix(String name){return null;}
}
