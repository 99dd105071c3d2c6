/*
 * A scene-graph material node that holds the colour a mirror reflects. The colour is saved to and
 * loaded from a single "reflectedcolour" element with r, g, b and a attributes. The setter and
 * getter clone the Colour rather than keep or expose the caller's object.
 */
package eu.alnerio.ml3d.rendering.sunflow;

import eu.alnerio.colour.Colour;
import eu.alnerio.ml3d.backend.threedim.sg.MaterialNode;

public class MirrorMaterial extends MaterialNode
{
	private Colour reflectedColour;
	
	public MirrorMaterial()
	{
		super();
		reflectedColour = new Colour();
		// The default reflected colour is opaque magenta (1, 0, 1, alpha 1).
		reflectedColour.red=1.0;
		reflectedColour.green=0.0;
		reflectedColour.blue=1.0;
		reflectedColour.alpha=1.0;
	}
	
	public void setReflectedColour(Colour reflectedColour){this.reflectedColour=reflectedColour.clone();}
	public Colour getReflectedColour(){return reflectedColour.clone();}

        protected void loadXMLData(org.w3c.dom.Element element)
        {
            // The lower-case tag "reflectedcolour" must match the one saveXMLData writes, or
            // item(0) finds nothing.
            org.w3c.dom.Element reflectedColourElement = (org.w3c.dom.Element) element.getElementsByTagName("reflectedcolour").item(0);
            this.reflectedColour.red = Double.parseDouble(reflectedColourElement.getAttribute("r"));
            this.reflectedColour.green = Double.parseDouble(reflectedColourElement.getAttribute("g"));
            this.reflectedColour.blue = Double.parseDouble(reflectedColourElement.getAttribute("b"));
            this.reflectedColour.alpha = Double.parseDouble(reflectedColourElement.getAttribute("a"));
        }

        protected void saveXMLData(org.w3c.dom.Document document,org.w3c.dom.Element element)
        {
            // Each channel is written with Double.toString so that loadXMLData can read it back
            // with Double.parseDouble.
            org.w3c.dom.Element reflectedColourElement = document.createElement("reflectedcolour");
            reflectedColourElement.setAttribute("r", Double.toString(this.reflectedColour.red));
            reflectedColourElement.setAttribute("g", Double.toString(this.reflectedColour.green));
            reflectedColourElement.setAttribute("b", Double.toString(this.reflectedColour.blue));
            reflectedColourElement.setAttribute("a", Double.toString(this.reflectedColour.alpha));
            element.appendChild(reflectedColourElement);
        }

	
	@Override
	public String getType() {return "MirrorMaterial";}
	/**
	 * The node exposes no appendix names, so every name is rejected and lookups return null.
	 */
	public boolean isValidAppendixName(String name) {return false;}
	public Object getFromAppendix(String name){return null;}}
