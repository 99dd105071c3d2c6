// Stand-in for JOGL 1.x, written from the project's calls, not from the real library.
package javax.media.opengl.glu;

import javax.media.opengl.GLContext;

/**
 * Stand-in for JOGL's GLU: works on the GL of the current context, as GLU is handed no GL.
 */
public class GLU {
    /** Multiplies the current matrix by a perspective projection; fovy is in degrees. */
    public void gluPerspective(double fovy, double aspect, double zNear, double zFar) {
        double f = 1 / Math.tan(Math.toRadians(fovy) / 2);
        // With no current context this throws NullPointerException, whereas JOGL's GLU throws
        // GLException.
        GLContext.getCurrent().getGL().glMultMatrixd(new double[] {
            f / aspect, 0, 0, 0,
            0, f, 0, 0,
            0, 0, (zFar + zNear) / (zNear - zFar), -1,
            0, 0, 2 * zFar * zNear / (zNear - zFar), 0 }, 0);
    }
}
