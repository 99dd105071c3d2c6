package eu.alnerio.math;

/** A vector in the plane. Its methods return new vectors. */
public class Vector2D {
    public double X1, X2;

    /** Returns this + v. */
    public Vector2D add(Vector2D v) {
        // Returns a new vector and leaves this unchanged. findEar relies on that when it takes
        // midpoints of polygon corners.
        Vector2D result = new Vector2D();
        result.X1 = X1 + v.X1;
        result.X2 = X2 + v.X2;
        return result;
    }

    /** Returns this scaled by s. */
    public Vector2D multiply(double s) {
        Vector2D result = new Vector2D();
        result.X1 = X1 * s;
        result.X2 = X2 * s;
        return result;
    }
}
