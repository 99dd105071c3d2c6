/*
 * Plugs Sunflow material support into the application. load() registers scene-graph factories for
 * seven material node types and operator-graph factories for the seven matching Create nodes. It
 * also adds a Sunflow render engine and registers a bitmap reader with Sunflow under the
 * "moonlight" key. Outside batch mode it adds one CreateSunflowMaterialAction per material, a
 * "Create Sunflow Material" submenu contributed to the main window, and an About page. unload()
 * removes the factories, the render engine, the actions, the menu contribution and the About page,
 * using the same names they were registered with.
 */
package eu.alnerio.ml3d.rendering.sunflow;

import eu.alnerio.framework.State;
import eu.alnerio.framework.helper.DefaultFactory;
import eu.alnerio.framework.ui.AboutDialog;
import eu.alnerio.framework.ui.MenuNode;
import eu.alnerio.framework.ui.UIManager;

import java.util.ArrayList;

import org.sunflow.PluginRegistry;

public class Plugin implements eu.alnerio.framework.plugins.Plugin
{
   /**
    * Kept so unload can unregister the same page instance that load registered; it is assigned
    * only outside batch mode.
    */
   AboutSunflowPage aboutSunflowPage;
    
   public String getName()
   {
      // The fully qualified class name serves as this plugin's identifier, in the same form as the
      // names listed in getDependencies.
      return "eu.alnerio.ml3d.rendering.sunflow.Plugin";
   }
   
   public ArrayList<String> getDependencies()
   {
      // A new list is built on every call, so a caller may change it without affecting later
      // calls.
      ArrayList<String> dependencies=new ArrayList<String>();
    
      dependencies.add("eu.alnerio.ml3d.backend.selection.Plugin");
      dependencies.add("eu.alnerio.ml3d.backend.threedim.Plugin");
      dependencies.add("eu.alnerio.ml3d.rendering.simple.Plugin");
      
      return dependencies;
   }
   
   public void load() throws Exception
   {    
        // These keys must match the names passed to createNode, for example "ShinyDiffuseMaterial"
        // in CreateShinyDiffuseMaterial.update, and the names unload removes.
        eu.alnerio.ml3d.backend.threedim.sg.Manager.registerNodeFactory(new DefaultFactory("AmbientOcclusionMaterial",AmbientOcclusionMaterial.class));
        eu.alnerio.ml3d.backend.threedim.sg.Manager.registerNodeFactory(new DefaultFactory("ConstantMaterial",ConstantMaterial.class));
        eu.alnerio.ml3d.backend.threedim.sg.Manager.registerNodeFactory(new DefaultFactory("DiffuseMaterial",DiffuseMaterial.class));
        eu.alnerio.ml3d.backend.threedim.sg.Manager.registerNodeFactory(new DefaultFactory("GlassMaterial",GlassMaterial.class));
        eu.alnerio.ml3d.backend.threedim.sg.Manager.registerNodeFactory(new DefaultFactory("MirrorMaterial",MirrorMaterial.class));
        eu.alnerio.ml3d.backend.threedim.sg.Manager.registerNodeFactory(new DefaultFactory("PhongMaterial",PhongMaterial.class));
        eu.alnerio.ml3d.backend.threedim.sg.Manager.registerNodeFactory(new DefaultFactory("ShinyDiffuseMaterial",ShinyDiffuseMaterial.class));
        
        // These keys are the graphNodeName values given to the actions below, which pass them to
        // createNodeByName.
        eu.alnerio.ml3d.backend.threedim.og.Manager.registerNodeFactory(new DefaultFactory("CreateAmbientOcclusionMaterial",CreateAmbientOcclusionMaterial.class));
        eu.alnerio.ml3d.backend.threedim.og.Manager.registerNodeFactory(new DefaultFactory("CreateConstantMaterial",CreateConstantMaterial.class));
        eu.alnerio.ml3d.backend.threedim.og.Manager.registerNodeFactory(new DefaultFactory("CreateDiffuseMaterial",CreateDiffuseMaterial.class));
        eu.alnerio.ml3d.backend.threedim.og.Manager.registerNodeFactory(new DefaultFactory("CreateGlassMaterial",CreateGlassMaterial.class));
        eu.alnerio.ml3d.backend.threedim.og.Manager.registerNodeFactory(new DefaultFactory("CreateMirrorMaterial",CreateMirrorMaterial.class));
        eu.alnerio.ml3d.backend.threedim.og.Manager.registerNodeFactory(new DefaultFactory("CreatePhongMaterial",CreatePhongMaterial.class));
        eu.alnerio.ml3d.backend.threedim.og.Manager.registerNodeFactory(new DefaultFactory("CreateShinyDiffuseMaterial",CreateShinyDiffuseMaterial.class));
        
        // unload removes this engine by the name "Sunflow".
        eu.alnerio.ml3d.backend.threedim.renderer.Manager.addRenderEngine(new SunflowRenderEngine());

        // Registers BitmapReader in Sunflow's own plugin registry under the key "moonlight".
        PluginRegistry.bitmapReaderPlugins.registerPlugin("moonlight", BitmapReader.class);

        State s=State.getInstance();
        // UI objects are created only outside batch mode, and unload makes the same test before
        // unregistering them.
        if (s.getBatchMode()==false)
        {
        
            UIManager um=s.getUIManager();
            // The second argument is the action name that the menu entries below refer to, and the
            // last argument is the operator-graph node that the action creates.
            um.registerAction(new CreateSunflowMaterialAction(null,"CreateAmbientOcclusionMaterialAction","Create ambient occlusion material","CreateAmbientOcclusionMaterial"));
            um.registerAction(new CreateSunflowMaterialAction(null,"CreateConstantMaterialAction","Create constant material","CreateConstantMaterial"));
            um.registerAction(new CreateSunflowMaterialAction(null,"CreateDiffuseMaterialAction","Create diffuse material","CreateDiffuseMaterial"));
            um.registerAction(new CreateSunflowMaterialAction(null,"CreateGlassMaterialAction","Create glass material","CreateGlassMaterial"));
            um.registerAction(new CreateSunflowMaterialAction(null,"CreateMirrorMaterialAction","Create mirror material","CreateMirrorMaterial"));
            um.registerAction(new CreateSunflowMaterialAction(null,"CreatePhongMaterialAction","Create phong material","CreatePhongMaterial"));
            um.registerAction(new CreateSunflowMaterialAction(null,"CreateShinyDiffuseMaterialAction","Create shiny diffuse material","CreateShinyDiffuseMaterial"));

            
            // The contribution is named "Sunflow" and targets "materialMenuExtensionPoint"; unload
            // finds it again by that name.
            MenuNode contribution = new MenuNode(MenuNode.Type.Contribution,"Sunflow","materialMenuExtensionPoint");
            
            MenuNode createMenu=new MenuNode(MenuNode.Type.Menu, "Create Sunflow Material", "");
                createMenu.add(new MenuNode(MenuNode.Type.Entry,"Ambient Occlusion Material","CreateAmbientOcclusionMaterialAction"));
                createMenu.add(new MenuNode(MenuNode.Type.Entry,"Constant Material","CreateConstantMaterialAction"));
                createMenu.add(new MenuNode(MenuNode.Type.Entry,"Diffuse Material","CreateDiffuseMaterialAction"));
                createMenu.add(new MenuNode(MenuNode.Type.Entry,"Glass Material","CreateGlassMaterialAction"));
                createMenu.add(new MenuNode(MenuNode.Type.Entry,"Mirror Material","CreateMirrorMaterialAction"));
                createMenu.add(new MenuNode(MenuNode.Type.Entry,"Phong Material","CreatePhongMaterialAction"));
                createMenu.add(new MenuNode(MenuNode.Type.Entry,"Shiny Diffuse Material","CreateShinyDiffuseMaterialAction"));
            
            // The separator is added before the submenu, so it appears above it.
            contribution.add(new MenuNode(MenuNode.Type.Separator, "", ""));
            contribution.add(createMenu);
            
            um.getLayout("mainwindow").addMenuContribution(contribution);

            aboutSunflowPage=new AboutSunflowPage();
            AboutDialog.registerAboutDialogPageFactory(aboutSunflowPage);

        }

   }

