package eu.alnerio.math;

/** A unit quaternion describing a rotation; a new quaternion is the identity. */
public class Quaternion {
    /**
     * w = 1 with a zero vector part is the identity rotation.
     */
    private double w = 1.0, x, y, z;

    /** Sets the identity (no rotation). */
    public void clear() {
        w = 1.0;
        x = y = z = 0.0;
    }

    /**
     * Sets the rotation by angle (radians, right-hand rule) about axis; the axis need not be unit
     * length. A zero axis gives no rotation.
     */
    public void fromAxisAngle(Vector3D axis, double angle) {
        // A zero axis normalises to zero. x, y and z are then 0, and the rotation matrix is the
        // identity whatever the angle.
        Vector3D unit = axis.norm();
        double s = Math.sin(angle / 2.0);
        w = Math.cos(angle / 2.0);
        x = unit.X1 * s;
        y = unit.X2 * s;
        z = unit.X3 * s;
    }

    /** Returns the rotation angle in radians, 0..2 pi. */
    public double getRotationAngle() {
        // w is clamped because rounding can push it just past 1, where acos returns NaN. Example:
        // w = cos(pi/4) gives pi/2.
        return 2.0 * Math.acos(Math.max(-1.0, Math.min(1.0, w)));
    }

    /** Returns the rotation matrix (column vectors). */
    public Matrix3 toRotationMatrix3() {
        Matrix3 m = new Matrix3();
        // These formulas assume a unit quaternion, which fromAxisAngle produces for any nonzero
        // axis.
        m.X[0][0] = 1 - 2 * (y * y + z * z);
        m.X[0][1] = 2 * (x * y - w * z);
        m.X[0][2] = 2 * (x * z + w * y);
        m.X[1][0] = 2 * (x * y + w * z);
        m.X[1][1] = 1 - 2 * (x * x + z * z);
        m.X[1][2] = 2 * (y * z - w * x);
        m.X[2][0] = 2 * (x * z - w * y);
        m.X[2][1] = 2 * (y * z + w * x);
        m.X[2][2] = 1 - 2 * (x * x + y * y);
        return m;
    }

    /** Returns the rotation as a 4x4 matrix with no translation. */
    public Matrix4 toRotationMatrix4() {
        Matrix3 r = toRotationMatrix3();
        Matrix4 m = new Matrix4();
        for (int i = 0; i < 3; i++)
            System.arraycopy(r.X[i], 0, m.X[i], 0, 3);
        m.X[3][3] = 1.0;
        return m;
    }
}
