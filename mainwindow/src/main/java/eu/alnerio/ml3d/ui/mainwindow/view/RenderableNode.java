package eu.alnerio.ml3d.ui.mainwindow.view;

/**
 * A scene node that draws itself. The scene calls the four passes in turn on every renderable
 * node: the unsorted preview, the visible structure, the 3D overlay (with the camera loaded afresh
 * for each node) and the 2D overlay (in the unit square, y up).
 */
public abstract class RenderableNode implements SceneNode {

	/**
	 * Each pass runs over all nodes before the next pass begins, so any node's overlay is drawn
	 * after every node's structure.
	 */
	public abstract void drawPreview(Viewport viewport, Scene scene);

	public abstract void drawVisibleStructure(Viewport viewport, Scene scene);

	public abstract void drawOverlay(Viewport viewport, Scene scene);

	public abstract void drawOverlay2D(Viewport viewport, Scene scene);
}
