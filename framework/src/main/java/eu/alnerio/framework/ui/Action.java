package eu.alnerio.framework.ui;

import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QWidget;

/**
 * A UI action, registered with the UIManager under its id and named by menu entries. The base does
 * not connect triggered to run(): each subclass does so in its constructor.
 */
public abstract class Action extends QAction {

    private final String id;

    /**
     * The id is the key in UIManager, where registering a second action with the same id replaces
     * the first; menu entries find the action by it.
     */
    public Action(String id, String text, QWidget parent) {
        super(text, parent);
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Does what the action stands for.
     */
    public abstract void run() throws Exception;
}
