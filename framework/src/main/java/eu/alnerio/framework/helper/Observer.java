package eu.alnerio.framework.helper;

/**
 * Is told when an Observed object it is registered with changes.
 */
public interface Observer {

    /**
     * Gets the object that changed, so one observer can watch several objects.
     */
    public void notify(Observed observed);
}
