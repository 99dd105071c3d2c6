package eu.alnerio.math;

/** A ray: the points start + direction * t for t >= 0. The direction need not be unit length. */
public class Ray {
    /**
     * Plane.getIntersectionPoint measures t in lengths of direction. Helper.unProject gives it
     * unit length.
     */
    public Vector3D start = new Vector3D();
    public Vector3D direction = new Vector3D();
}
