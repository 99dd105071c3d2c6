package eu.alnerio.math;

/** Projection between world space and the screen, as OpenGL does it. */
public class Helper {
    /**
     * Only static methods, so no instance is ever created.
     */
    private Helper() {
    }

    /**
     * Projects a world point to normalised device coordinates (after the perspective divide):
     * X1 and X2 in -1..1 with y up, X3 the depth.
     */
    public static Vector3D project(Matrix4 modelView, Matrix4 projection, Vector3D worldPoint) {
        // modelView acts first, then projection. Matrix4.multiply performs the w divide, so the
        // result is already in device coordinates.
        return projection.multiply(modelView).multiply(worldPoint);
    }

    /**
     * Returns the world-space ray through pixel (x, y) of a width x height viewport (origin top
     * left, y down). It starts on the near plane and has unit direction, away from the viewer.
     */
    public static Ray unProject(Matrix4 modelView, Matrix4 projection, int x, int y, int width, int height) {
        Matrix4 inverse = invert(projection.multiply(modelView));
        // Example: x = 200 of width 800 gives ndcX = -0.5, and y = 150 of height 600 gives ndcY =
        // 0.5. The y flip puts the top of the window at +1.
        double ndcX = 2.0 * x / width - 1.0;
        double ndcY = 1.0 - 2.0 * y / height;
        Ray ray = new Ray();
        // Device depth -1 is the near plane and +1 the far plane. Subtracting the near point from
        // the far one gives a direction away from the viewer.
        ray.start = inverse.multiply(new Vector3D(ndcX, ndcY, -1.0));
        ray.direction = inverse.multiply(new Vector3D(ndcX, ndcY, 1.0)).sub(ray.start).norm();
        return ray;
    }

    /** Inverts m by Gauss-Jordan elimination with partial pivoting. */
    private static Matrix4 invert(Matrix4 m) {
        // Works on a copy, so m is unchanged. b is reduced in step with a and ends as the inverse.
        double[][] a = m.clone().X;
        Matrix4 result = new Matrix4();
        result.setIdentity();
        double[][] b = result.X;
        for (int col = 0; col < 4; col++) {
            // Picks the row with the largest entry in this column, so the division by p below is
            // as accurate as possible.
            int pivot = col;
            for (int r = col + 1; r < 4; r++)
                if (Math.abs(a[r][col]) > Math.abs(a[pivot][col]))
                    pivot = r;
            double[] t = a[col]; a[col] = a[pivot]; a[pivot] = t;
            t = b[col]; b[col] = b[pivot]; b[pivot] = t;
            double p = a[col][col];
            for (int c = 0; c < 4; c++) {
                a[col][c] /= p;
                b[col][c] /= p;
            }
            for (int r = 0; r < 4; r++) {
                if (r == col)
                    continue;
                double f = a[r][col];
                for (int c = 0; c < 4; c++) {
                    a[r][c] -= f * a[col][c];
                    b[r][c] -= f * b[col][c];
                }
            }
        }
        return result;
    }
}
