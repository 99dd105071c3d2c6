/*
 * On activation, adds a CreateCamera node to the main document's operator graph, updates the
 * graph, and then replaces the SGNode part of the "viewSelection" selection with the path of the
 * new camera instance. Any exception along the way is shown through ExceptionDialog. The tool
 * offers no option editor, so activation is all it does.
 */
package eu.alnerio.ml3d.modelling.camera;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.framework.ui.ExceptionDialog;
import eu.alnerio.ml3d.backend.selection.Selection;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.og.Manager;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.ui.mainwindow.toolchest.Tool;

/**
 * The tool to create a camera node.
 */
public class CreateCameraTool extends Tool {

    /**
     * Constructor.
     */
    public CreateCameraTool() {
        // "CreateCameraTool" is the tool name that the ToolAction registered in Plugin refers to.
        setName("CreateCameraTool");
        setDisplayName("Create Camera");
        setCategory("Create/Camera and Light");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void activated() {
        Document document = State
                .getInstance().getDocumentManager().getMainDocument();
        Manager opManager =
                document.getOGManager();
        try {
            // The name matches the operator factory that Plugin.load registers for CreateCamera.
            Node node =
                    opManager.createNodeByName("CreateCamera");
            // The output slot named in the selection path below is filled by CreateCamera.update,
            // and the manager's update is called here before that path is selected.
            opManager.update();


            // select the new camera instance
            Document activeDoc =
                    State.getInstance().
                        getDocumentManager().getMainDocument();
            Selection selection = activeDoc.getSelectionManager().
                        getSelection("viewSelection");
            // Only selections of the SGNode type are cleared, so the new camera becomes the only
            // selected scene-graph node.
            selection.clearSelection(eu.alnerio.ml3d.backend.selection.Manager.getSelectionType("SGNode"));
            // "CameraInstance" is the default name "Camera" plus "Instance", so this path matches
            // only while the new node keeps its default name.
            selection.add("OperatorGraph/" + node.getName() + "/output/CameraInstance");

        } catch (Exception e) {
            ExceptionDialog.run(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deactivated() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasOptionEditor() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public QWidget getOptionEditor(QWidget parent) {
        return null;
    }
}
