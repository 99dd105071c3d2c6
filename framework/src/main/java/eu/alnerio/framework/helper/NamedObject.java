package eu.alnerio.framework.helper;

/**
 * An object with a name, as kept in a NamePool.
 */
public interface NamedObject {

    /**
     * NamePool reads this on every check and calls equals on it, so it must not be null.
     */
    public String getName();
}
