package eu.alnerio.common.ui.propertysheet;

import java.util.ArrayList;

/**
 * The property sheet library's plugin; the library registers nothing, so its users only name it as
 * a dependency.
 */
public class Plugin implements eu.alnerio.framework.plugins.Plugin {

    @Override
    public void load() throws Exception {
    }

    @Override
    public void unload() throws Exception {
    }

    @Override
    public String getName() {
        return "eu.alnerio.common.ui.propertysheet.Plugin";
    }

    @Override
    public ArrayList<String> getDependencies() {
        return null;
    }
}
