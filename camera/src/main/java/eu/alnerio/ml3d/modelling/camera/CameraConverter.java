/*
 * Turns a scene-graph Camera into a single CameraRenderable built from the camera's position,
 * front, up and right at the time of conversion; it adds no light sources.
 */
package eu.alnerio.ml3d.modelling.camera;

import eu.alnerio.ml3d.backend.threedim.sg.Node;
import eu.alnerio.ml3d.ui.mainwindow.view.LightSource;
import eu.alnerio.ml3d.ui.mainwindow.view.SGNodeConverter;
import eu.alnerio.ml3d.ui.mainwindow.view.SceneNode;

/**
 * The converter for cameras from scene graph to scene.
 */
public class CameraConverter implements SGNodeConverter {


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canConvertNode(Node node) {
        if (node instanceof Camera) {
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SceneNode[] convert(Node node) {
        // The cast assumes canConvertNode accepted the node; front is passed before up to match
        // the CameraRenderable constructor.
        Camera cam = (Camera) node;
        SceneNode[] ret = new SceneNode[1];
        ret[0] = new CameraRenderable(cam.getPosition(), cam.getFront(),
                cam.getUp(), cam.getRight());
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LightSource[] convertLights(Node node) {
        // Answers null, not an empty array, for the lights.
        return null;
    }
}
