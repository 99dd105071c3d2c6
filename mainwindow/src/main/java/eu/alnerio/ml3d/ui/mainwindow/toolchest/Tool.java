package eu.alnerio.ml3d.ui.mainwindow.toolchest;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.ml3d.ui.mainwindow.modes.Mode;

/**
 * A tool of the tool chest, listed by its display name under its category (a "/"-separated path)
 * and found by its name. A tool does its work when activated; a tool built with a mode makes that
 * mode current first.
 */
public abstract class Tool {
	/**
	 * The name, display name and category stay null until their setters are called.
	 */
	private String name;
	private String displayName;
	private String category;
	/**
	 * Set only by the constructor; null when the no-argument constructor was used.
	 */
	private Mode mode;

	public Tool() {
	}

	public Tool(Mode mode) {
		this.mode = mode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Gets the mode the tool works in, or null if it works in any.
	 */
	public Mode getMode() {
		return mode;
	}

	/**
	 * Called when the tool is chosen; a tool built with a mode has that mode made current first.
	 */
	public abstract void activated();

	public abstract void deactivated();

	public abstract boolean hasOptionEditor();

	/**
	 * Creates the tool's option editor in the given widget; null when it has none.
	 */
	public abstract QWidget getOptionEditor(QWidget parent);
}
