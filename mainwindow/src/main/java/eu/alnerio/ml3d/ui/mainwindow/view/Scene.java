package eu.alnerio.ml3d.ui.mainwindow.view;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.media.opengl.GL;

/**
 * What the 3D view shows: the scene nodes converted from the document and the widgets, and the
 * lights.
 */
public class Scene {
	private ArrayList<SceneNode> sceneNodes = new ArrayList<SceneNode>();
	private ArrayList<LightSource> lightSources = new ArrayList<LightSource>();

	public void addSceneNodes(SceneNode... nodes) {
		// Duplicates are kept as they are added.
		sceneNodes.addAll(Arrays.asList(nodes));
	}

	public void removeSceneNode(SceneNode node) {
		// ArrayList.remove drops only the first equal entry, so a node added twice is still
		// present once.
		sceneNodes.remove(node);
	}

	/** Gets the scene nodes (a copy of the list). */
	public List<SceneNode> getSceneNodes() {
		return new ArrayList<SceneNode>(sceneNodes);
	}

	public void addLightSources(LightSource... lights) {
		lightSources.addAll(Arrays.asList(lights));
	}

	public void removeLightSource(LightSource light) {
		lightSources.remove(light);
	}

	/** Gets the lights (a copy of the list). */
	public List<LightSource> getLightSources() {
		return new ArrayList<LightSource>(lightSources);
	}

	/**
	 * Draws the renderable nodes into the viewport, whose projection is loaded: each pass over
	 * every node, with the viewport's camera as the model-view matrix, reloaded before each 3D
	 * overlay since overlays multiply onto it. The 2D overlays get the unit square, y up.
	 */
	public void render(Viewport viewport) {
		GL gl = viewport.getGL();
		double[] camera = viewport.getModelViewMatrix().getOpenGLMatrix();
		ArrayList<RenderableNode> renderables = new ArrayList<RenderableNode>();
		// Only renderable nodes are drawn; other scene nodes stay in the list and are not touched.
		for (SceneNode node : sceneNodes)
			if (node instanceof RenderableNode)
				renderables.add((RenderableNode) node);

		gl.glMatrixMode(GL.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glMultMatrixd(camera, 0);
		for (RenderableNode node : renderables)
			node.drawPreview(viewport, this);
		for (RenderableNode node : renderables)
			node.drawVisibleStructure(viewport, this);
		for (RenderableNode node : renderables) {
			gl.glLoadIdentity();
			gl.glMultMatrixd(camera, 0);
			node.drawOverlay(viewport, this);
		}

		// The projection is replaced for the 2D pass: x and y run from 0 to 1 with y up, and z
		// runs from -1 to 1.
		gl.glMatrixMode(GL.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrtho(0, 1, 0, 1, -1, 1);
		gl.glMatrixMode(GL.GL_MODELVIEW);
		for (RenderableNode node : renderables) {
			// The 2D overlays get the identity, not the camera.
			gl.glLoadIdentity();
			node.drawOverlay2D(viewport, this);
		}
	}
}
