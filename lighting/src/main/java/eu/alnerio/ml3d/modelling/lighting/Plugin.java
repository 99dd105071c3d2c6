/*
 * Registers node factories for three light types, plus a "CreateLight" factory, with the backend
 * managers when loaded, and removes them by the same type names when unloaded. Outside batch mode,
 * load also sets up the interface: a converter for OpenGL display, a tool action, a "Light" menu
 * entry bound to that action, and a tool in the tool chest. Unload unregisters the converter,
 * action and tool. The converter and tool are kept in fields so that unload can pass back the
 * exact instances that load registered.
 */
package eu.alnerio.ml3d.modelling.lighting;

import eu.alnerio.framework.State;
import eu.alnerio.framework.helper.DefaultFactory;
import eu.alnerio.framework.ui.MenuNode;
import eu.alnerio.framework.ui.UIManager;
import eu.alnerio.ml3d.backend.threedim.sg.Manager;
import eu.alnerio.ml3d.ui.mainwindow.toolchest.ToolAction;
import eu.alnerio.ml3d.ui.mainwindow.toolchest.ToolChestView;
import eu.alnerio.ml3d.ui.mainwindow.view.OpenGLConverter;

import java.util.ArrayList;

public class Plugin implements eu.alnerio.framework.plugins.Plugin {
    /**
     * Set only in non-batch load and read by unload to unregister the same converter instance.
     */
    private LightConverter lightConverter;
    private CreateLightTool createLightTool;

    /**
     * Return unique name
     *
     * @return Unique name of the plugin
     */
    @Override
    public String getName() {
        // The fully qualified class name serves as the unique plugin name.
        return "eu.alnerio.ml3d.modelling.lighting.Plugin";
    }

    /**
     * Return list of dependencies
     *
     * @return List of dependencies
     */
    @Override
    public ArrayList<String> getDependencies() {
        ArrayList<String> dependencies;

        dependencies = new ArrayList<String>();
        dependencies.add("eu.alnerio.ml3d.backend.selection.Plugin");
        dependencies.add("eu.alnerio.ml3d.backend.threedim.Plugin");
        dependencies.add("eu.alnerio.ml3d.ui.mainwindow.Plugin");

        return dependencies;
    }

    /**
     * Load the plugin
     *
     * @throws Exception if loading failed
     */
    @Override
    public void load() throws Exception {
        State state;

        state = State.getInstance();

        // The type keys match the strings returned by getType of the light nodes, such as
        // "SphereLight", which lets saved nodes be rebuilt by type name.
        Manager.registerNodeFactory(new DefaultFactory("OmniLight", OmniLight.class));
        Manager.registerNodeFactory(new DefaultFactory("SphereLight", SphereLight.class));
        Manager.registerNodeFactory(new DefaultFactory("SpotLight", SpotLight.class));
        // This factory goes to the og manager rather than the sg manager used for the light nodes,
        // so unload must remove it there too.
        eu.alnerio.ml3d.backend.threedim.og.Manager.registerNodeFactory(new DefaultFactory("CreateLight", CreateLight.class));
        // In batch mode no UI exists, so the converter and tool fields stay unset.
        if (!state.getBatchMode()) {
            OpenGLConverter openGlConverter;
            UIManager uiManager;
            MenuNode menuNode;
            MenuNode menuNodeEntry;
            MenuNode menuNodeContribution;

            openGlConverter = OpenGLConverter.getInstance();

            this.lightConverter = new LightConverter();
            openGlConverter.registerSGNodeConverter(this.lightConverter);

            uiManager = state.getUIManager();
            // The action name "CreateLightAction" is what the menu entry below refers to and what
            // unload removes.
            uiManager.registerAction(new ToolAction("CreateLightAction", "Create Light", null, "Light", "Cameras and Lights", "CreateLightTool"));

            menuNodeContribution = new MenuNode(MenuNode.Type.Contribution, "E_Light", "menubar");

            menuNode = new MenuNode(MenuNode.Type.Menu, "Light", "");
            menuNodeEntry = new MenuNode(MenuNode.Type.Entry, "Create Light Source", "CreateLightAction");
            menuNode.add(menuNodeEntry);
            menuNodeContribution.add(menuNode);

            uiManager.getLayout("mainwindow").addMenuContribution(menuNodeContribution);

            // Create tool and add to tool chest view.
            this.createLightTool = new CreateLightTool();
            ToolChestView.addTool(this.createLightTool);
        }
    }

    /**
     * Unload the plugin
     *
     * @throws Exception if unloading failed
     */
    @Override
    public void unload() throws Exception {
        State state;

        state = State.getInstance();

        // Unregistration uses the same keys as load; changing one name requires changing both.
        Manager.unregisterNodeFactory("OmniLight");
        Manager.unregisterNodeFactory("SphereLight");
        Manager.unregisterNodeFactory("SpotLight");
        eu.alnerio.ml3d.backend.threedim.og.Manager.unregisterNodeFactory("CreateLight");
        if (!state.getBatchMode()) {
            UIManager uiManager;

            OpenGLConverter.getInstance().unregisterSGNodeConverter(this.lightConverter);

            uiManager = state.getUIManager();
            uiManager.unregisterAction("CreateLightAction");

            ToolChestView.removeTool(this.createLightTool);
        }
    }
}
