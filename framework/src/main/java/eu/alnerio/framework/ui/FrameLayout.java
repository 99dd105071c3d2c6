package eu.alnerio.framework.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a kind of application window: its name (also the name of the main-widget factory of
 * its central widget), its title, its menu contributions and the names of its dock widgets.
 */
public class FrameLayout {

    private final String name;
    private final String title;
    private final ArrayList<MenuNode> menuContributions = new ArrayList<MenuNode>();
    private final ArrayList<String> dockWidgets = new ArrayList<String>();

    public FrameLayout(String name, String title) {
        this.name = name;
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Adds a node of type Contribution; windows built later show its children at its extension point.
     */
    public void addMenuContribution(MenuNode contribution) {
        menuContributions.add(contribution);
    }

    public List<MenuNode> getMenuContributions() {
        // The live list, not a copy; changes made through it affect windows built afterwards.
        return menuContributions;
    }

    /**
     * Adds the name of a registered dock-widget factory.
     */
    public void addDockWidget(String dockWidgetName) {
        dockWidgets.add(dockWidgetName);
    }

    public List<String> getDockWidgets() {
        // Also the live list. Names are looked up when a window is built, and a name listed twice
        // gives two docks.
        return dockWidgets;
    }
}
