package eu.alnerio.math;

/**
 * A 4x4 matrix X[row][column] acting on column vectors: the translation is in column 3 and
 * w in row 3. A new matrix is all zeros.
 */
public class Matrix4 {
    public double[][] X = new double[4][4];

    /** Sets all entries to 0. */
    public void clear() {
        for (double[] row : X)
            java.util.Arrays.fill(row, 0.0);
    }

    /** Sets the identity. */
    public void setIdentity() {
        clear();
        for (int i = 0; i < 4; i++)
            X[i][i] = 1.0;
    }

    /** Returns this * b; b acts first on a vector. */
    public Matrix4 multiply(Matrix4 b) {
        // Entries start at 0, so the products can be summed in place.
        Matrix4 result = new Matrix4();
        for (int r = 0; r < 4; r++)
            for (int c = 0; c < 4; c++)
                for (int k = 0; k < 4; k++)
                    result.X[r][c] += X[r][k] * b.X[k][c];
        return result;
    }

    /** Transforms the point p (translation applied, divided by w unless w is 0) into a new vector. */
    public Vector3D multiply(Vector3D p) {
        double[] v = {p.X1, p.X2, p.X3, 1.0};
        double[] result = new double[4];
        for (int r = 0; r < 4; r++)
            for (int c = 0; c < 4; c++)
                result[r] += X[r][c] * v[c];
        // A w of 0 is treated as 1, so no division by zero happens. Example: translation (2,4,6)
        // with X[3][3] = 2 maps (1,0,0) to (3,4,6,2), which gives (1.5,2,3).
        double w = result[3] == 0.0 ? 1.0 : result[3];
        return new Vector3D(result[0] / w, result[1] / w, result[2] / w);
    }

    /** Returns the translation column. */
    public Vector3D getTranslation() {
        return new Vector3D(X[0][3], X[1][3], X[2][3]);
    }

    /** Returns the 16 entries in OpenGL's column-major order. */
    public double[] getOpenGLMatrix() {
        double[] m = new double[16];
        for (int r = 0; r < 4; r++)
            for (int c = 0; c < 4; c++)
                m[c * 4 + r] = X[r][c];
        return m;
    }

    /** Loads 16 entries given in OpenGL's column-major order. */
    public void setFromOpenGLMatrix(double[] m) {
        for (int r = 0; r < 4; r++)
            for (int c = 0; c < 4; c++)
                X[r][c] = m[c * 4 + r];
    }

    @Override
    public Matrix4 clone() {
        Matrix4 copy = new Matrix4();
        for (int r = 0; r < 4; r++)
            copy.X[r] = X[r].clone();
        return copy;
    }
}
