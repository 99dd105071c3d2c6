/*
 * Loads the basic animation plugin. load() always adds a "Timeline View" preferences group with
 * two colour properties. Outside batch mode it also registers the track editor factory and layout,
 * five actions, a timeline dock widget, and an Animation menu on the main window. unload()
 * unregisters the same actions and factories by their string ids. Those ids connect the pieces:
 * menu entries name actions, and the layout adds the dock widget by its factory id.
 */
package eu.alnerio.ml3d.animation.basic;

import eu.alnerio.colour.Colour;
import eu.alnerio.framework.State;
import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.Value;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.preferences.PreferencesGroup;
import eu.alnerio.framework.ui.DockWidgetFactory;
import eu.alnerio.framework.ui.FrameLayout;
import eu.alnerio.framework.ui.MenuNode;
import eu.alnerio.framework.ui.UIManager;

import java.util.ArrayList;

public class Plugin implements eu.alnerio.framework.plugins.Plugin {

	/**
	 * The name is the fully qualified class name, the same form used for the plugins listed in
	 * getDependencies.
	 */
	public String getName() {
		return "eu.alnerio.ml3d.animation.basic.Plugin";
	}
	
	/**
	 * load() relies on these plugins: it fetches the "mainwindow" layout and uses documents,
	 * animations and the "animationSelection" selection through the classes it registers.
	 */
	public ArrayList<String> getDependencies() {
		ArrayList<String> l = new ArrayList<String>();		
		l.add("eu.alnerio.ml3d.backend.selection.Plugin");
		l.add("eu.alnerio.ml3d.backend.threedim.Plugin");
		l.add("eu.alnerio.ml3d.ui.mainwindow.Plugin");
		l.add("eu.alnerio.ml3d.animation.basicselectiontypes.Plugin");

		return l;
	}

	public void load() throws Exception {
		State state = State.getInstance();
		
        // adding preferences
        PreferencesGroup pgroup = new PreferencesGroup();
        // The preferences are added before the batch-mode check, so the two colour properties
        // exist in batch mode too.
        pgroup.setName("Timeline View");
        
        // Each property is attached to pgroup through its constructor and holds a Colour value
        // built from four components.
        Property timelineCoarseBarColour = new Property(pgroup);
        timelineCoarseBarColour.setName("timelineCoarseBarColour");
        timelineCoarseBarColour.setType(Value.Type.Colour);
        timelineCoarseBarColour.setValue(new Colour(0.156, 0.305, 0.576,1.0));
        
        Property timelineCoarseHandleColour = new Property(pgroup);
        timelineCoarseHandleColour.setName("timelineCoarseHandleColour");
        timelineCoarseHandleColour.setType(Value.Type.Colour);
        timelineCoarseHandleColour.setValue(new Colour(0.575, 0.701, 0.854,1.0));
        
        state.getPreferencesManager().getCurrentPreferences().addPreferencesGroup(pgroup);
		
		// Everything below creates or registers Qt UI objects, so it is skipped in batch mode;
		// unload() makes the same check.
		if (!state.getBatchMode()) {
		
		UIManager man = state.getUIManager();
		man.registerMainWidgetFactory(new TrackEditorFactory());
		man.addOrReplaceLayout(new FrameLayout("trackeditor", L10N.translate("Track Editor")));
		// The actions are created without a parent and registered under their own names, which the
		// menu entries and unload() refer to.
		man.registerAction(new CreateAnimationAction(null));
		man.registerAction(new DeleteAnimationAction(null));
		man.registerAction(new AddAnimationTrackAction(null));
		man.registerAction(new RemoveAnimationTrackAction(null));
		man.registerAction(new OpenTrackEditorAction(null));
				
		// "TimelineView" is the id shared by this factory, addDockWidget below and
		// unregisterDockWidgetFactory in unload().
		DockWidgetFactory animTimelineFactory = new DockWidgetFactory("TimelineView",L10N.translate("Timeline"),TimelineView.class);
		man.registerDockWidgetFactory(animTimelineFactory);
		
		
		FrameLayout layout = man.getLayout("mainwindow");
		
		// The contribution attaches to the "menubar" node and carries one "Animation" menu whose
		// entries name their actions by id.
		MenuNode animationContribution = new MenuNode(MenuNode.Type.Contribution,"D_AnimationActions","menubar");
		MenuNode animationMenu = new MenuNode(MenuNode.Type.Menu,L10N.translate("Animation"),"");
		MenuNode createAnimationEntry = new MenuNode(MenuNode.Type.Entry,L10N.translate("Create Animation..."),"CreateAnimationAction");
		animationMenu.add(createAnimationEntry);
		MenuNode deleteAnimationEntry = new MenuNode(MenuNode.Type.Entry,L10N.translate("Delete Animation"),"DeleteAnimationAction");
		animationMenu.add(deleteAnimationEntry);
		animationContribution.add(animationMenu);
		
		layout.addMenuContribution(animationContribution);
		// The dock widget is added by factory id, so the factory has to be registered first, as it
		// is above.
		layout.addDockWidget("TimelineView");
		}
	}

	/**
	 * Unregisters the actions and factories registered in load().
	 */
	public void unload() throws Exception {
		if (!State.getInstance().getBatchMode()) {
		
		UIManager man = State.getInstance().getUIManager();
		man.unregisterAction("CreateAnimationAction");
		man.unregisterAction("DeleteAnimationAction");
		man.unregisterAction("AddAnimationTrackAction");
		man.unregisterAction("RemoveAnimationTrackAction");
		man.unregisterAction("OpenTrackEditorAction");
		// The main widget factory is unregistered by the "trackeditor" id, the same string used as
		// the layout name in load().
		man.unregisterMainWidgetFactory("trackeditor");
		
		man.unregisterDockWidgetFactory("TimelineView");
		}
	}

}
