package eu.alnerio.ml3d.modelling.lighting;

import eu.alnerio.colour.Colour;
import eu.alnerio.math.AxisAlignedBoundingBox;
import eu.alnerio.math.Matrix3;
import eu.alnerio.math.Matrix4;
import eu.alnerio.math.Ray;
import eu.alnerio.math.Vector3D;
import eu.alnerio.ml3d.backend.threedim.sg.Node;
import eu.alnerio.ml3d.backend.threedim.sg.TransformableNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Point light with a radius, sample count, intensity and colour. Its transform is stored only as a
 * position vector.
 */
public class SphereLight extends TransformableNode {
    private Vector3D position;
    private double intensity;
    private double radius;
    private int samples;
    private Colour colour;

    public SphereLight() {
        // Set node position to origin.
        this.position = new Vector3D();
        // clear() is called so the position starts at the origin before any transform or XML load
        // writes into it.
        this.position.clear();

        // Set default intensity to 100.
        this.intensity = 100.0;

        // Set white colour.
        this.colour = new Colour();
        this.colour.red = 1.0;
        this.colour.green = 1.0;
        this.colour.blue = 1.0;
        this.colour.alpha = 1.0;
    }

    /**
     * Apply matrix transformation to this node.
     *
     * @param matrix Transformation matrix to apply
     */
    @Override
    public void applyMatrix(Matrix3 matrix) {
        // Apply matrix to position, so that the light source is moved to the new position.
        this.position = matrix.multiply(this.position);
    }

    /**
     * Apply matrix transformation to this node.
     *
     * @param matrix Transformation matrix to apply
     */
    @Override
    public void applyMatrix(Matrix4 matrix) {
        // Apply matrix to position, so that the light source is moved to the new position.
        this.position = matrix.multiply(this.position);
    }

    /**
     * Return axis aligned bounding box including all information of this node.
     *
     * @return Bounding box
     */
    @Override
    public AxisAlignedBoundingBox getBoundingBox() {
        // The box has zero size at the light position, so the radius has no effect on bounds.
        AxisAlignedBoundingBox boundingBox = new AxisAlignedBoundingBox();

        // Set bounding box to node position.
        boundingBox.min = this.position.clone();
        boundingBox.max = this.position.clone();

        return boundingBox;
    }

    /**
     * Return intersection point with Ray.
     *
     * @param ray Ray to test
     * @return Interesection point (null if no intersection found)
     */
    @Override
    public Vector3D getIntersectionPoint(Ray ray) {
        // This solves |start + t*dir - position|^2 = eps for t, treating the light as a small
        // sphere that can be picked. The radius field is not used here.
        double a, b, c;
        double discriminant;
        double t = 0.0, t1, t2;
        // We use t_epsilon as epsilon for radius-intersection detection.
        double t_epsilon = 0.1 * 0.1;

        // Get discriminant for quadratic equation system regarding our problem.
        a = ray.direction.multiply(ray.direction);
        // With d = start - position, the terms are b = 2(dir.d) and c = d.d - eps. Example: start
        // (0,0,-5), dir (0,0,1), position at the origin gives a=1, b=-10, c=24.99, and t is about
        // 4.9.
        b = 2.0 * (ray.direction.multiply(ray.start.sub(this.position)));
        c = (ray.start.sub(this.position)).multiply(ray.start.sub(this.position)) - t_epsilon;
        discriminant = b * b - 4.0 * a * c;

        // If discriminant is zero, only 1 intersection point should be there:
        // the one with t = -b / (2.0 * a)
        if (discriminant == 0.0) {
            t = -(b) / (2.0 * a);
        }
        // If discriminant is positive, 2 intersection points should be there:
        // the one with the minimal t is used.
        else if (discriminant > 0.0) {
            // Determine which one of the 2 t values is smaller.
            t1 = (-b + Math.sqrt(discriminant)) / (2.0 * a);
            t2 = (-b - Math.sqrt(discriminant)) / (2.0 * a);

            // The smaller root is the near surface along the ray. When it is negative the start
            // lies inside the sphere, and the far surface ahead is hit.
            if (t1 < t2) {
                t = t1;
            } else {
                t = t2;
            }
            if (t < 0.0) {
                t = Math.max(t1, t2);
            }
        } else {
            // There are no intersection points.
            return null;
        }

        // A sphere behind the ray start is not hit.
        if (t < 0.0) {
            return null;
        }

        // Calculate intersection point.
        return ray.start.add(ray.direction.multiply(t));
    }

    /**
     * Clone this node.
     *
     * @return New node
     */
    @Override
    public Node clone() {
        SphereLight node;

        // Clone parent node.
        node = (SphereLight) super.clone();

        // Clone values of this node.
        node.position = this.position.clone();
        node.colour = this.colour.clone();

        return node;
    }

    /**
     * Get the light source position.
     *
     * @return Light source position
     */
    public Vector3D getPosition() {
        // A copy is returned, so callers cannot move the light through it.
        return this.position.clone();
    }

    /**
     * Get the intensitiy of the light.
     *
     * @return Intensitiy of the light
     */
    public double getIntensity() {
        return this.intensity;
    }

