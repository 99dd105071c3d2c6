/*
 * Handles the menu action that adds a GLSL shader for the active geometry node of the main
 * document's view selection. The constructor connects the Qt triggered signal to run(), so nothing
 * happens until the action fires. run() checks the selection, finds the operator output slot the
 * geometry came from, splices a new CreateGLSLShader node in after it, evaluates the graph and
 * then rebases the selection.
 */
package eu.alnerio.ml3d.rendering.glsl;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.ui.Action;
import eu.alnerio.ml3d.backend.selection.Selection;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.helper.SelectionHelper;
import eu.alnerio.ml3d.backend.threedim.og.Manager;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.sg.GeometryNode;

/**
 * Inserts a CreateGLSLShader node after the operator node of the selected geometry, as the
 * material actions do, and moves the view selection onto it, so the GLSL editor holds the new
 * shader.
 */
public class CreateGLSLShaderAction extends Action
{
	public CreateGLSLShaderAction(QWidget parent)
	{
		super("CreateGLSLShaderAction", "Create GLSL shader", parent);
		triggered.connect(this, "run()");
	}

	public void run() throws Exception
	{
		Document document = State.getInstance().getDocumentManager().getMainDocument();
		Manager og = document.getOGManager();
		Selection selection = document.getSelectionManager().getSelection("viewSelection");
		// Both tests must pass: an SGNode selection whose active object is a GeometryNode;
		// otherwise only a warning is logged and the graph stays unchanged.
		if (selection.getType() != eu.alnerio.ml3d.backend.selection.Manager.getSelectionType("SGNode")
				|| !(selection.getObjectFromSelectionString(selection.getActiveObject()) instanceof GeometryNode))
		{
			State.getInstance().logger().warning(L10N.translate("a shader can only be created for a selected geometry node (e.g. a Mesh)"));
			return;
		}

		// The active selection path names the operator node and its slot that produced the
		// geometry, which is the slot the shader is inserted after.
		String nodeName = SelectionHelper.getOGNodeName(selection.getActiveObject());
		String slotName = SelectionHelper.getOGSlotName(selection.getActiveObject());
		Node shader = og.createNodeByName("CreateGLSLShader");
		og.insertNodeAfter(og.getNodeByName(nodeName).getSlot(slotName), shader.getSlot("input"), shader.getSlot("output"));
		// Evaluating first lets the new node's output hold its input graph before the selection is
		// moved onto it.
		og.update();
		selection.updateBase("OperatorGraph/" + nodeName, "OperatorGraph/" + shader.getName());
	}
}
