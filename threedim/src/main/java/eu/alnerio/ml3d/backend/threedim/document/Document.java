package eu.alnerio.ml3d.backend.threedim.document;

import eu.alnerio.common.document.extensible.ExtensibleDocument;
import eu.alnerio.framework.State;
import eu.alnerio.ml3d.backend.threedim.anim.AnimationManager;
import eu.alnerio.ml3d.backend.threedim.cache.CacheManager;
import eu.alnerio.ml3d.backend.threedim.og.Manager;
import eu.alnerio.ml3d.backend.threedim.resource.ResourceManager;

import java.util.logging.Level;

import org.w3c.dom.Element;

/**
 * The 3D document: an operator graph, a cache of scene graphs, resources and animations, each
 * saved as a document contribution, and a selection manager whose roots are "OperatorGraph",
 * "Resource" and "Animation". update() evaluates the operator graph; the document manager calls it
 * when a file has been opened.
 */
public class Document extends ExtensibleDocument {

	// The managers are created on first use and the fields have no initialisers: an opened file's
	// contributions are read while ExtensibleDocument's constructor runs, before this class's
	// initialisers would.
	private Manager ogManager;
	private eu.alnerio.ml3d.backend.selection.Manager selectionManager;
	private CacheManager cacheManager;
	private ResourceManager resourceManager;
	private AnimationManager animationManager;

	Document(DocumentFactory factory) {
		super(factory.getTypeName(), factory);
	}

	Document(DocumentFactory factory, String filename) throws Exception {
		super(factory.getTypeName(), factory, filename);
	}

	public Manager getOGManager() {
		if (ogManager == null)
			ogManager = new Manager(this);
		return ogManager;
	}

	public eu.alnerio.ml3d.backend.selection.Manager getSelectionManager() {
		if (selectionManager == null) {
			selectionManager = new eu.alnerio.ml3d.backend.selection.Manager();
			try {
				// Roots are registered in this order. The checked exception is wrapped because
				// this getter declares none.
				selectionManager.registerRootPathElement(getOGManager());
				selectionManager.registerRootPathElement(getResourceManager());
				selectionManager.registerRootPathElement(getAnimationManager());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return selectionManager;
	}

	public CacheManager getCacheManager() {
		if (cacheManager == null)
			cacheManager = new CacheManager(this);
		return cacheManager;
	}

	public ResourceManager getResourceManager() {
		if (resourceManager == null)
			resourceManager = new ResourceManager();
		return resourceManager;
	}

	public AnimationManager getAnimationManager() {
		if (animationManager == null)
			animationManager = new AnimationManager(this);
		return animationManager;
	}

	/**
	 * Gets the contribution of the given name; the operator graph's evaluates it on update and
	 * logs a failure. It has unsaved changes after any change or evaluation of the graph (each
	 * property edit is followed by one) since it was written, except the evaluation after reading.
	 */
	Contribution getContribution(String name) {
		switch (name) {
		case "Cache":
			return getCacheManager();
		case "Resource":
			return getResourceManager();
		case "Animation":
			return getAnimationManager();
		default:
			// Every other name gives the operator graph's contribution. Each call makes a new one
			// with its own flags and its own observer.
			return new Contribution() {
				private boolean changed, read;

				{
					// Any notification from the operator graph manager counts as a change,
					// including one from an evaluation.
					getOGManager().registerObserver(observed -> changed = true);
				}

				@Override
				public String getName() {
					return name;
				}

				@Override
				public void write(org.w3c.dom.Document xml, Element contribElement) {
					getOGManager().write(xml, contribElement);
					changed = false;
				}

				@Override
				public void read(Element contribElement) throws Exception {
					getOGManager().read(contribElement);
					// Marks that the next update is the evaluation after reading, whose
					// notifications must not leave a just-opened file looking changed.
					read = true;
				}

				@Override
				public boolean hasUnsavedChanges() {
					return changed;
				}

				@Override
				public void update() {
					try {
						// A failure is logged rather than thrown, so the reset below still runs
						// after a failed evaluation.
						getOGManager().update();
					} catch (Exception e) {
						State.getInstance().logger().log(Level.WARNING, "operator graph update failed", e);
					}
					if (read)
						changed = read = false;
				}
			};
		}
	}
}
