package eu.alnerio.framework.helper;

import java.util.ArrayList;

/**
 * A set of named objects, used to keep names unique. The names are read from the objects when asked.
 */
public class NamePool {

    private final ArrayList<NamedObject> objects = new ArrayList<NamedObject>();

    /**
     * Tells whether no object in the pool has the given name.
     */
    public boolean isNameUnique(String name) {
        // Names are read on each call, so renaming a pooled object counts at once. getName must
        // not return null.
        for (NamedObject object : objects)
            if (object.getName().equals(name))
                return false;
        return true;
    }

    public void add(NamedObject object) {
        // Does not check uniqueness, and the same object may be added twice.
        objects.add(object);
    }

    public void remove(NamedObject object) {
        // Removes only the first occurrence.
        objects.remove(object);
    }
}
