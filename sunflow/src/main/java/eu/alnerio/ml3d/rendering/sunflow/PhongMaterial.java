/*
 * A scene-graph material node with a diffuse colour, a specular colour, a ray count and a power.
 * saveXMLData writes four child elements: "diffusecolour" and "specularcolour", each with r, g, b
 * and a attributes, plus "numrays" and "power", each with a "value" attribute. loadXMLData finds
 * each of these by tag name and overwrites the matching field. Both colours are cloned on set and
 * get, while the ray count and power are plain values.
 */
package eu.alnerio.ml3d.rendering.sunflow;

import eu.alnerio.colour.Colour;
import eu.alnerio.ml3d.backend.threedim.sg.MaterialNode;

public class PhongMaterial extends MaterialNode
{
	private Colour diffuseColour;
	private Colour specularColour;
        /**
         * The ray count is an int, saved with Integer.toString and read with Integer.parseInt, so
         * a saved "4" round-trips but a value such as "4.0" would not parse.
         */
        private int numRays;
        private double power;
	
	public PhongMaterial()
	{
		super();
		diffuseColour = new Colour();
		diffuseColour.red=0.0;
		diffuseColour.green=0.0;
		diffuseColour.blue=0.0;
		// The diffuse colour defaults to all zeros, alpha included, unlike the other material
		// colours here, which start at alpha 1.0.
		diffuseColour.alpha=0.0;
		specularColour = new Colour();
		specularColour.red=1.0;
		specularColour.green=1.0;
		specularColour.blue=1.0;
		// The specular colour defaults to white with alpha 0.
		specularColour.alpha=0.0;
                // The defaults are 4 rays and a power of 2.0.
                this.numRays = 4;
                this.power = 2.0;
	}
	
	public void setDiffuseColour(Colour diffuseColour){this.diffuseColour=diffuseColour.clone();}
	public Colour getDiffuseColour(){return diffuseColour.clone();}
	
	public void setSpecularColour(Colour specularColour){this.specularColour=specularColour.clone();}
	public Colour getSpecularColour(){return specularColour.clone();}

        /**
         * Neither setter checks its range, so zero or negative values are stored as given.
         */
        public void setNumRays(int numRays){this.numRays=numRays;}
        public int getNumRays(){return numRays;}
        public void setPower(double power){this.power=power;}
        public double getPower(){return power;}

        /**
         * The four elements are written in a fixed order, but loading looks each one up by name,
         * so the order does not matter when reading.
         */
        protected void saveXMLData(org.w3c.dom.Document document,org.w3c.dom.Element element)
        {
            org.w3c.dom.Element diffuseElement = document.createElement("diffusecolour");
            diffuseElement.setAttribute("r", Double.toString(this.diffuseColour.red));
            diffuseElement.setAttribute("g", Double.toString(this.diffuseColour.green));
            diffuseElement.setAttribute("b", Double.toString(this.diffuseColour.blue));
            diffuseElement.setAttribute("a", Double.toString(this.diffuseColour.alpha));
            element.appendChild(diffuseElement);
            org.w3c.dom.Element specularElement = document.createElement("specularcolour");
            specularElement.setAttribute("r", Double.toString(this.specularColour.red));
            specularElement.setAttribute("g", Double.toString(this.specularColour.green));
            specularElement.setAttribute("b", Double.toString(this.specularColour.blue));
            specularElement.setAttribute("a", Double.toString(this.specularColour.alpha));
            element.appendChild(specularElement);
            org.w3c.dom.Element numrayElement = document.createElement("numrays");
            numrayElement.setAttribute("value", Integer.toString(this.numRays));
            element.appendChild(numrayElement);
            org.w3c.dom.Element powerElement = document.createElement("power");
            powerElement.setAttribute("value", Double.toString(this.power));
            element.appendChild(powerElement);
        }

        protected void loadXMLData(org.w3c.dom.Element element)
        {
            // Each lookup takes the first matching element and writes into the existing colour
            // object rather than replacing it.
            org.w3c.dom.Element diffuseElement = (org.w3c.dom.Element) element.getElementsByTagName("diffusecolour").item(0);
            this.diffuseColour.red = Double.parseDouble(diffuseElement.getAttribute("r"));
            this.diffuseColour.green = Double.parseDouble(diffuseElement.getAttribute("g"));
            this.diffuseColour.blue = Double.parseDouble(diffuseElement.getAttribute("b"));
            this.diffuseColour.alpha = Double.parseDouble(diffuseElement.getAttribute("a"));
            org.w3c.dom.Element specularElement = (org.w3c.dom.Element) element.getElementsByTagName("specularcolour").item(0);
            this.specularColour.red = Double.parseDouble(specularElement.getAttribute("r"));
            this.specularColour.green = Double.parseDouble(specularElement.getAttribute("g"));
            this.specularColour.blue = Double.parseDouble(specularElement.getAttribute("b"));
            this.specularColour.alpha = Double.parseDouble(specularElement.getAttribute("a"));
            org.w3c.dom.Element numRaysElement = (org.w3c.dom.Element) element.getElementsByTagName("numrays").item(0);
            // The ray count is parsed as an integer to match the Integer.toString used when
            // saving.
            this.numRays = Integer.parseInt(numRaysElement.getAttribute("value"));
            org.w3c.dom.Element powerElement = (org.w3c.dom.Element) element.getElementsByTagName("power").item(0);
            this.power = Double.parseDouble(powerElement.getAttribute("value"));
        }

	@Override
	public String getType() {return "PhongMaterial";}
	/**
	 * The node has no appendix names, so every name is refused and lookups return null.
	 */
	public boolean isValidAppendixName(String name) {return false;}
	public Object getFromAppendix(String name){return null;}
}
