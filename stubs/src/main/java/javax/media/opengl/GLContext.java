// Stand-in for JOGL 1.x, written from the project's calls, not from the real library.
package javax.media.opengl;

/**
 * Stand-in for JOGL's GLContext: owns one GL and can be made current, so GLU reaches that GL.
 */
public class GLContext {
    /**
     * One static for the whole JVM, unlike JOGL, which keeps the current context per thread.
     */
    private static GLContext currentContext;
    private final GL gl = new GL();

    GLContext() {
    }

    /** Makes this context current; answers 1, JOGL's "current" result. */
    public int makeCurrent() {
        currentContext = this;
        return 1;
    }

    public void release() {
        if (currentContext == this)
            currentContext = null;
    }

    public GL getGL() {
        return gl;
    }

    /** The context made current last and not released, or null. */
    public static GLContext getCurrent() {
        return currentContext;
    }
}
