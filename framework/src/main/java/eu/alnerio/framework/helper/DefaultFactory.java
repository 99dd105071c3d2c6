package eu.alnerio.framework.helper;

/**
 * A named factory that creates instances of a class through its public no-argument constructor.
 */
public class DefaultFactory {

    private final String name;
    private final Class<?> objectClass;

    public DefaultFactory(String name, Class<?> objectClass) {
        this.name = name;
        this.objectClass = objectClass;
    }

    public String getName() {
        return name;
    }

    /**
     * Creates a new instance of the class.
     */
    public Object createNew() throws Exception {
        // Throws if the class has no reachable no-argument constructor. A throw in the constructor
        // arrives wrapped in InvocationTargetException.
        return objectClass.getDeclaredConstructor().newInstance();
    }
}
