/*
 * Attaches a Sunflow material to the geometry selected in the view. run() accepts only a
 * scene-graph selection whose active object is a GeometryNode; otherwise it logs a warning and
 * returns. It then creates the operator-graph node named by graphNodeName and sets that node's
 * ownerName to the selected scene node. It splices the node in after the selected operator slot,
 * re-evaluates the graph and moves the selection onto the new node. Plugin registers one instance
 * per material, and the instances differ only in graphNodeName.
 */
package eu.alnerio.ml3d.rendering.sunflow;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.ui.Action;
import eu.alnerio.ml3d.backend.selection.Selection;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.helper.SelectionHelper;
import eu.alnerio.ml3d.backend.threedim.og.Manager;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.og.Slot;
import eu.alnerio.ml3d.backend.threedim.sg.GeometryNode;

public class CreateSunflowMaterialAction extends Action
{


    /**
     * Operator-graph factory key to instantiate, for example "CreateGlassMaterial".
     */
    String graphNodeName;

public CreateSunflowMaterialAction
(
    QWidget parent,
    String name,
    String text,
    String graphNodeName
)
{
    super(name, text, parent);
    this.graphNodeName=graphNodeName;

    // Connects the triggered signal to run() by its method signature string.
    triggered.connect(this,"run()");
    

}

public void run() throws Exception
{
    State s = State.getInstance();
    Manager dg = ((Document)s.getDocumentManager().getMainDocument()).getOGManager();

    Selection selection=((Document)s.getDocumentManager().getMainDocument()).getSelectionManager().getSelection("viewSelection");
    if (selection.getType()!=eu.alnerio.ml3d.backend.selection.Manager.getSelectionType("SGNode"))
    {
        s.logger().warning(L10N.translate("current selection must be a scene graph object"));
        return;
    }

    // Both checks return before anything is created, so a rejected selection leaves the graph
    // untouched.
    if (!(selection.getObjectFromSelectionString(selection.getActiveObject()) instanceof GeometryNode))
    {
        s.logger().warning(L10N.translate("materials can only be assigned to scene graph nodes which contain visible geometry (e.g. Meshes)"));
        return;
    }

    
    String dgNodeName=SelectionHelper.getOGNodeName(selection.getActiveObject());
    String dgSlotName=SelectionHelper.getOGSlotName(selection.getActiveObject());
    String SGNodeName=SelectionHelper.getSGNodeName(selection.getActiveObject());
    

    // The operator node and slot that currently produce the selected object are resolved from its
    // selection string.
    Slot selectedSlot=dg.getNodeByName(dgNodeName).getSlot(dgSlotName);

    
    Node n = dg.createNodeByName(graphNodeName);
    // The material node learns which scene node it must attach to before it is inserted and
    // evaluated.
    n.getProperty("ownerName").setValue(SGNodeName);
    
    dg.insertNodeAfter(selectedSlot, n.getSlot("input"), n.getSlot("output"));

    // The graph must be updated after insertion so the new node's update() runs and the material
    // appears in the scene graph.
    dg.update();
    

    // Rebases the selection path from the old operator node onto the new one, so the selection
    // follows the inserted node.
    selection.updateBase("OperatorGraph/"+dgNodeName, "OperatorGraph/"+n.getName());
}

}
