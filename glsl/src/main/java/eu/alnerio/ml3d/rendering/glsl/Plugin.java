package eu.alnerio.ml3d.rendering.glsl;

import eu.alnerio.framework.State;
import eu.alnerio.framework.helper.DefaultFactory;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.ui.DockWidgetFactory;
import eu.alnerio.framework.ui.MenuNode;
import eu.alnerio.framework.ui.UIManager;

import java.util.ArrayList;

/**
 * Registers the CreateGLSLShader operator node and, outside batch mode, the GLSL editor dock of
 * the main window and the Material > GLSL Shader menu, whose entries create a shader node for the
 * selected geometry and add a uniform parameter to the shader the editor holds.
 */
public class Plugin implements eu.alnerio.framework.plugins.Plugin
{
	public String getName()
	{
		return "eu.alnerio.ml3d.rendering.glsl.Plugin";
	}

	public ArrayList<String> getDependencies()
	{
		ArrayList<String> dependencies = new ArrayList<String>();
		dependencies.add("eu.alnerio.ml3d.backend.selection.Plugin");
		dependencies.add("eu.alnerio.ml3d.backend.threedim.Plugin");
		dependencies.add("eu.alnerio.ml3d.rendering.simple.Plugin");
		dependencies.add("eu.alnerio.ml3d.ui.mainwindow.Plugin");
		return dependencies;
	}

	public void load() throws Exception
	{
		eu.alnerio.ml3d.backend.threedim.og.Manager.registerNodeFactory(new DefaultFactory("CreateGLSLShader", CreateGLSLShader.class));

		State state = State.getInstance();
		if (!state.getBatchMode())
		{
			UIManager um = state.getUIManager();
			um.registerAction(new CreateGLSLShaderAction(null));
			um.registerAction(new AddShaderParameterAction(null));
			um.registerDockWidgetFactory(new DockWidgetFactory("GLSLEditor", L10N.translate("GLSL editor"), GLSLEditor.class));
			um.getLayout("mainwindow").addDockWidget("GLSLEditor");

			MenuNode contribution = new MenuNode(MenuNode.Type.Contribution, "GLSL", "materialMenuExtensionPoint");
			MenuNode menu = new MenuNode(MenuNode.Type.Menu, L10N.translate("GLSL Shader"), "");
			menu.add(new MenuNode(MenuNode.Type.Entry, L10N.translate("Create GLSL Shader"), "CreateGLSLShaderAction"));
			menu.add(new MenuNode(MenuNode.Type.Entry, L10N.translate("Add Shader Parameter..."), "AddShaderParameterAction"));
			contribution.add(new MenuNode(MenuNode.Type.Separator, "", ""));
			contribution.add(menu);
			um.getLayout("mainwindow").addMenuContribution(contribution);
		}
	}

	/**
	 * The menu contribution and the dock named in the layout stay, as with the other plugins.
	 */
	public void unload() throws Exception
	{
		eu.alnerio.ml3d.backend.threedim.og.Manager.unregisterNodeFactory("CreateGLSLShader");

		State state = State.getInstance();
		if (!state.getBatchMode())
		{
			UIManager um = state.getUIManager();
			um.unregisterAction("CreateGLSLShaderAction");
			um.unregisterAction("AddShaderParameterAction");
			um.unregisterDockWidgetFactory("GLSLEditor");
		}
	}
}