    /**
     * Set the intensitiy of the light.
     *
     * @param intensity Intensitiy of the light
     */
    public void setIntensity(double intensity) {
        this.intensity = intensity;
    }

    /**
     * Get the radius of the light.
     *
     * @return Radius of the light
     */
    public double getRadius() {
        return this.radius;
    }

    /**
     * Set the radius of the light.
     *
     * @param radius Radius of the light
     */
    public void setRadius(double radius) {
        this.radius = radius;
    }

    /**
     * Get the samples of the light.
     *
     * @return Samples of the light
     */
    public int getSamples() {
        return this.samples;
    }

    /**
     * Set the samples of the light.
     *
     * @param samples Samples of the light
     */
    public void setSamples(int samples) {
        this.samples = samples;
    }

    /**
     * Get colour of the light source.
     *
     * @return Colour of the light source
     */
    public Colour getColour() {
        return this.colour.clone();
    }

    /**
     * Set the colour of the light source.
     *
     * @param colour Colour of the light source
     */
    public void setColour(Colour colour) {
        // A copy is stored, so the caller's object can change later without affecting this light.
        this.colour = colour.clone();
    }

    /**
     * Check if appendix name is valid for this node.
     *
     * @param name Name to check
     * @return True if it is a valid name
     */
    @Override
    public boolean isValidAppendixName(String name) {
        // This node has no appendices, so every name is rejected.
        return false;
    }

    /**
     * Get object from appendix with given name.
     *
     * @param name Name of appendix
     * @return Object from appendix
     */
    @Override
    public Object getFromAppendix(String name) {
        return null;
    }

    /**
     * Get node type.
     *
     * @return Node type
     */
    @Override
    public String getType() {
        // This must equal the factory name registered in Plugin.load().
        return "SphereLight";
    }

    /**
     * Internal function to load all data got serialized as XML.
     *
     * @param parent Parent node to parse
     */
    @Override
    protected void loadXMLData(Element parent) {
        NodeList nodeList;
        Element node;

        // Parse position of the light source.
        nodeList = parent.getElementsByTagName("position");
        // Only the first matching element is used. A missing element gives a null node and a
        // NullPointerException, and a bad number throws NumberFormatException.
        node = (Element) nodeList.item(0);
        // The position fields are written in place, which relies on the constructor having created
        // the vector.
        this.position.X1 = Double.parseDouble(node.getAttribute("x"));
        this.position.X2 = Double.parseDouble(node.getAttribute("y"));
        this.position.X3 = Double.parseDouble(node.getAttribute("z"));

        // Parse intensitiy of the light.
        nodeList = parent.getElementsByTagName("intensity");
        node = (Element) nodeList.item(0);
        this.intensity = Double.parseDouble(node.getAttribute("value"));

        // Parse radius of the light.
        nodeList = parent.getElementsByTagName("radius");
        node = (Element) nodeList.item(0);
        this.radius = Double.parseDouble(node.getAttribute("value"));

        // Parse samples of the light.
        nodeList = parent.getElementsByTagName("samples");
        node = (Element) nodeList.item(0);
        this.samples = Integer.parseInt(node.getAttribute("value"));

        // Parse colour of the light.
        nodeList = parent.getElementsByTagName("colour");
        node = (Element) nodeList.item(0);
        this.colour.red = Double.parseDouble(node.getAttribute("r"));
        this.colour.green = Double.parseDouble(node.getAttribute("g"));
        this.colour.blue = Double.parseDouble(node.getAttribute("b"));
        this.colour.alpha = Double.parseDouble(node.getAttribute("a"));
    }

    /**
     * Internal function to save all data as XML.
     *
     * @param document Document to work with
     * @param parent   Parent node to serialize to
     */
    @Override
    protected void saveXMLData(Document document, Element parent) {
        Element elem;

        // Save position of the light source.
        elem = document.createElement("position");
        elem.setAttribute("x", Double.toString(this.position.X1));
        elem.setAttribute("y", Double.toString(this.position.X2));
        elem.setAttribute("z", Double.toString(this.position.X3));
        // Elements are written with the same tag and attribute names that loadXMLData reads, so
        // both methods must change together.
        parent.appendChild(elem);

        // Save intensitiy of the light.
        elem = document.createElement("intensity");
        elem.setAttribute("value", Double.toString(this.intensity));
        parent.appendChild(elem);

        // Save radius of the light.
        elem = document.createElement("radius");
        elem.setAttribute("value", Double.toString(this.radius));
        parent.appendChild(elem);

        // Save samples of the light.
        elem = document.createElement("samples");
        elem.setAttribute("value", Integer.toString(this.samples));
        parent.appendChild(elem);

        // Save colour of the light.
        elem = document.createElement("colour");
        elem.setAttribute("r", Double.toString(this.colour.red));
        elem.setAttribute("g", Double.toString(this.colour.green));
        elem.setAttribute("b", Double.toString(this.colour.blue));
        elem.setAttribute("a", Double.toString(this.colour.alpha));
        parent.appendChild(elem);
    }
}
