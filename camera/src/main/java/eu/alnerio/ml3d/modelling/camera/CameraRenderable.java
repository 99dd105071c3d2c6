/*
 * Draws a camera as a wireframe in the OpenGL view: four lines from the position to the corners of
 * a rectangle centred at position+front and spanned by ±up and ±right, the four edges of that
 * rectangle, and a small roof above the top edge that marks the up direction. The colour is chosen
 * per draw from the active and selected flags. The two highlight colours are read once from the
 * "3D View" preferences group in the constructor. The preview and overlay methods draw nothing.
 */
package eu.alnerio.ml3d.modelling.camera;

import eu.alnerio.colour.Colour;
import eu.alnerio.framework.State;
import eu.alnerio.math.Vector3D;
import eu.alnerio.ml3d.ui.mainwindow.view.RenderableNode;
import eu.alnerio.ml3d.ui.mainwindow.view.Scene;
import eu.alnerio.ml3d.ui.mainwindow.view.Viewport;

import javax.media.opengl.GL;

/**
 * The renderable for the camera.
 */
public class CameraRenderable extends RenderableNode {

    private final Vector3D position;
    private final Vector3D up;
    private final Vector3D right;
    private final Vector3D front;
    private Colour selectedColour;
    private Colour activeColour;
    private boolean active;
    private boolean selected;

    /**
     * Constructor.
     * @param position The position of the camera.
     * @param front The front-vector of the camera.
     * @param up The up-vector of the camera.
     * @param right The right-vector of the camera.
     */
    public CameraRenderable(Vector3D position, Vector3D front, Vector3D up,
            Vector3D right) {
        // The four vectors are kept as clone() results of the arguments.
        this.position = position.clone();
        this.front = front.clone();
        this.up = up.clone();
        this.right = right.clone();
        // Any exception along either lookup chain replaces both colours with fixed defaults, red
        // for selected and a lighter red for active, even when the first lookup succeeded.
        try {
            selectedColour = State.getInstance()
                                  .getPreferencesManager()
                                  .getCurrentPreferences()
                                  .getGroupByName("3D View")
                                  .getProperty("selectedColour")
                                  .getColourValue();
            activeColour = State.getInstance()
                                .getPreferencesManager()
                                .getCurrentPreferences()
                                .getGroupByName("3D View")
                                .getProperty("activeColour")
                                .getColourValue();
        } catch (Exception e) {
            e.printStackTrace();
            selectedColour = new Colour(1.0, 0.0, 0.0, 1.0);
            activeColour = new Colour(1.0, 0.5, 0.5, 1.0);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void drawPreview(Viewport vp, Scene reflectingScene) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void drawVisibleStructure(Viewport vp, Scene reflectingScene) {
        GL gl = vp.getGL();

        // Active takes precedence over selected; with neither flag set the camera is drawn white.
        if (active) {
            // glColor3d takes only red, green and blue, so the alpha of the preference colour has
            // no effect here.
            gl.glColor3d(activeColour.red, activeColour.green, activeColour.blue);
        } else if (selected) {
            gl.glColor3d(selectedColour.red, selectedColour.green, selectedColour.blue);
        } else {
            gl.glColor3d(1.0f, 1.0f, 1.0f);
        }

        // GL_LINES joins vertices in pairs, so every glVertex3d below is one end of a segment;
        // there are 24 vertices, giving 12 segments.
        gl.glBegin(GL.GL_LINES);
        // pyramid

        gl.glVertex3d(position.X1, position.X2, position.X3);
        // For a default camera at the origin this corner is (1,1,-1); the four corners are (±1,
        // ±1, -1).
        Vector3D end = position.add(front).add(up).add(right);
        gl.glVertex3d(end.X1, end.X2, end.X3);

        gl.glVertex3d(position.X1, position.X2, position.X3);
        end = position.add(front).add(up).sub(right);
        gl.glVertex3d(end.X1, end.X2, end.X3);

        gl.glVertex3d(position.X1, position.X2, position.X3);
        end = position.add(front).sub(up).add(right);
        gl.glVertex3d(end.X1, end.X2, end.X3);

        gl.glVertex3d(position.X1, position.X2, position.X3);
        end = position.add(front).sub(up).sub(right);
        gl.glVertex3d(end.X1, end.X2, end.X3);


        // The rectangle edges run from the (+up,+right) corner to (+up,-right), then (-up,-right),
        // then (-up,+right) and back to the start.
        end = position.add(front).add(up).add(right);
        gl.glVertex3d(end.X1, end.X2, end.X3);
        end = position.add(front).add(up).sub(right);
        gl.glVertex3d(end.X1, end.X2, end.X3);

        end = position.add(front).add(up).sub(right);
        gl.glVertex3d(end.X1, end.X2, end.X3);
        end = position.add(front).sub(up).sub(right);
        gl.glVertex3d(end.X1, end.X2, end.X3);

        end = position.add(front).sub(up).sub(right);
        gl.glVertex3d(end.X1, end.X2, end.X3);
        end = position.add(front).sub(up).add(right);
        gl.glVertex3d(end.X1, end.X2, end.X3);

        end = position.add(front).sub(up).add(right);
        gl.glVertex3d(end.X1, end.X2, end.X3);
        end = position.add(front).add(up).add(right);
        gl.glVertex3d(end.X1, end.X2, end.X3);

        // 'roof' for up vector
        end = position.add(front).add(up).add(right.multiply(0.1));
        gl.glVertex3d(end.X1, end.X2, end.X3);

        // Two short posts rise from the top edge at ±0.1 right up to 1.2 times up; for the default
        // camera at the origin they run from (±0.1,1,-1) to (±0.1,1.2,-1).
        end = position.add(front).add(up.multiply(1.2)).add(right.multiply(0.1));
        gl.glVertex3d(end.X1, end.X2, end.X3);

        end = position.add(front).add(up).sub(right.multiply(0.1));
        gl.glVertex3d(end.X1, end.X2, end.X3);

        end = position.add(front).add(up.multiply(1.2)).sub(right.multiply(0.1));
        gl.glVertex3d(end.X1, end.X2, end.X3);

        // The apex sits at 1.3 times up, (0,1.3,-1) for the default camera, and two slanted lines
        // join it to the tops of the posts.
        end = position.add(front).add(up.multiply(1.3));
        gl.glVertex3d(end.X1, end.X2, end.X3);

        end = position.add(front).add(up.multiply(1.2)).add(right.multiply(0.1));
        gl.glVertex3d(end.X1, end.X2, end.X3);

        end = position.add(front).add(up.multiply(1.3));
        gl.glVertex3d(end.X1, end.X2, end.X3);

        end = position.add(front).add(up.multiply(1.2)).sub(right.multiply(0.1));
        gl.glVertex3d(end.X1, end.X2, end.X3);

        // Closes the line batch that glBegin opened above.
        gl.glEnd();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void drawOverlay(Viewport vp, Scene reflectingScene) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void drawOverlay2D(Viewport vp, Scene reflectingScene) {
    }
}
