/*
 * Registers the camera pieces with the application and removes them again. load always registers
 * the Camera scene-graph factory and the CreateCamera operator factory. Outside batch mode it also
 * registers the OpenGL converter, the "CreateCameraAction" action, a Camera menu entry and the
 * CreateCameraTool. unload uses the same batch-mode split and gives the stored converter and tool
 * back to their registries.
 */
package eu.alnerio.ml3d.modelling.camera;

import eu.alnerio.framework.State;
import eu.alnerio.framework.helper.DefaultFactory;
import eu.alnerio.framework.ui.MenuNode;
import eu.alnerio.ml3d.backend.threedim.sg.Manager;
import eu.alnerio.ml3d.ui.mainwindow.toolchest.ToolAction;
import eu.alnerio.ml3d.ui.mainwindow.toolchest.ToolChestView;
import eu.alnerio.ml3d.ui.mainwindow.view.OpenGLConverter;

import java.util.ArrayList;

/**
 * The plugin for all functionality related to cameras in the 3D
 * scene.
 */
public class Plugin implements eu.alnerio.framework.plugins.Plugin {

    /**
     * Kept from load so unload can remove the same tool instance; stays null in batch mode.
     */
    private CreateCameraTool createCameraTool;

    /**
     * Kept from load so unload can unregister the same converter; stays null in batch mode.
     */
    private CameraConverter cameraConverter;

    /* (non-Javadoc)
     * @see eu.alnerio.framework.plugins.Plugin#getName()
     */
    public String getName() {
        return "eu.alnerio.ml3d.modelling.camera.Plugin";
    }

    /* (non-Javadoc)
     * @see eu.alnerio.framework.plugins.Plugin#getDependencies()
     */
    public ArrayList<String> getDependencies() {
        // The selection, 3D backend and main-window plugins provide the managers, views and
        // toolchest used here.
        ArrayList<String> dependencies = new ArrayList<String>();
        dependencies.add("eu.alnerio.ml3d.backend.selection.Plugin");
        dependencies.add("eu.alnerio.ml3d.backend.threedim.Plugin");
        dependencies.add("eu.alnerio.ml3d.ui.mainwindow.Plugin");
        return dependencies;
    }

    /* (non-Javadoc)
     * @see eu.alnerio.framework.plugins.Plugin#load()
     */
    public void load() throws Exception {
        State st = State.getInstance();

        
        // "Camera" is also the string Camera.getType returns.
        Manager.registerNodeFactory(
                new DefaultFactory("Camera", Camera.class));

        eu.alnerio.ml3d.backend.threedim.og.Manager.
                    registerNodeFactory(new DefaultFactory("CreateCamera", CreateCamera.class));

        // In batch mode the OpenGL converter, action, menu and tool are all skipped, and only the
        // two factories are registered.
        if (!st.getBatchMode()) {
            // register SGNodeConverter
            OpenGLConverter glConv = OpenGLConverter.getInstance();

            cameraConverter = new CameraConverter();
            glConv.registerSGNodeConverter(cameraConverter);

            // The action is bound to the tool named "CreateCameraTool", and the menu entry below
            // refers to it by "CreateCameraAction".
            st.getUIManager().registerAction(new ToolAction("CreateCameraAction",
                    "Create Camera", null, "Camera", "Cameras and Lights",
                    "CreateCameraTool"));

            // Contributes a "Camera" menu to the main window's menubar, holding one entry bound to
            // CreateCameraAction.
            MenuNode cameraMenu = new MenuNode(MenuNode.Type.Contribution, "F_Camera", "menubar");
            MenuNode camera = new MenuNode(MenuNode.Type.Menu, "Camera", "");
            camera.add(new MenuNode(MenuNode.Type.Entry, "Create Camera", "CreateCameraAction"));
            cameraMenu.add(camera);
            st.getUIManager().getLayout("mainwindow").addMenuContribution(cameraMenu);

            createCameraTool = new CreateCameraTool();
            ToolChestView.addTool(createCameraTool);
        }
    }

    /* (non-Javadoc)
     * @see eu.alnerio.framework.plugins.Plugin#unload()
     */
    public void unload() throws Exception {
        State st = State.getInstance();
        // Factories are removed by the same names they were registered under in load.
        Manager.
                    unregisterNodeFactory("Camera");

        eu.alnerio.ml3d.backend.threedim.og.Manager.
                    unregisterNodeFactory("CreateCamera");

        // The same batch-mode check as in load, so the fields that stay null in batch mode are not
        // used here.
        if (!st.getBatchMode()) {
            //unregister from OpenGLConverter
            OpenGLConverter.getInstance().unregisterSGNodeConverter(cameraConverter);

            st.getUIManager().unregisterAction("CreateCameraAction");

            ToolChestView.removeTool(createCameraTool);
        }
    }
}
