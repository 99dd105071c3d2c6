package eu.alnerio.framework.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * A container of named properties. A Property adds itself to its container when it is created.
 */
public class PropertyContainer {

    private final ArrayList<Property> properties = new ArrayList<Property>();

    /**
     * Package-private and reached from the Property constructor. Duplicate names are kept.
     */
    void addProperty(Property property) {
        properties.add(property);
    }

    /**
     * Gets the first property with the given name, or null if there is none.
     */
    public Property getProperty(String name) {
        // The first match wins, so with duplicate names the earliest property is found. Properties
        // without a name are skipped, and a null name argument throws.
        for (Property property : properties)
            if (name.equals(property.getName()))
                return property;
        return null;
    }

    public int getNumProperties() {
        return properties.size();
    }

    /**
     * Gets the properties in the order they were created (a copy of the list).
     */
    public List<Property> getProperties() {
        // A copy, so callers cannot add or remove properties through it.
        return new ArrayList<Property>(properties);
    }
}
