package eu.alnerio.math;

/** A 3x3 matrix X[row][column] acting on column vectors: v' = X v. */
public class Matrix3 {
    public double[][] X = new double[3][3];

    /** Returns X v as a new vector. */
    public Vector3D multiply(Vector3D v) {
        return new Vector3D(
                X[0][0] * v.X1 + X[0][1] * v.X2 + X[0][2] * v.X3,
                X[1][0] * v.X1 + X[1][1] * v.X2 + X[1][2] * v.X3,
                X[2][0] * v.X1 + X[2][1] * v.X2 + X[2][2] * v.X3);
    }

    /** Sets v to m v, in place. */
    public static void multiply(Matrix3 m, Vector3D v) {
        // Computed into a new vector first, because every row needs all three original components.
        Vector3D result = m.multiply(v);
        v.X1 = result.X1;
        v.X2 = result.X2;
        v.X3 = result.X3;
    }
}
