package eu.alnerio.framework.preferences;

import eu.alnerio.framework.helper.PropertyContainer;

/**
 * A named group of preference properties, such as "Timeline View".
 */
public class PreferencesGroup extends PropertyContainer {

    /**
     * Null until setName is called; getGroupByName and setFrom match groups by it.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
