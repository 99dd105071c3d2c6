package eu.alnerio.ml3d.ui.mainwindow.toolchest;

import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QTreeWidget;
import com.trolltech.qt.gui.QTreeWidgetItem;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.framework.ui.DockWidget;
import eu.alnerio.ml3d.ui.mainwindow.modes.Mode;

import java.util.ArrayList;
import java.util.List;

/**
 * Dock listing the tools of the tool chest in a tree of their categories. Choosing a tool activates
 * it: the tool active before is deactivated, the tool's mode (if any) becomes current, the tool is
 * activated and its option editor is shown below the tree. The tools are kept statically, so
 * plugins add them before any view exists, and every view follows later changes.
 */
public class ToolChestView extends DockWidget {
	private static ArrayList<Tool> tools = new ArrayList<Tool>();
	private static ArrayList<ToolChestView> views = new ArrayList<ToolChestView>();
	private static Tool activeTool;

	private QTreeWidget toolTree;
	private QWidget optionPane;
	private QWidget optionEditor;
	/** True while the tree is changed from code, so no tool is chosen by it. */
	private boolean internalSelectionChange;

	public static void addTool(Tool tool) {
		tools.add(tool);
		// Every open view rebuilds its whole tree, so a tool added later still appears in views
		// created earlier.
		for (ToolChestView view : views)
			view.populate();
	}

	public static void removeTool(Tool tool) {
		tools.remove(tool);
		// Once forgotten here, the next activation does not call deactivated on the removed tool.
		if (activeTool == tool)
			activeTool = null;
		for (ToolChestView view : views)
			view.populate();
	}

	/**
	 * Activates the tool of the given name; an unknown name is logged.
	 */
	public static void activateTool(String name) {
		// Names are compared exactly; if two tools share a name, the first one added wins.
		for (Tool tool : tools)
			if (tool.getName().equals(name)) {
				activate(tool);
				return;
			}
		State.getInstance().logger().warning("no tool named " + name + " in the tool chest");
	}

	private static void activate(Tool tool) {
		// Activating the active tool again runs it again, as one-shot tools need.
		if (activeTool != null)
			activeTool.deactivated();
		activeTool = tool;
		// A tool without a mode leaves the current mode unchanged.
		if (tool.getMode() != null)
			Mode.setCurrentMode(tool.getMode());
		tool.activated();
		// Every view disposes its old editor and asks the newly active tool for a fresh one.
		for (ToolChestView view : views)
			view.showOptionEditor();
	}

	public ToolChestView() {
		super("Tool chest");
		setDefaultArea(Qt.DockWidgetArea.LeftDockWidgetArea);
		toolTree = new QTreeWidget(this);
		toolTree.setColumnCount(1);
		toolTree.itemSelectionChanged.connect(this, "chooseTool()");
		optionPane = new QWidget(this);
		optionPane.setLayout(new QVBoxLayout());
		QVBoxLayout layout = new QVBoxLayout(this);
		layout.setMargin(1);
		layout.addWidget(toolTree, 1);
		layout.addWidget(optionPane, 0);
		setLayout(layout);
		// Registering puts this view in the static list, so later addTool and removeTool calls
		// rebuild it too.
		views.add(this);
		populate();
		showOptionEditor();
	}

	private void populate() {
		// clear() can emit itemSelectionChanged, and the flag keeps chooseTool from acting on it.
		internalSelectionChange = true;
		toolTree.clear();
		for (Tool tool : tools) {
			QTreeWidgetItem parent = null;
			// A category such as "Edit/Mesh" nests Mesh under Edit, and the tool item goes under
			// the last part. An empty category still yields one category item with empty text.
			for (String part : tool.getCategory().split("/"))
				parent = findOrAddItem(parent, part);
			QTreeWidgetItem item = new QTreeWidgetItem(parent);
			item.setText(0, tool.getDisplayName());
			item.setData(0, Qt.ItemDataRole.UserRole, tool);
		}
		internalSelectionChange = false;
	}

	/** Gets the category item of the given text under parent (top level for null), adding it if absent. */
	private QTreeWidgetItem findOrAddItem(QTreeWidgetItem parent, String text) {
		int count = parent == null ? toolTree.topLevelItemCount() : parent.childCount();
		for (int i = 0; i < count; i++) {
			QTreeWidgetItem item = parent == null ? toolTree.topLevelItem(i) : parent.child(i);
			// Only items without tool data count as categories, so a tool whose display name
			// equals a category name is never used as a parent.
			if (item.data(0, Qt.ItemDataRole.UserRole) == null && item.text(0).equals(text))
				return item;
		}
		QTreeWidgetItem item = parent == null ? new QTreeWidgetItem(toolTree) : new QTreeWidgetItem(parent);
		item.setText(0, text);
		return item;
	}

	/**
	 * Activates the tool whose item was selected. The selection is cleared again, so choosing the
	 * same tool once more runs it again.
	 */
	@SuppressWarnings("unused")
	private void chooseTool() {
		if (internalSelectionChange)
			return;
		List<QTreeWidgetItem> items = toolTree.selectedItems();
		// clearSelection emits itemSelectionChanged again, and the flag makes that nested call
		// return at once.
		internalSelectionChange = true;
		toolTree.clearSelection();
		internalSelectionChange = false;
		// The items were taken before the selection was cleared, so the chosen tool is still
		// known. Category items carry no data and are skipped.
		for (QTreeWidgetItem item : items)
			if (item.data(0, Qt.ItemDataRole.UserRole) != null)
				activate((Tool) item.data(0, Qt.ItemDataRole.UserRole));
	}

	/** Shows a new option editor of the active tool, or none. */
	private void showOptionEditor() {
		// The previous editor is disposed even when the new active tool has none, which leaves the
		// pane empty.
		if (optionEditor != null)
			optionEditor.dispose();
		optionEditor = null;
		if (activeTool != null && activeTool.hasOptionEditor()) {
			optionEditor = activeTool.getOptionEditor(optionPane);
			optionPane.layout().addWidget(optionEditor);
		}
	}

	@Override
	protected void disposed() {
		// Without this, the static list would keep the disposed view and populate it on later tool
		// changes.
		views.remove(this);
	}
}
