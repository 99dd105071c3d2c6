/*
 * Provides a dockable panel showing the properties of the operator graph node active in
 * "viewSelection", with a combo box listing the nodes linked to it so another can be picked. Open
 * views and live KeyframeButtons are kept in static lists, which this package's selection and
 * animation listeners walk to push refreshes. On a selection change the button list is emptied,
 * the combo is refilled, the sheet gets the node as container, and each button re-reads its
 * keyframe state. Property edits reach PropertySheetListener, which updates the graph.
 */
package eu.alnerio.ml3d.ui.mainwindow.propertyeditor;

import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QVBoxLayout;

import eu.alnerio.common.ui.propertysheet.PropertyEditorFactorySet;
import eu.alnerio.common.ui.propertysheet.PropertySheet;
import eu.alnerio.framework.State;
import eu.alnerio.framework.helper.Value;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.ui.DockWidget;
import eu.alnerio.framework.ui.ExceptionDialog;
import eu.alnerio.ml3d.backend.selection.Selection;
import eu.alnerio.ml3d.backend.threedim.anim.Animation;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.og.Manager;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.og.Slot;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PropertyEditorView extends DockWidget
{
	/**
	 * Shared by all views; each view adds itself in its constructor and stays listed until
	 * removePropertyEditor is called.
	 */
	private static ArrayList<PropertyEditorView> propertyEditors = new ArrayList<PropertyEditorView>();
	/**
	 * Filled as KeyframeButtons are constructed and emptied whenever the shown node changes, so it
	 * holds the buttons built since the last change.
	 */
	private static ArrayList<KeyframeButton> keyframeButtons = new ArrayList<KeyframeButton>();

	private PropertySheet propertySheet;
	private QLabel label;
	private QComboBox connectedNodes;
	/**
	 * Set while fillConnectedNodes edits the combo, because its clear, addItem and setCurrentIndex
	 * calls can emit currentIndexChanged.
	 */
	private boolean fillingConnectedNodes;

	public static void addPropertyEditor(PropertyEditorView propertyEditorView)
	{
		PropertyEditorView.propertyEditors.add(propertyEditorView);
	}

	public static void removePropertyEditor(PropertyEditorView propertyEditorView)
	{
		PropertyEditorView.propertyEditors.remove(propertyEditorView);
	}

	public static ArrayList<PropertyEditorView> getPropertyEditors()
	{
		return PropertyEditorView.propertyEditors;
	}
	
	static void addKeyframeButton(KeyframeButton keyframeButton)
	{
		PropertyEditorView.keyframeButtons.add(keyframeButton);
	}

	/**
	 * Runs once when the class loads, registering the animated editor factories with PropertySheet
	 * before any view exists.
	 */
	static
	{
		PropertySheet.addPropertyEditorFactory(new AnimatedBooleanEditorFactory());
		PropertySheet.addPropertyEditorFactory(new AnimatedColourEditorFactory());
		PropertySheet.addPropertyEditorFactory(new AnimatedFloatEditorFactory());
		PropertySheet.addPropertyEditorFactory(new AnimatedIntegerEditorFactory());
		PropertySheet.addPropertyEditorFactory(new AnimatedVectorEditorFactory());
	}
	
	public PropertyEditorView()
	{
		super("Property editor");

		this.setDefaultArea(Qt.DockWidgetArea.RightDockWidgetArea);

		this.label = new QLabel(this);
		this.label.setText(L10N.translate("Selected node:"));
		this.connectedNodes = new QComboBox();
		this.connectedNodes.setEditable(false);
		this.connectedNodes.setEnabled(false);
		this.connectedNodes.setMaxVisibleItems(30);
		this.connectedNodes.currentIndexChanged.connect(this, "handleConnectedNodesChange()");
		this.fillingConnectedNodes = false;

		QHBoxLayout fl = new QHBoxLayout();
		fl.addWidget(this.label);
		fl.setStretchFactor(this.label, 0);
		fl.addWidget(this.connectedNodes);
		fl.setStretchFactor(this.connectedNodes, 1);
		
		this.propertySheet = new PropertySheet(this);
		this.propertySheet.addPropertySheetListener(new PropertySheetListener());
		
		// Each constructed view adds the animated factories for these five value types to the
		// default factory set.
		PropertyEditorFactorySet propertyEditorFactorySet = PropertyEditorFactorySet.getDefaultPropertyEditorFactorySet();
		propertyEditorFactorySet.addDefaultPropertyEditorFactory(Value.Type.Boolean, new AnimatedBooleanEditorFactory());
		propertyEditorFactorySet.addDefaultPropertyEditorFactory(Value.Type.Colour, new AnimatedColourEditorFactory());
		propertyEditorFactorySet.addDefaultPropertyEditorFactory(Value.Type.Float, new AnimatedFloatEditorFactory());
		propertyEditorFactorySet.addDefaultPropertyEditorFactory(Value.Type.Integer, new AnimatedIntegerEditorFactory());
		propertyEditorFactorySet.addDefaultPropertyEditorFactory(Value.Type.Vector3D, new AnimatedVectorEditorFactory());

		this.propertySheet.setPropertyEditorFactorySet(propertyEditorFactorySet);

		QVBoxLayout fl2 = new QVBoxLayout();
		fl2.addLayout(fl);
		fl2.addWidget(this.propertySheet, 1);
		fl2.setMargin(0);
		this.setLayout(fl2);
		
		PropertyEditorView.addPropertyEditor(this);
	}

	/**
	 * The guard ignores index changes caused by refilling the combo, so only a pick in the combo
	 * swaps the container.
	 */
	protected void handleConnectedNodesChange()
	{
		if(this.fillingConnectedNodes)
			return;
		
		State state = State.getInstance();
		Document document = state.getDocumentManager().getMainDocument();

		Manager ogManager = document.getOGManager();
		Node node = ogManager.getNodeByName(this.connectedNodes.currentText());

		// clear registered keyframe buttons
		PropertyEditorView.keyframeButtons.clear();
		
		// The button list was emptied just before this call, so only buttons constructed from here
		// on stay registered.
		this.propertySheet.setPropertyContainer(node);
	}

	/**
	 * Recurses through each linked input slot before adding the node itself, so the farthest nodes
	 * are listed first; seenNodes keeps any node from being listed twice.
	 */
	private void findInputNodes(Node node, boolean ignoreCurrentNode, ArrayList<Node> connectedNodes, HashSet<Node> seenNodes)
	{
		List<Slot> slots = node.getSlots();
		for(Slot slot: slots)
		{
			if(slot.getType() == Slot.Type.Input)
				if(slot.getCurrentLink() != null)
					this.findInputNodes(slot.getCurrentLink().getInput().getNode(), false, connectedNodes, seenNodes);
		}
		
		if(!ignoreCurrentNode)
			if(!seenNodes.contains(node))
			{
				connectedNodes.add(node);
				seenNodes.add(node);
			}
	}
	
	/**
	 * Adds the node before recursing through linked output slots, so the nearest nodes are listed
	 * first.
	 */
	private void findOutputNodes(Node node, boolean ignoreCurrentNode, ArrayList<Node> connectedNodes, HashSet<Node> seenNodes)
	{
		if(!ignoreCurrentNode)
			if(!seenNodes.contains(node))
			{
				connectedNodes.add(node);
				seenNodes.add(node);
			}
		
		List<Slot> slots = node.getSlots();
		for(Slot slot: slots)
		{
			if(slot.getType() == Slot.Type.Output)
				if(slot.getCurrentLink() != null)
					this.findOutputNodes(slot.getCurrentLink().getOutput().getNode(), false, connectedNodes, seenNodes);
		}
	}
	
	/**
	 * Orders the combo as input-side nodes, then the node itself (made current), then output-side
	 * nodes. For example, if B's input slot leads to A and its output slot to C, the list is A, B,
	 * C with B selected. Because both searches share seenNodes, a node reachable both ways appears
	 * only in the input-side part.
	 */
	private void fillConnectedNodes(Node node)
	{
		this.fillingConnectedNodes = true;
		this.connectedNodes.clear();
		this.connectedNodes.setEnabled(true);
		
		HashSet<Node> seenNodes = new HashSet<Node>();
		
		ArrayList<Node> upstreamNodes = new ArrayList<Node>();
		this.findInputNodes(node, true, upstreamNodes, seenNodes);
		for(int i = 0; i < upstreamNodes.size(); ++i)
			this.connectedNodes.addItem(upstreamNodes.get(i).getName());
		
		this.connectedNodes.addItem(node.getName());
		this.connectedNodes.setCurrentIndex(this.connectedNodes.count() - 1);

		ArrayList<Node> downStreamNodes = new ArrayList<Node>();
		this.findOutputNodes(node, true, downStreamNodes, seenNodes);
		for(int i = 0; i < downStreamNodes.size(); ++i)
			this.connectedNodes.addItem(downStreamNodes.get(i).getName());
		
		this.fillingConnectedNodes = false;
	}
	
	public void handleSelectionUpdate()
	{
		try
		{
			State state = State.getInstance();
			Document document = state.getDocumentManager().getMainDocument();

			Selection selection = document.getSelectionManager().getSelection("viewSelection");

			// clear registered keyframe buttons
			PropertyEditorView.keyframeButtons.clear();

			String fullSelectionName = selection.getActiveObject();
			if (fullSelectionName == null)
			{
				this.connectedNodes.clear();
				this.connectedNodes.setEnabled(false);
				this.propertySheet.setPropertyContainer(null);
				return;
			}

			// Only the first two segments name the node, so "OperatorGraph/n1/x" is looked up as
			// "OperatorGraph/n1".
			String[] fullSelectionNameSplitted = fullSelectionName.split("/");
			if (fullSelectionNameSplitted[0].equals("OperatorGraph"))
			{
				Node node = (Node) selection.getObjectFromSelectionString(fullSelectionNameSplitted[0] + "/" + fullSelectionNameSplitted[1]);
				this.fillConnectedNodes(node);
				this.propertySheet.setPropertyContainer(node);
				
				// update keyframe buttons, for operatorgraph
				for(KeyframeButton kb : PropertyEditorView.keyframeButtons)
					kb.updateState();
			}
			else
			{
				this.connectedNodes.clear();
				this.connectedNodes.setEnabled(false);
				this.propertySheet.setPropertyContainer(null);
				return;
			}
		}
		catch (Exception e)
		{
			ExceptionDialog.run(e);
		}
	}

	public void handleValueUpdate()
	{
		this.propertySheet.updateValues();
	}

	/**
	 * Here the buttons compare against the active animation's current time, while the overload
	 * below uses the time it is given.
	 */
	public void handleAnimationUpdate()
	{
		this.propertySheet.updateValues();
		
		// update keyframe buttons for the current animation time
		for(KeyframeButton kb : PropertyEditorView.keyframeButtons)
			kb.updateState();
	}

	public void handleAnimationUpdate(Double time)
	{
		this.propertySheet.updateValues();
		
		// update keyframe buttons for the given time
		for(KeyframeButton kb : PropertyEditorView.keyframeButtons)
			kb.updateState(time);
	}

	/**
	 * Refreshes against whichever animation is active in the selection, which the buttons look up
	 * themselves.
	 */
	public void handleAnimationChange(Animation animation)
	{
		this.handleAnimationUpdate();		
	}

	public void clear()
	{
		this.connectedNodes.clear();
		this.connectedNodes.setEnabled(false);
		this.propertySheet.setPropertyContainer(null);
	}
}
