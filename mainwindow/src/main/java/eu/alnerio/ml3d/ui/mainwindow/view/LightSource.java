package eu.alnerio.ml3d.ui.mainwindow.view;

/**
 * A light of the 3D view's scene, as a converter makes it from a scene graph node; the scene keeps
 * them for the lit preview.
 */
public interface LightSource {
}
