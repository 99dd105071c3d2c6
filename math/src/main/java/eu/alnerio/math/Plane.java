package eu.alnerio.math;

/** A plane in 3D space, given by a normal and a point on it. */
public class Plane {
    public Vector3D normal = new Vector3D();
    private Vector3D point = new Vector3D();

    /** Sets the plane through three points; the normal is the unit vector of (b - a) x (c - a). */
    public void fromPoints(Vector3D a, Vector3D b, Vector3D c) {
        // Corners that are counter-clockwise seen from the normal's side give the normal that
        // side. Collinear points give a zero normal, and getIntersectionPoint then returns null.
        normal = b.sub(a).crossMultiply(c.sub(a)).norm();
        point = a.clone();
    }

    /**
     * Returns the point where the ray meets the plane, or null when the ray is parallel to the
     * plane or the plane lies behind the ray's start.
     */
    public Vector3D getIntersectionPoint(Ray ray) {
        double denominator = normal.multiply(ray.direction);
        if (denominator == 0.0)
            return null;
        // t counts lengths of ray.direction. A start on the plane gives t = 0 and still counts as
        // a hit.
        double t = normal.multiply(point.sub(ray.start)) / denominator;
        if (t < 0.0)
            return null;
        return ray.start.add(ray.direction.multiply(t));
    }
}
