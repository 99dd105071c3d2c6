package eu.alnerio.ml3d.ui.mainwindow.view;

import eu.alnerio.framework.State;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.og.DrainSlotIterator;
import eu.alnerio.ml3d.backend.threedim.og.Slot;
import eu.alnerio.ml3d.backend.threedim.sg.Node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the 3D views and their one scene. The scene is built from the scene graphs of the main
 * document's drain slots: each scene graph node goes to the first registered converter that
 * accepts it. Rebuilding or clearing replaces only what was converted, so the widgets in the scene
 * stay.
 */
public class OpenGLConverter {
	private static OpenGLConverter instance;

	private ArrayList<Viewport> views = new ArrayList<Viewport>();
	private ArrayList<SGNodeConverter> converters = new ArrayList<SGNodeConverter>();
	private Scene scene = new Scene();
	private ArrayList<SceneNode> convertedNodes = new ArrayList<SceneNode>();
	private ArrayList<LightSource> convertedLights = new ArrayList<LightSource>();

	/**
	 * Created on the first call and shared afterwards by every caller.
	 */
	public static OpenGLConverter getInstance() {
		if (instance == null)
			instance = new OpenGLConverter();
		return instance;
	}

	public void registerView(Viewport view) {
		views.add(view);
	}

	public void unregisterView(Viewport view) {
		views.remove(view);
	}

	/** Gets the registered views (a copy of the list). */
	public List<Viewport> getRegisteredViews() {
		// Callers get a copy, so views may register or unregister while the copy is being
		// iterated.
		return new ArrayList<Viewport>(views);
	}

	public void registerSGNodeConverter(SGNodeConverter converter) {
		converters.add(converter);
	}

	public void unregisterSGNodeConverter(SGNodeConverter converter) {
		converters.remove(converter);
	}

	public Scene getScene() {
		return scene;
	}

	/** Takes everything converted out of the scene. */
	public void clearScene() {
		// Only what the last convertScene added is removed; nodes and lights that others added to
		// the scene stay.
		for (SceneNode node : convertedNodes)
			scene.removeSceneNode(node);
		for (LightSource light : convertedLights)
			scene.removeLightSource(light);
		convertedNodes.clear();
		convertedLights.clear();
	}

	/** Converts the main document's scene graphs into the scene again. */
	public void convertScene() {
		// Clearing first keeps repeated rebuilds from piling up duplicate nodes.
		clearScene();
		Document document = State.getInstance().getDocumentManager().getMainDocument();
		DrainSlotIterator slots = new DrainSlotIterator(document.getOGManager());
		while (slots.hasNext()) {
			Slot slot = slots.next();
			// A drain slot without a graph contributes nothing.
			if (slot.getGraph() == null)
				continue;
			// The order of registration decides: the first converter that accepts a node handles
			// it, and later converters are not asked. A node no converter accepts is left out.
			for (Node node : slot.getGraph().getNodes())
				for (SGNodeConverter converter : converters)
					if (converter.canConvertNode(node)) {
						convertedNodes.addAll(Arrays.asList(converter.convert(node)));
						LightSource[] lights = converter.convertLights(node);
						// A null result from convertLights means the node has no lights.
						if (lights != null)
							convertedLights.addAll(Arrays.asList(lights));
						break;
					}
		}
		// Everything is added to the scene in one call after the loop, so the scene never holds a
		// half-built conversion.
		scene.addSceneNodes(convertedNodes.toArray(new SceneNode[0]));
		scene.addLightSources(convertedLights.toArray(new LightSource[0]));
	}

	/** Schedules a repaint of every view. */
	public void redrawViews() {
		for (Viewport view : views)
			view.update();
	}
}
