/*
 * Menu action that opens the parameter dialog for the shader chosen in the GLSL editor. When
 * triggered, run() checks that an editor instance and a selected shader node exist, logging a
 * warning and returning if either is missing. It then shows the dialog over the active application
 * window.
 */
package eu.alnerio.ml3d.rendering.glsl;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.framework.ui.Action;
import eu.alnerio.framework.ui.ApplicationWindow;

public class AddShaderParameterAction extends Action
{
	public AddShaderParameterAction(QWidget parent)
	{
		super("AddShaderParameterAction", "Add shader parameter", parent);
		triggered.connect(this, "run()");
	}
	
	public void run()
	{
		if(GLSLEditor.getInstance() == null)
		{
			State.getInstance().logger().warning("Add shader parameter tool activated without existing GLSL editor");
			return;
		}
		
		CreateGLSLShader createGLSLShaderNode = GLSLEditor.getInstance().getCreateGLSLShaderNode();
		if(createGLSLShaderNode == null)
		{
			State.getInstance().logger().warning("No shader selected in GLSL editor");
			return;
		}
		
		ApplicationWindow APWindow = State.getInstance().getUIManager().getActiveApplicationWindow();
		
		AddShaderParameterDialog addShaderParameterDialog = new AddShaderParameterDialog(APWindow, createGLSLShaderNode);
		// show() opens the dialog without waiting for it, so the node is only changed later, when
		// OK is pressed.
		addShaderParameterDialog.show();
	}
}
