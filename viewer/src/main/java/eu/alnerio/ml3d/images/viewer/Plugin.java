/*
 * Hooks the image viewer into the framework. load registers the ImageView factory, an
 * "imageviewer" frame layout, the save action and an Image menu attached to that layout. unload
 * removes the factory and the action again. The declared dependencies name the main window plugin
 * and the image core plugin.
 */
package eu.alnerio.ml3d.images.viewer;

import eu.alnerio.framework.State;
import eu.alnerio.framework.ui.FrameLayout;
import eu.alnerio.framework.ui.MenuNode;
import eu.alnerio.framework.ui.UIManager;

import java.util.ArrayList;

public class Plugin implements eu.alnerio.framework.plugins.Plugin {

	public String getName() {
		return "eu.alnerio.ml3d.images.viewer.Plugin";
	}

	/**
	 * Dependencies for this plugin
	 */
	public ArrayList<String> getDependencies() {
		final ArrayList<String> deps = new ArrayList<String>();
		deps.add("eu.alnerio.ml3d.ui.mainwindow.Plugin");
		deps.add("eu.alnerio.common.image.core.Plugin");
		return deps;
	}
	
	public void load() throws Exception {
		UIManager uiManager = State.getInstance().getUIManager();
		
		uiManager.registerMainWidgetFactory(new ImageViewFactory());
		// The layout name matches the factory name, and the getLayout call below depends on this
		// layout having been added first.
		uiManager.addOrReplaceLayout(new FrameLayout("imageviewer", "Image Display"));
		
		// register the action
		State.getInstance().getUIManager().registerAction(
			new SaveImageAction(null)
		);

		// register the menu entries
		{
			MenuNode root, menu;
			root = new MenuNode(MenuNode.Type.Contribution, "ImageMenu", "menubar");

			// image menu
			menu = new MenuNode(MenuNode.Type.Menu, "Image", "");
			// Menu entries refer to actions by name; "SaveImageAction" is the name that
			// SaveImageAction passes to its superclass.
			menu.add(new MenuNode(MenuNode.Type.Entry, "Save Image...", "SaveImageAction"));
			menu.add(new MenuNode(MenuNode.Type.Separator, "", ""));
			menu.add(new MenuNode(MenuNode.Type.Entry, "Close", "CloseCurrentFrameAction"));
			root.add(menu);

			State.getInstance().getUIManager().getLayout("imageviewer").addMenuContribution(root);
		}
	}

	public void unload() throws Exception {
		// The name matches the one returned by ImageViewFactory.getName.
		State.getInstance().getUIManager().unregisterMainWidgetFactory("imageviewer");
		// unregister the action
		State.getInstance().getUIManager().unregisterAction("SaveImageAction");
	}

}
