package eu.alnerio.framework.preferences;

import eu.alnerio.framework.helper.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's preferences: a list of named groups of properties.
 */
public class Preferences implements Cloneable {

    /**
     * Groups keep the order in which they were added; getGroupByName and setFrom walk them in that
     * order.
     */
    private ArrayList<PreferencesGroup> groups = new ArrayList<PreferencesGroup>();

    public void addPreferencesGroup(PreferencesGroup group) {
        groups.add(group);
    }

    /**
     * Gets the first group with the given name, or null if there is none.
     */
    public PreferencesGroup getGroupByName(String name) {
        // Groups are searched in the order they were added, so with duplicate names the first
        // wins. A null name throws, and a group with a null name never matches.
        for (PreferencesGroup group : groups)
            if (name.equals(group.getName()))
                return group;
        return null;
    }

    public List<PreferencesGroup> getGroups() {
        // A copy of the list, so callers cannot add or remove groups through it; the groups
        // themselves are shared.
        return new ArrayList<PreferencesGroup>(groups);
    }

    /**
     * Copies the values of the other preferences into the equally named properties of this
     * object's groups, so holders of these groups and properties see the change.
     */
    public void setFrom(Preferences other) {
        for (PreferencesGroup group : groups) {
            PreferencesGroup otherGroup = other.getGroupByName(group.getName());
            // Groups and properties that exist only in other are ignored.
            if (otherGroup != null)
                for (Property property : group.getProperties()) {
                    Property otherProperty = otherGroup.getProperty(property.getName());
                    if (otherProperty != null)
                        property.setFrom(otherProperty);
                }
        }
    }

    /**
     * Gets a deep copy: new groups holding copies of the properties.
     */
    @Override
    public Preferences clone() {
        Preferences clone = new Preferences();
        for (PreferencesGroup group : groups) {
            PreferencesGroup groupClone = new PreferencesGroup();
            groupClone.setName(group.getName());
            for (Property property : group.getProperties())
                new Property(groupClone).setFrom(property);
            clone.addPreferencesGroup(groupClone);
        }
        return clone;
    }
}
