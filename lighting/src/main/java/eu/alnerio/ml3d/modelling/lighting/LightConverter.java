package eu.alnerio.ml3d.modelling.lighting;

import eu.alnerio.colour.Colour;
import eu.alnerio.math.Vector3D;
import eu.alnerio.ml3d.backend.threedim.sg.Node;
import eu.alnerio.ml3d.ui.mainwindow.view.LightSource;
import eu.alnerio.ml3d.ui.mainwindow.view.RenderableNode;
import eu.alnerio.ml3d.ui.mainwindow.view.SGNodeConverter;
import eu.alnerio.ml3d.ui.mainwindow.view.Scene;
import eu.alnerio.ml3d.ui.mainwindow.view.SceneNode;
import eu.alnerio.ml3d.ui.mainwindow.view.Viewport;

import javax.media.opengl.GL;

/**
 * The converter for lights from scene graph to scene: each light becomes a marker drawn in the
 * views and a light source of the scene.
 */
public class LightConverter implements SGNodeConverter {

    /**
     * A light of the scene, drawn as a small cross in its colour; a spot light adds a line along
     * its direction.
     */
    public static class Light extends RenderableNode implements LightSource {
        public final Vector3D position;
        /** The (not normalised) direction of a spot light, null for the other lights. */
        public final Vector3D direction;
        public final Colour colour;
        public final double intensity;
        /** The angle of a spot light, 0 for the other lights. */
        public final double angle;

        /**
         * Position and colour must not be null, since both are cloned; direction may be null.
         */
        public Light(Vector3D position, Vector3D direction, Colour colour, double intensity, double angle) {
            // Copies, so the light is a fixed snapshot of the node it was converted from.
            this.position = position.clone();
            this.direction = direction == null ? null : direction.clone();
            this.colour = colour.clone();
            this.intensity = intensity;
            this.angle = angle;
        }

        @Override
        public void drawPreview(Viewport vp, Scene reflectingScene) {
        }

        @Override
        public void drawVisibleStructure(Viewport vp, Scene reflectingScene) {
            GL gl = vp.getGL();
            gl.glColor3d(colour.red, colour.green, colour.blue);
            gl.glBegin(GL.GL_LINES);
            // Each axis gives one segment of length 0.2 centred on the position. At (1,0,0) the x
            // segment runs from (0.9,0,0) to (1.1,0,0). GL_LINES joins vertices in pairs, so each
            // segment adds exactly two.
            for (Vector3D axis : new Vector3D[] { new Vector3D(0.1, 0.0, 0.0), new Vector3D(0.0, 0.1, 0.0), new Vector3D(0.0, 0.0, 0.1) }) {
                Vector3D end = position.add(axis);
                gl.glVertex3d(end.X1, end.X2, end.X3);
                end = position.sub(axis);
                gl.glVertex3d(end.X1, end.X2, end.X3);
            }
            if (direction != null) {
                // The line ends at position plus direction, which for a spot light is its target
                // point.
                Vector3D end = position.add(direction);
                gl.glVertex3d(position.X1, position.X2, position.X3);
                gl.glVertex3d(end.X1, end.X2, end.X3);
            }
            gl.glEnd();
        }

        @Override
        public void drawOverlay(Viewport vp, Scene reflectingScene) {
        }

        @Override
        public void drawOverlay2D(Viewport vp, Scene reflectingScene) {
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canConvertNode(Node node) {
        // Only the lights are accepted (an OmniLight is a SphereLight); toLight relies on this to
        // cast safely.
        return node instanceof SphereLight || node instanceof SpotLight;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SceneNode[] convert(Node node) {
        // convert and convertLights each call toLight, so the scene node and the light source are
        // separate Light objects with equal values.
        return new SceneNode[] { toLight(node) };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LightSource[] convertLights(Node node) {
        return new LightSource[] { toLight(node) };
    }

    private static Light toLight(Node node) {
        // Anything that is not a SphereLight is cast to SpotLight, so a node that canConvertNode
        // rejects throws ClassCastException here.
        if (node instanceof SphereLight) {
            SphereLight light = (SphereLight) node;
            // Radius and samples are not carried into the Light.
            return new Light(light.getPosition(), null, light.getColour(), light.getIntensity(), 0.0);
        }
        SpotLight light = (SpotLight) node;
        return new Light(light.getPosition(), light.getDirection(), light.getColour(), light.getIntensity(), light.getAngle());
    }
}
