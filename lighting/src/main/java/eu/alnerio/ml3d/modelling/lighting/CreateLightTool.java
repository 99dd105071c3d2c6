package eu.alnerio.ml3d.modelling.lighting;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.framework.ui.ExceptionDialog;
import eu.alnerio.ml3d.backend.selection.Selection;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.og.Manager;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.ui.mainwindow.toolchest.Tool;

/**
 * The tool to create a light source node.
 */
public class CreateLightTool extends Tool {

    /**
     * Constructor.
     */
    public CreateLightTool() {
        // The name is the one the CreateLightAction names the tool by.
        setName("CreateLightTool");
        // The category is a slash-separated path.
        setDisplayName("Create Light");
        setCategory("Create/Camera and Light");
    }

    /**
     * Adds a CreateLight operator to the main document, evaluates the graph and selects the new
     * light's instance in the view selection.
     */
    @Override
    public void activated() {
        Document document = State.getInstance().getDocumentManager().getMainDocument();
        Manager opManager = document.getOGManager();
        try {
            // The operator name is "CreateLight", and the new node gets its own name, which is
            // read below.
            Node node = opManager.createNodeByName("CreateLight");
            // Evaluating first means the output slot holds the light's graph before the selection
            // refers to it.
            opManager.update();

            Selection selection = document.getSelectionManager().getSelection("viewSelection");
            // Only selections of type SGNode are cleared; other kinds stay selected.
            selection.clearSelection(eu.alnerio.ml3d.backend.selection.Manager.getSelectionType("SGNode"));
            // With the default name this gives "OperatorGraph/<node name>/output/LightInstance".
            // The suffix must match the instance name set in CreateLight.update.
            selection.add("OperatorGraph/" + node.getName() + "/output/"
                    + node.getProperty("name").getStringValue() + "Instance");
        } catch (Exception e) {
            // Any failure, including one after the node was created, is shown in a dialog. The
            // created node is not removed.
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
        // There is no option editor, so getOptionEditor returns null.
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
