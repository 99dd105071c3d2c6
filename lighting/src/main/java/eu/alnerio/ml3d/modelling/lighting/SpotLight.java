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
 * Spot light defined by a position and a target point. Its direction is target minus position, and
 * both points move under transforms.
 */
public class SpotLight extends TransformableNode {
    private Vector3D position;
    private Vector3D target;
    private double intensity;
    private double angle;
    private Colour colour;

    public SpotLight() {
        // By default place light source at origin, looking into z direction.
        this.position = new Vector3D(0.0, 0.0, 0.0);
        // The target is a point, not a direction. The default (0,0,1) from the origin aims along
        // +z.
        this.target = new Vector3D(0.0, 0.0, 1.0);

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
        // Apply matrix to position and target, so that the light source is moved and rotated.
        this.position = matrix.multiply(this.position);
        // The target is transformed as a point, so a translation moves it with the position and
        // the direction is kept.
        this.target = matrix.multiply(this.target);
    }

    /**
     * Apply matrix transformation to this node.
     *
     * @param matrix Transformation matrix to apply
     */
    @Override
    public void applyMatrix(Matrix4 matrix) {
        // Apply matrix to position and target, so that the light source is moved and rotated.
        this.position = matrix.multiply(this.position);
        this.target = matrix.multiply(this.target);
    }

    /**
     * Return axis aligned bounding box including all information of this node.
     *
     * @return Bounding box
     */
    @Override
    public AxisAlignedBoundingBox getBoundingBox() {
        // The bounds cover only the position. The target and cone are not included.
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
        // This is the same picking test as SphereLight: a sphere of radius 0.1 around the
        // position. The angle does not take part.
        double a, b, c;
        double discriminant;
        double t = 0.0, t1, t2;
        // We use t_epsilon as epsilon for radius-intersection detection.
        double t_epsilon = 0.1 * 0.1;

        // Get discriminant for quadratic equation system regarding our problem.
        a = ray.direction.multiply(ray.direction);
        b = 2.0 * (ray.direction.multiply(ray.start.sub(this.position)));
        // Here c is |start - position|^2 - 0.01. With a ray 0.05 off centre, c is at most 0.0025 -
        // 0.01 < 0 along the closest point, so it hits.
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

            // The nearer root is taken, or the farther one when the start lies inside the sphere.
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

        // A light behind the ray start is not hit.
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
        SpotLight node;

        // Clone parent node.
        node = (SpotLight) super.clone();

        // Clone values of this node.
        node.position = this.position.clone();
        node.target = this.target.clone();
        node.colour = this.colour.clone();

        return node;
    }

    /**
     * Get the light source position.
     *
     * @return Light source position
     */
    public Vector3D getPosition() {
        // This returns the live vector, unlike SphereLight, so changes made by callers move the
        // light.
        return this.position;
    }

    /**
     * Get the light source direction.
     *
     * @return Light source direction
     */
    public Vector3D getDirection() {
        // The result is not normalised. Its length is the distance to the target, and it is zero
        // if both points coincide.
        return this.target.sub(this.position);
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
     * Get the angle of the light.
     *
     * @return Angle of the light
     */
    public double getAngle() {
        return this.angle;
    }

    /**
     * Set the angle of the light.
     *
     * @param angle Angle of the light
     */
    public void setAngle(double angle) {
        this.angle = angle;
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
        // A defensive copy; a null argument throws NullPointerException.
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
        return "SpotLight";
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
        // Only the first match is read. A missing tag or attribute makes this throw rather than
        // keep the default.
        node = (Element) nodeList.item(0);
        this.position.X1 = Double.parseDouble(node.getAttribute("x"));
        this.position.X2 = Double.parseDouble(node.getAttribute("y"));
        this.position.X3 = Double.parseDouble(node.getAttribute("z"));

        // Parse target of the light source.
        nodeList = parent.getElementsByTagName("target");
        // The target is written in place, so the vector made in the constructor must already
        // exist.
        node = (Element) nodeList.item(0);
        this.target.X1 = Double.parseDouble(node.getAttribute("x"));
        this.target.X2 = Double.parseDouble(node.getAttribute("y"));
        this.target.X3 = Double.parseDouble(node.getAttribute("z"));

        // Parse intensitiy of the light.
        nodeList = parent.getElementsByTagName("intensity");
        node = (Element) nodeList.item(0);
        this.intensity = Double.parseDouble(node.getAttribute("value"));

        // Parse angle of the light.
        nodeList = parent.getElementsByTagName("angle");
        node = (Element) nodeList.item(0);
        // The angle's unit is not set here; it is stored and saved exactly as given.
        this.angle = Double.parseDouble(node.getAttribute("value"));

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
        parent.appendChild(elem);

        // Save target of the light source.
        elem = document.createElement("target");
        elem.setAttribute("x", Double.toString(this.target.X1));
        elem.setAttribute("y", Double.toString(this.target.X2));
        elem.setAttribute("z", Double.toString(this.target.X3));
        parent.appendChild(elem);

        // Save intensitiy of the light.
        elem = document.createElement("intensity");
        elem.setAttribute("value", Double.toString(this.intensity));
        parent.appendChild(elem);

        // Save angle of the light.
        elem = document.createElement("angle");
        elem.setAttribute("value", Double.toString(this.angle));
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
