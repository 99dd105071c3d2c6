/*
 * Registers the PNG format with the shared format manager on load and removes it again by its name
 * "PNG" on unload; the core image plugin is declared as a dependency.
 */
package eu.alnerio.ml3d.images.png;

import eu.alnerio.common.image.core.FormatManager;
import eu.alnerio.framework.State;

import java.util.ArrayList;

public class Plugin implements eu.alnerio.framework.plugins.Plugin {
	
	public Plugin() {
		
	}

	@Override
	public String getName() {
		return "eu.alnerio.ml3d.images.png.Plugin";
	}

	@Override
	public ArrayList<String> getDependencies() {
		ArrayList<String> dependencies = new ArrayList<String>();
		dependencies.add("eu.alnerio.common.image.core.Plugin");
		
		return dependencies;
	}

	@Override
	public void load() throws Exception {
		// The native library is loaded before the format is registered, because ImageFormat calls
		// into it.
		State.getInstance().loadLibrary("png-java");
		
		FormatManager.getInstance().registerImageFormat(new ImageFormat());
	}

	@Override
	public void unload() throws Exception {
		FormatManager.getInstance().unregisterImageFormat("PNG");
	}
	
}
