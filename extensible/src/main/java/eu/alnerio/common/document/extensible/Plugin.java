/*
 * Identifies the module to the plugin framework by a fixed class name, returns null for its
 * dependencies and does nothing on load or unload.
 */
package eu.alnerio.common.document.extensible;

import java.util.ArrayList;

/**
 * Plugin entry point for the extensible document module.
 */
public class Plugin implements eu.alnerio.framework.plugins.Plugin {

	@Override
	public ArrayList<String> getDependencies() {
		return null;
	}

	@Override
	public String getName() {
		return "eu.alnerio.common.document.extensible.Plugin";
	}

	@Override
	public void load() throws Exception {
		
	}

	@Override
	public void unload() throws Exception {
		
	}

}
