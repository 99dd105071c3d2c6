// Stand-in for JOGL 1.x, written from the project's calls, not from the real library.
package javax.media.opengl;

/**
 * Stand-in for JOGL's GLDrawableFactory: hands out contexts with a matrix-keeping GL.
 */
public class GLDrawableFactory {
    private static final GLDrawableFactory factory = new GLDrawableFactory();

    public static GLDrawableFactory getFactory() {
        return factory;
    }

    public GLContext createExternalGLContext() {
        return new GLContext();
    }
}
