package eu.alnerio.framework.ui;

/**
 * Creates dock widgets of one class through its public no-argument constructor. Layouts name the
 * factory by its name.
 */
public class DockWidgetFactory {

    private final String name;
    private final String title;
    private final Class<? extends DockWidget> widgetClass;

    public DockWidgetFactory(String name, String title, Class<? extends DockWidget> widgetClass) {
        this.name = name;
        this.title = title;
        this.widgetClass = widgetClass;
    }

    public String getName() {
        return name;
    }

    /**
     * Gets the dock's title, used when the widget sets none.
     */
    public String getTitle() {
        return title;
    }

    public DockWidget createNew() throws Exception {
        // Needs a no-argument constructor that reflection can call, so a nested class must be
        // static, as ApplicationWindowTest.Dock is. Exceptions from the constructor arrive wrapped
        // in InvocationTargetException.
        return widgetClass.getDeclaredConstructor().newInstance();
    }
}
