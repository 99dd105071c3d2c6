// Stand-in for JOGL 1.x, written from the project's calls, not from the real library.
package javax.media.opengl;

/**
 * Stand-in for JOGL's GL: keeps the projection and modelview matrices as OpenGL builds them and
 * answers glGetDoublev for the projection. Drawing calls draw nothing; a renderer is not rebuilt.
 * Matrices are stored column-major, as OpenGL hands them out.
 */
public class GL {
    public static final int GL_POINTS = 0x0000;
    public static final int GL_LINES = 0x0001;
    public static final int GL_LINE_STRIP = 0x0003;
    public static final int GL_TRIANGLE_FAN = 0x0006;
    public static final int GL_QUADS = 0x0007;
    public static final int GL_DEPTH_BUFFER_BIT = 0x0100;
    public static final int GL_COLOR_BUFFER_BIT = 0x4000;
    public static final int GL_DEPTH_TEST = 0x0B71;
    public static final int GL_PROJECTION_MATRIX = 0x0BA7;
    public static final int GL_MODELVIEW = 0x1700;
    public static final int GL_PROJECTION = 0x1701;

    private final double[] modelview = identity();
    private final double[] projection = identity();
    private double[] current = modelview;

    GL() {
    }

    private static double[] identity() {
        return new double[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
    }

    public void glMatrixMode(int mode) {
        // Any mode but GL_PROJECTION selects the modelview here; OpenGL keeps a texture matrix and
        // flags unknown modes as GL_INVALID_ENUM.
        current = mode == GL_PROJECTION ? projection : modelview;
    }

    public void glLoadIdentity() {
        System.arraycopy(identity(), 0, current, 0, 16);
    }

    /** Multiplies the current matrix by the column-major matrix m (current = current * m). */
    public void glMultMatrixd(double[] m, int offset) {
        double[] product = new double[16];
        for (int column = 0; column < 4; column++)
            for (int row = 0; row < 4; row++)
                for (int k = 0; k < 4; k++)
                    product[column * 4 + row] += current[k * 4 + row] * m[offset + column * 4 + k];
        System.arraycopy(product, 0, current, 0, 16);
    }

    public void glOrtho(double left, double right, double bottom, double top, double near, double far) {
        // Equal bounds give infinite or NaN entries here; OpenGL flags GL_INVALID_VALUE and leaves
        // the matrix unchanged.
        glMultMatrixd(new double[] {
            2 / (right - left), 0, 0, 0,
            0, 2 / (top - bottom), 0, 0,
            0, 0, -2 / (far - near), 0,
            -(right + left) / (right - left), -(top + bottom) / (top - bottom), -(far + near) / (far - near), 1 }, 0);
    }

    public void glTranslated(double x, double y, double z) {
        glMultMatrixd(new double[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, x, y, z, 1 }, 0);
    }

    public void glScaled(double x, double y, double z) {
        glMultMatrixd(new double[] { x, 0, 0, 0, 0, y, 0, 0, 0, 0, z, 0, 0, 0, 0, 1 }, 0);
    }

    /** Rotates by angle degrees about the axis (x, y, z), which need not be of unit length. */
    public void glRotated(double angle, double x, double y, double z) {
        double length = Math.sqrt(x * x + y * y + z * z);
        x /= length;
        y /= length;
        z /= length;
        double c = Math.cos(Math.toRadians(angle)), s = Math.sin(Math.toRadians(angle)), t = 1 - c;
        glMultMatrixd(new double[] {
            x * x * t + c, y * x * t + z * s, x * z * t - y * s, 0,
            x * y * t - z * s, y * y * t + c, y * z * t + x * s, 0,
            x * z * t + y * s, y * z * t - x * s, z * z * t + c, 0,
            0, 0, 0, 1 }, 0);
    }

    /** Answers GL_PROJECTION_MATRIX (16 values, column-major); other names leave params as they are. */
    public void glGetDoublev(int pname, double[] params, int offset) {
        if (pname == GL_PROJECTION_MATRIX)
            System.arraycopy(projection, 0, params, offset, 16);
    }

    // Drawing and state calls: nothing is drawn, so they have no effect.
    public void glViewport(int x, int y, int width, int height) {
    }

    public void glEnable(int capability) {
    }

    public void glDisable(int capability) {
    }

    public void glClear(int mask) {
    }

    public void glClearColor(float red, float green, float blue, float alpha) {
    }

    public void glLineWidth(float width) {
    }

    public void glPointSize(float size) {
    }

    public void glColor3d(double red, double green, double blue) {
    }

    public void glBegin(int mode) {
    }

    public void glEnd() {
    }

    public void glVertex2d(double x, double y) {
    }

    public void glVertex3d(double x, double y, double z) {
    }
}