   public void unload() throws Exception
   {
      // These names mirror the scene-graph keys registered in load.
      eu.alnerio.ml3d.backend.threedim.sg.Manager.unregisterNodeFactory("AmbientOcclusionMaterial");
      eu.alnerio.ml3d.backend.threedim.sg.Manager.unregisterNodeFactory("ConstantMaterial");
      eu.alnerio.ml3d.backend.threedim.sg.Manager.unregisterNodeFactory("DiffuseMaterial");
      eu.alnerio.ml3d.backend.threedim.sg.Manager.unregisterNodeFactory("GlassMaterial");
      eu.alnerio.ml3d.backend.threedim.sg.Manager.unregisterNodeFactory("MirrorMaterial");
      eu.alnerio.ml3d.backend.threedim.sg.Manager.unregisterNodeFactory("PhongMaterial");
      eu.alnerio.ml3d.backend.threedim.sg.Manager.unregisterNodeFactory("ShinyDiffuseMaterial");
      
      // These names mirror the operator-graph keys registered in load.
      eu.alnerio.ml3d.backend.threedim.og.Manager.unregisterNodeFactory("CreateAmbientOcclusionMaterial");
      eu.alnerio.ml3d.backend.threedim.og.Manager.unregisterNodeFactory("CreateConstantMaterial");
      eu.alnerio.ml3d.backend.threedim.og.Manager.unregisterNodeFactory("CreateDiffuseMaterial");
      eu.alnerio.ml3d.backend.threedim.og.Manager.unregisterNodeFactory("CreateGlassMaterial");
      eu.alnerio.ml3d.backend.threedim.og.Manager.unregisterNodeFactory("CreateMirrorMaterial");
      eu.alnerio.ml3d.backend.threedim.og.Manager.unregisterNodeFactory("CreatePhongMaterial");
      eu.alnerio.ml3d.backend.threedim.og.Manager.unregisterNodeFactory("CreateShinyDiffuseMaterial");
      
      eu.alnerio.ml3d.backend.threedim.renderer.Manager.removeRenderEngine("Sunflow");

        State s=State.getInstance();
        if (s.getBatchMode()==false)
        {
            UIManager um=s.getUIManager();
            // These names mirror the action names registered in load.
            um.unregisterAction("CreateAmbientOcclusionMaterialAction");
            um.unregisterAction("CreateConstantMaterialAction");
            um.unregisterAction("CreateDiffuseMaterialAction");
            um.unregisterAction("CreateGlassMaterialAction");
            um.unregisterAction("CreateMirrorMaterialAction");
            um.unregisterAction("CreatePhongMaterialAction");
            um.unregisterAction("CreateShinyDiffuseMaterialAction");
            // Removes every contribution named "Sunflow" from the main window layout, not only the
            // one added in load.
            um.getLayout("mainwindow").getMenuContributions().removeIf(contribution -> contribution.getName().equals("Sunflow"));


            // Passes the instance stored in load, so the registered page is the one removed.
            AboutDialog.unregisterAboutDialogPageFactory(aboutSunflowPage);
        }

   }
}
