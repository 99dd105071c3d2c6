package eu.alnerio.common.image.core;

import java.util.ArrayList;

/**
 * The image core plugin. Image format plugins depend on it; FormatManager is reached through its
 * singleton, so loading has nothing to set up.
 */
public class Plugin implements eu.alnerio.framework.plugins.Plugin {

	@Override
	public String getName() {
		return "eu.alnerio.common.image.core.Plugin";
	}

	/**
	 * No dependencies are declared, so null is returned.
	 */
	@Override
	public ArrayList<String> getDependencies() {
		return null;
	}

	@Override
	public void load() throws Exception {
	}

	@Override
	public void unload() throws Exception {
	}

}
