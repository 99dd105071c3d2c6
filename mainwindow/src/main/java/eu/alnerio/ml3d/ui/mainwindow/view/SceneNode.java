package eu.alnerio.ml3d.ui.mainwindow.view;

/**
 * An element of the 3D view's scene, as a converter makes it from a scene graph node.
 */
public interface SceneNode {
}
