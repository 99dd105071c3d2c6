/*
 * Installs the main window module in two steps that the plugin framework calls. load adds the 3D
 * view colour preferences in every mode, and only outside batch mode registers the window
 * factories, the lifecycle listener, the tool and the event handler. unload takes those UI
 * registrations back in roughly reverse order. The two fields hold the exact listener and tool
 * instances made in load, so load must have run first for unload to remove the same objects.
 */
package eu.alnerio.ml3d.ui.mainwindow;

import eu.alnerio.colour.Colour;
import eu.alnerio.framework.State;
import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.Value;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.preferences.PreferencesGroup;
import eu.alnerio.framework.ui.DockWidgetFactory;
import eu.alnerio.framework.ui.FrameLayout;
import eu.alnerio.framework.ui.UIManager;
import eu.alnerio.ml3d.ui.mainwindow.ogeditor.TruncateHistoryTool;
import eu.alnerio.ml3d.ui.mainwindow.outline.OutlineView;
import eu.alnerio.ml3d.ui.mainwindow.propertyeditor.PropertyEditorView;
import eu.alnerio.ml3d.ui.mainwindow.toolchest.ToolChestView;
import eu.alnerio.ml3d.ui.mainwindow.view.ViewEventHandler;
import eu.alnerio.ml3d.ui.mainwindow.widgets.WidgetViewEventHandler;

import java.util.ArrayList;

/**
 * Registers the "3D View" preferences and, outside batch mode, the main window: its central widget
 * for the "mainwindow" layout, the Outline, Property editor and Tool chest docks, the document
 * lifecycle listener that wires them to each document, the Truncate History tool and the 3D
 * view's event handler.
 */
public class Plugin implements eu.alnerio.framework.plugins.Plugin
{
    /**
     * The indices 0 to 2 match the three factories registered in load, and the same names are used
     * to add the docks to the layout and to unregister them.
     */
    private static final String[] DOCKS = { "OutlineView", "PropertyEditorView", "ToolChestView" };

    private LifecycleListener lifecycleListener;
    private TruncateHistoryTool truncateHistoryTool;

    public String getName()
    {
        return "eu.alnerio.ml3d.ui.mainwindow.Plugin";
    }

    public ArrayList<String> getDependencies()
    {
        ArrayList<String> dependencies = new ArrayList<String>();
        dependencies.add("eu.alnerio.common.ui.coreactions.Plugin");
        dependencies.add("eu.alnerio.common.ui.propertysheet.Plugin");
        dependencies.add("eu.alnerio.ml3d.backend.selection.Plugin");
        dependencies.add("eu.alnerio.ml3d.backend.threedim.Plugin");
        dependencies.add("eu.alnerio.ml3d.modelling.basic.Plugin");
        dependencies.add("eu.alnerio.ml3d.modelling.basicselectiontypes.Plugin");
        return dependencies;
    }

    public void load() throws Exception
    {
        State state = State.getInstance();

        // The colours of selected and active elements in the 3D view.
        PreferencesGroup pgroup = new PreferencesGroup();
        pgroup.setName("3D View");
        Property selectedColour = new Property(pgroup);
        selectedColour.setName("selectedColour");
        selectedColour.setType(Value.Type.Colour);
        selectedColour.setValue(new Colour(1.0, 0.0, 0.0, 1.0));
        Property activeColour = new Property(pgroup);
        activeColour.setName("activeColour");
        activeColour.setType(Value.Type.Colour);
        activeColour.setValue(new Colour(1.0, 0.5, 0.5, 1.0));
        // The group is added after both properties are attached to it, and this happens in batch
        // mode too, so the preferences exist without any window.
        state.getPreferencesManager().getCurrentPreferences().addPreferencesGroup(pgroup);

        // unload checks the same flag, so in batch mode it removes nothing that was never added.
        if (!state.getBatchMode())
        {
            UIManager man = state.getUIManager();
            man.registerMainWidgetFactory(new MainWindowFactory());
            man.registerDockWidgetFactory(new DockWidgetFactory(DOCKS[0], L10N.translate("Outline"), OutlineView.class));
            man.registerDockWidgetFactory(new DockWidgetFactory(DOCKS[1], L10N.translate("Property editor"), PropertyEditorView.class));
            man.registerDockWidgetFactory(new DockWidgetFactory(DOCKS[2], L10N.translate("Tool chest"), ToolChestView.class));
            // The docks are added to the layout only after their factories are registered under
            // the same names.
            FrameLayout layout = man.getLayout("mainwindow");
            for (String dock : DOCKS)
                layout.addDockWidget(dock);

            // The listener and the tool are kept in fields because unload needs these same
            // instances to remove them.
            lifecycleListener = new LifecycleListener();
            state.getDocumentManager().addLifecycleListener(lifecycleListener);
            truncateHistoryTool = new TruncateHistoryTool();
            ToolChestView.addTool(truncateHistoryTool);
            // The view event handler is a single static slot, which unload sets back to null.
            ViewEventHandler.setEventHandler(new WidgetViewEventHandler());
        }
    }

    /**
     * The preferences group and the docks named in the layout stay.
     */
    public void unload() throws Exception
    {
        State state = State.getInstance();
        if (!state.getBatchMode())
        {
            // Teardown runs roughly in reverse of load: the handler, tool and listener go first,
            // then the factories.
            ViewEventHandler.setEventHandler(null);
            ToolChestView.removeTool(truncateHistoryTool);
            state.getDocumentManager().removeLifecycleListener(lifecycleListener);
            UIManager man = state.getUIManager();
            for (String dock : DOCKS)
                man.unregisterDockWidgetFactory(dock);
            // The main widget factory is unregistered by the name of the layout it serves, not by
            // its instance.
            man.unregisterMainWidgetFactory("mainwindow");
        }
    }
}
