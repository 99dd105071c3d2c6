/*
 * Camera is a scene-graph node made of a position and three direction vectors: up, front and
 * right. Transforms keep them consistent: translate moves only the position, a 3x3 matrix is
 * applied to all four, and a 4x4 matrix moves the position but only turns the axes. Picking treats
 * the camera as a sphere of radius 0.1 around its position. loadXMLData and saveXMLData store the
 * same four vectors as child elements with x, y and z attributes, and the getters return clone()
 * results of the fields.
 */
package eu.alnerio.ml3d.modelling.camera;

import eu.alnerio.math.AxisAlignedBoundingBox;
import eu.alnerio.math.Matrix3;
import eu.alnerio.math.Matrix4;
import eu.alnerio.math.Ray;
import eu.alnerio.math.Vector3D;
import eu.alnerio.ml3d.backend.threedim.sg.Node;
import eu.alnerio.ml3d.backend.threedim.sg.TransformableNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is the camera node in the 3D scene graph.
 */
public class Camera extends TransformableNode {

    /**
     * The only field that translate changes; the three axis fields below are directions and take
     * no translation.
     */
    private Vector3D position = new Vector3D();
    private Vector3D up;
    private Vector3D front;
    private Vector3D right;

    /**
     * Constructor.
     */
    public Camera() {
        // After clear(), one component of each axis is set, giving up along X2, front along
        // negative X3 and right along X1.
        position.clear();

        up = new Vector3D();
        up.clear();
        up.X2 = 1.0;

        front = new Vector3D();
        front.clear();
        front.X3 = -1.0;

        right = new Vector3D();
        right.clear();
        right.X1 = 1.0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void translate(Vector3D offset) {
        // Only the position moves, because up, front and right describe directions, not points.
        position = position.add(offset);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void applyMatrix(Matrix3 matrix) {
        // A 3x3 matrix has no translation part, so the same multiply is correct for the point and
        // for the three directions.
        position = matrix.multiply(position);
        up = matrix.multiply(up);
        front = matrix.multiply(front);
        right = matrix.multiply(right);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void applyMatrix(Matrix4 matrix) {
        // The axes turn with the matrix but do not move: the image of the origin is taken off.
        Vector3D origin = matrix.multiply(new Vector3D());
        // The position takes the full transform, translation included.
        position = matrix.multiply(position);
        // For a pure translation by (5,0,0), origin is (5,0,0), front (0,0,-1) maps to (5,0,-1),
        // and subtracting origin gives (0,0,-1) back unchanged.
        up = matrix.multiply(up).sub(origin);
        front = matrix.multiply(front).sub(origin);
        right = matrix.multiply(right).sub(origin);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AxisAlignedBoundingBox getBoundingBox() {
        // The box is the single point at the position, with no extent in any axis.
        AxisAlignedBoundingBox box = new AxisAlignedBoundingBox();
        box.min = position;
        box.max = position;

        return box;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Vector3D getIntersectionPoint(Ray ray) {
        double s;
        // Solves |start + s*direction - position|^2 = radius^2 as A*s^2 + B*s + C = 0 for s, the
        // step along the ray.
        double radius = 0.1;

        double A = ray.direction.multiply(ray.direction);
        double B = 2 * ray.direction.multiply(ray.start.sub(position));
        double C = (ray.start.sub(position).multiply(ray.start.sub(position)) - (radius * radius));

        // Example: start (0,0,5), direction (0,0,-1), position at the origin gives A=1, B=-10,
        // C=24.99, disc=0.04, roots 5.1 and 4.9; s=4.9 and the hit is (0,0,0.1).
        double disc = (B * B) - (4 * A * C);

        // Only an exactly zero discriminant counts as a tangent hit with a single root.
        if (disc == 0) {
            s = -B / (2 * A);
        } else if (disc > 0) {
            double s1 = (-B + Math.sqrt(disc)) / (2 * A);
            double s2 = (-B - Math.sqrt(disc)) / (2 * A);

            // The smaller root is the nearer hit along the ray; when the ray starts inside the
            // sphere it is negative, and the far side ahead is hit.
            if (s1 < s2) {
                s = s1;
            } else {
                s = s2;
            }
            if (s < 0) {
                s = Math.max(s1, s2);
            }
        } else {
            // A negative discriminant means the ray line passes the sphere without touching it.
            return null;
        }

        // A camera behind the ray start is not hit.
        if (s < 0) {
            return null;
        }

        // s is measured in multiples of ray.direction, so it is a distance only when the direction
        // has length 1.
        return ray.start.add(ray.direction.multiply(s));
    }

    /**
     * Creates a clone of the camera.
     * @return The clone.
     */
    @Override
    public Node clone() {
        // The four vector fields that super.clone() leaves on the copy are replaced with clones of
        // this camera's vectors.
        Camera ret = (Camera)super.clone();

        ret.position = this.position.clone();
        ret.up = this.up.clone();
        ret.right = this.right.clone();
        ret.front = this.front.clone();

        return ret;
    }

    /**
     * Returns the position of the camera.
     * @return The position.
     */
    public Vector3D getPosition() {
        // All four getters return clone() results, so the fields change only through the transform
        // methods and loadXMLData.
        return position.clone();
    }

    /**
     * Returns the up-vector of the camera.
     * @return The up-vector.
     */
    public Vector3D getUp() {
        return up.clone();
    }

    /**
     * Returns the right-vector of the camera.
     * @return The right-vector.
     */
    public Vector3D getRight() {
        return right.clone();
    }

    /**
     * Returns the front-vector of the camera.
     * @return The front-vector.
     */
    public Vector3D getFront() {
        return front.clone();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValidAppendixName(String name) {
        // A camera accepts no appendix names, and getFromAppendix answers null for any name.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getFromAppendix(String name) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getType() {
        // The same string that Plugin registers the Camera factory under.
        return "Camera";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadXMLData(Element node) {
        // Takes the first matching descendant for each tag; a missing element makes item(0) null
        // and the cast element fails on getAttribute, and a missing or non-numeric attribute makes
        // parseDouble throw NumberFormatException.
        Element elem = (Element)node.getElementsByTagName("position").item(0);
        // The values are written into the existing vector objects rather than replacing them.
        position.X1 = Double.parseDouble(elem.getAttribute("x"));
        position.X2 = Double.parseDouble(elem.getAttribute("y"));
        position.X3 = Double.parseDouble(elem.getAttribute("z"));

        Element element = (Element)node.getElementsByTagName("up").item(0);
        up.X1 = Double.parseDouble(element.getAttribute("x"));
        up.X2 = Double.parseDouble(element.getAttribute("y"));
        up.X3 = Double.parseDouble(element.getAttribute("z"));

        element = (Element)node.getElementsByTagName("front").item(0);
        front.X1 = Double.parseDouble(element.getAttribute("x"));
        front.X2 = Double.parseDouble(element.getAttribute("y"));
        front.X3 = Double.parseDouble(element.getAttribute("z"));

        element = (Element)node.getElementsByTagName("right").item(0);
        right.X1 = Double.parseDouble(element.getAttribute("x"));
        right.X2 = Double.parseDouble(element.getAttribute("y"));
        right.X3 = Double.parseDouble(element.getAttribute("z"));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveXMLData(Document document, Element parent) {
        // Double.toString gives text that Double.parseDouble reads back to the same double, so a
        // save followed by loadXMLData restores the exact values.
        Element element = document.createElement("position");
        element.setAttribute("x", Double.toString(position.X1));
        element.setAttribute("y", Double.toString(position.X2));
        element.setAttribute("z", Double.toString(position.X3));
        parent.appendChild(element);

        element = document.createElement("up");
        element.setAttribute("x", Double.toString(up.X1));
        element.setAttribute("y", Double.toString(up.X2));
        element.setAttribute("z", Double.toString(up.X3));
        parent.appendChild(element);

        element = document.createElement("front");
        element.setAttribute("x", Double.toString(front.X1));
        element.setAttribute("y", Double.toString(front.X2));
        element.setAttribute("z", Double.toString(front.X3));
        parent.appendChild(element);

        element = document.createElement("right");
        element.setAttribute("x", Double.toString(right.X1));
        element.setAttribute("y", Double.toString(right.X2));
        element.setAttribute("z", Double.toString(right.X3));
        parent.appendChild(element);
    }
}
