package eu.alnerio.math;

/**
 * A vector in 3D space. Instance methods return new vectors and leave their operands unchanged;
 * the static two-argument methods change their first argument.
 */
public class Vector3D {
    public double X1, X2, X3;

    /** Creates the zero vector. */
    public Vector3D() {
    }

    /** Creates a vector from its components. */
    public Vector3D(double x1, double x2, double x3) {
        X1 = x1;
        X2 = x2;
        X3 = x3;
    }

    /**
     * Returns an independent copy, because all fields are primitives.
     */
    @Override
    public Vector3D clone() {
        return new Vector3D(X1, X2, X3);
    }

    /** Sets all components to 0. */
    public void clear() {
        X1 = X2 = X3 = 0.0;
    }

    /** Returns this + v. */
    public Vector3D add(Vector3D v) {
        return new Vector3D(X1 + v.X1, X2 + v.X2, X3 + v.X3);
    }

    /** Returns this - v. */
    public Vector3D sub(Vector3D v) {
        return new Vector3D(X1 - v.X1, X2 - v.X2, X3 - v.X3);
    }

    /** Returns this scaled by s. */
    public Vector3D multiply(double s) {
        return new Vector3D(X1 * s, X2 * s, X3 * s);
    }

    /** Returns the dot product of this and v. */
    public double multiply(Vector3D v) {
        return X1 * v.X1 + X2 * v.X2 + X3 * v.X3;
    }

    /** Returns the cross product this x v. */
    public Vector3D crossMultiply(Vector3D v) {
        // Right-handed: (1,0,0) x (0,1,0) = (0,0,1). Swapping the operands flips the sign.
        return new Vector3D(X2 * v.X3 - X3 * v.X2, X3 * v.X1 - X1 * v.X3, X1 * v.X2 - X2 * v.X1);
    }

    /** Returns the Euclidean length. */
    public double abs() {
        return Math.sqrt(multiply(this));
    }

    /** Returns the unit vector in the same direction; the zero vector gives the zero vector. */
    public Vector3D norm() {
        double length = abs();
        return length == 0.0 ? new Vector3D() : multiply(1.0 / length);
    }

    /** Returns the angle between this and v in radians, 0 when they point the same way. */
    public double angleTo(Vector3D v) {
        // Both vectors must be nonzero. The cosine is clamped because rounding can push it just
        // past ±1, where acos returns NaN.
        double cos = multiply(v) / (abs() * v.abs());
        return Math.acos(Math.max(-1.0, Math.min(1.0, cos)));
    }

    /** Adds v to target, in place. */
    public static void add(Vector3D target, Vector3D v) {
        // The static forms change target in place and allocate nothing, which suits accumulation
        // loops.
        target.X1 += v.X1;
        target.X2 += v.X2;
        target.X3 += v.X3;
    }

    /** Scales target by s, in place. */
    public static void multiply(Vector3D target, double s) {
        target.X1 *= s;
        target.X2 *= s;
        target.X3 *= s;
    }
}
