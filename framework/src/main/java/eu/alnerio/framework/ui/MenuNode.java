package eu.alnerio.framework.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a menu tree. The meaning of the two texts depends on the type: a Contribution has its
 * name and the extension point it goes into ("menubar" for the menu bar); a Menu its title and an
 * identifier; an Entry its label and the id of its action; an ExtensionPoint its name; a Separator
 * none.
 */
public class MenuNode {

    /**
     * The kinds of menu nodes.
     */
    public enum Type {
        /**
         * ApplicationWindow ignores Contribution nodes found among children; they take effect only
         * in a FrameLayout's contribution list.
         */
        Contribution, Menu, Entry, Separator, ExtensionPoint
    }

    private final Type type;
    private final String name;
    private final String argument;
    private final ArrayList<MenuNode> children = new ArrayList<MenuNode>();

    /**
     * A Contribution needs a non-null argument, because ApplicationWindow calls equals on it.
     */
    public MenuNode(Type type, String name, String argument) {
        this.type = type;
        this.name = name;
        this.argument = argument;
    }

    /**
     * Appends a child node.
     */
    public void add(MenuNode child) {
        children.add(child);
    }

    public Type getType() {
        return type;
    }

    /**
     * Gets the first text: the name, title or label.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the second text: the target extension point of a contribution, the action id of an entry.
     */
    public String getArgument() {
        return argument;
    }

    public List<MenuNode> getChildren() {
        // The live list; add appends to it, and this order is the menu order.
        return children;
    }
}
