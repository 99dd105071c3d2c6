/*
 * Shows the UV layout of one mesh from the main document's operator graph over a chosen texture,
 * and lets the user pick and drag single UV corners. Two combo boxes list each mesh UV map found
 * under the graph's drain slots and each Texture resource. Their item data are selection strings
 * that uvSetChanged and textureChanged resolve into currentMesh, currentUVSet and the sRGB image
 * that the inner canvas paints. A pick on mouse release stores the nearest face corner. A later
 * drag reuses or inserts a TweakUVMap node after the mesh's node, writes the moved coordinate into
 * its properties and re-evaluates the document. Listener objects keep both lists in step with
 * graph, resource and document lifecycle events.
 */
package eu.alnerio.ml3d.modelling.textures;

import com.trolltech.qt.core.QPoint;
import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QMouseEvent;
import com.trolltech.qt.gui.QPaintEvent;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPolygon;
import com.trolltech.qt.gui.QScrollArea;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWheelEvent;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.colour.Colour;
import eu.alnerio.common.image.core.Channel;
import eu.alnerio.common.image.core.Framebuffer;
import eu.alnerio.framework.State;
import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.StringTools;
import eu.alnerio.framework.ui.ExceptionDialog;
import eu.alnerio.ml3d.backend.selection.Selection;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.helper.SelectionHelper;
import eu.alnerio.ml3d.backend.threedim.og.DrainSlotIterator;
import eu.alnerio.ml3d.backend.threedim.og.Link;
import eu.alnerio.ml3d.backend.threedim.og.Slot;
import eu.alnerio.ml3d.backend.threedim.resource.Resource;
import eu.alnerio.ml3d.backend.threedim.sg.Node;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;
import eu.alnerio.ml3d.backend.threedim.sg.iterator.TreeIterator;
import eu.alnerio.ml3d.backend.threedim.sg.iterator.TypeFilter;
import eu.alnerio.ml3d.modelling.mesh.Mesh;

import java.util.ArrayList;
import java.util.List;

public class UVEditor extends QWidget
{
	/**
	 * Last constructed editor; cleared in disposed, so getInstance returns null before any
	 * construction and after disposal.
	 */
	private static UVEditor instance;
	
	/**
	 * Replaced by new objects each time LifecycleListener registers on a main document, and set to
	 * null when it unregisters them.
	 */
	private OperatorGraphListener operatorGraphListener;
	private ResourceManagerListener resourceManagerListener;
	private LifecycleListener lifecycleListener;
	
	/**
	 * Returns the instance of the UVEditor if one exists
	 * @return The instance of the UVEditor
	 */
	public static UVEditor getInstance()
	{
		return instance;
	}
	
	/**
	 * Texture drawn under the grid as 8-bit sRGB RGB32 pixels; null when no texture is chosen or
	 * the document was closed.
	 */
	private QImage image;
	
	private QScrollArea scrollArea;
	private QWidget canvas;
	
	private QComboBox uvSets;
	private QComboBox textures;
	
	/**
	 * Text inside the brackets of the chosen entry, e.g. map1 for root/mesh:uv[map1]; while null
	 * the canvas draws only the grid and ignores picks and drags.
	 */
	private String currentUVSet;
	private Mesh currentMesh;
	/**
	 * Selection string of the chosen mesh without its :uv[...] suffix, e.g.
	 * OperatorGraph/Node1/output/root/mesh; drags derive the graph node, slot and scene graph node
	 * names from it.
	 */
	private String meshPath;
	
	/**
	 * Node that receives drag edits for the chosen UV map; dropped whenever the UV list is
	 * refilled or another entry is chosen, and looked up again by the next drag.
	 */
	private TweakUVMap tweakUVMap;
	
	public UVEditor(QWidget parent)
	{
		super(parent);
		
		// Set first, so getInstance already returns this editor while the lists below are filled.
		instance = this;
		
		// Add combo box for selecting the uv map
		uvSets = new QComboBox(this);
		uvSets.setEditable(false);
		// Connected before the first fill: adding the first item to an empty box makes it current,
		// so uvSetChanged resolves that entry at once.
		uvSets.currentIndexChanged.connect(this, "uvSetChanged()");
		
		// Add combo box for selecting the texture
		textures = new QComboBox(this);
		textures.setEditable(false);
		textures.currentIndexChanged.connect(this, "textureChanged()");
		
		// Add the scroll area 
		scrollArea = new QScrollArea(this);
		
		// Add the canvas
		canvas = new UVCanvas(scrollArea);
		// The canvas keeps a fixed size, which the scroll area uses as its scroll range; zooming
		// resizes it.
		scrollArea.setWidget(canvas);
		
		// Add the widgets
		QVBoxLayout layout = new QVBoxLayout();
		layout.addWidget(uvSets);
		layout.addWidget(textures);
		layout.addWidget(scrollArea);
		layout.setMargin(0);
		setLayout(layout);
		
		this.lifecycleListener = new LifecycleListener();
		// Creating the lifecycle listener also registers graph and resource listeners on the
		// current main document, before the lists are filled.
		State.getInstance().getDocumentManager().addLifecycleListener(
				this.lifecycleListener);	
		
		// Collect all UV maps
		updateUVSets();
		
		// Collect all textures
		updateTextures();
	}
	
	// Converts a Framebuffer into a QImage (sRGB)
	private void setImage(Framebuffer orig)
	{
		// Rebuilt at the framebuffer's size; the buffer must provide channels named red, green and
		// blue.
		image = new QImage(orig.getWidth(), orig.getHeight(), QImage.Format.Format_RGB32);

		Colour colour = new Colour();
		Channel r = orig.getChannel("red");
		Channel g = orig.getChannel("green");
		Channel b = orig.getChannel("blue");
		// Each pixel's three channel values are converted by Colour to 8-bit sRGB and packed as
		// one RGB32 value.
		for(int y = 0; y < orig.getHeight(); y++)
			for(int x = 0; x < orig.getWidth(); x++)
			{
				colour.red = r.getPixel(x, y);
				colour.green = g.getPixel(x, y);
				colour.blue = b.getPixel(x, y);

				Colour.RGB rgb = colour.getsRGB8();
				image.setPixel(x, y, new QColor(
						rgb.red, rgb.green, rgb.blue).rgb());
			}
	}
	
	private void updateUVSets()
	{
		// Item data of the shown entry, kept so the same mesh and UV map can be chosen again after
		// the refill; with a tweak node set, e.g. OperatorGraph/Node1/output/root/mesh:uv[map1]
		// becomes OperatorGraph/T/output/root/mesh:uv[map1] for a node named T.
		Object chosen = this.uvSets.itemData(this.uvSets.currentIndex());
		// A TweakUVMap that a drag put after the chosen entry's node shows its mesh from now on.
		if (this.tweakUVMap != null)
			chosen = ((String) chosen).replaceFirst("/[^/]*/[^/]*/", "/" + this.tweakUVMap.getName() + "/output/");
		// Clearing and refilling move the current index, which runs uvSetChanged during the
		// refill.
		this.uvSets.clear();
		this.tweakUVMap = null;
		
		Document document = State.getInstance().getDocumentManager().getMainDocument();
		// Visits each drain slot of the operator graph; a slot whose scene graph is null adds no
		// entries.
		DrainSlotIterator iterator = new DrainSlotIterator(document.getOGManager());
		while (iterator.hasNext())
		{
			Slot slot = iterator.next();
			try
			{
				SceneGraph sg = slot.getGraph();

				// Prefix naming graph node and slot, e.g. OperatorGraph/Node1/output.
				String ogPath = "OperatorGraph/" + slot.getNode().getName() + "/" +
				slot.getName();
				
				if (sg != null)
				{
					TreeIterator treeIterator = new TreeIterator(sg);
					// Keeps only Mesh nodes; each result is the node path from the root, so its
					// last element is the mesh.
					treeIterator.addFilter(new TypeFilter(
							"eu.alnerio.ml3d.modelling.mesh.Mesh", true));
					while (treeIterator.hasNext())
					{
						Node[] nodes = treeIterator.next();
						Mesh mesh = ((Mesh) nodes[nodes.length - 1]);
						// One entry per UV map of each mesh, labelled by the node path joined with
						// slashes plus :uv[name], e.g. root/mesh:uv[map1], with that label behind
						// the slot prefix as its data.
						for (String uvSet : mesh.getUVMaps())
						{
							String text = nodes[0].getName();
							for (int i = 1; i < nodes.length; i++)
							{
								text += "/" + nodes[i].getName();
							}
							text += ":uv[" + uvSet + "]";
							this.uvSets.addItem(text, ogPath + "/" + text);
						}
					}
				}
			}
			catch(Exception e)
			{
				// A failing slot is printed and skipped, so the remaining slots still fill the
				// list.
				e.printStackTrace();
			}
		}
		// The entry chosen before the refill is chosen again, found by its item data.
		for (int i = 0; i < this.uvSets.count(); i++)
			if (this.uvSets.itemData(i).equals(chosen))
				this.uvSets.setCurrentIndex(i);
	}
	
	private void updateTextures()
	{
		// Refilled from scratch without keeping the choice; the index change makes textureChanged
		// load whichever entry becomes current.
		this.textures.clear();
		
		Document document = State.getInstance()
				.getDocumentManager().getMainDocument();
		List<Resource> resources = document.getResourceManager().getResources();
		for (Resource resource : resources)
		{
			// Only Texture resources are listed; their data Resource/<name> is the selection
			// string textureChanged resolves.
			if (resource.getType().equals("Texture"))
			{
				textures.addItem(resource.getName(), "Resource/" +
						resource.getName());
			}
		}
	}
	
	/**
	 * Slot which is called when the uv map was changed
	 */
	protected void uvSetChanged()
	{
		// Dropped so the next drag looks up the tweak node for the newly chosen mesh and UV map.
		this.tweakUVMap = null;
		// Null when the box has no current entry, as after clear.
		this.meshPath = (String) uvSets.itemData(uvSets.currentIndex());
		if (this.meshPath != null)
		{
			try
			{		
				Document document = State.getInstance().getDocumentManager().getMainDocument();
				Selection selection = document.getSelectionManager().getSelection("viewSelection");
				
				// Splits at the colon, e.g. .../root/mesh:uv[map1] gives the mesh path
				// .../root/mesh and uv[map1], whose characters from index 3 up to the bracket give
				// map1.
				String[] splitName = StringTools.split(this.meshPath, ':');
				this.meshPath = splitName[0];
				String uvMapName = splitName[1];
				this.currentUVSet = uvMapName.substring(3, uvMapName.indexOf(']'));
				
				// The view selection resolves the path to the Mesh whose faces the canvas draws.
				this.currentMesh = (Mesh)selection.getObjectFromSelectionString(this.meshPath);
				
				this.canvas.repaint();
			}
			catch (Exception e)
			{
				// Any failure, such as a malformed entry or an object of another type, is reported
				// in a dialog.
				ExceptionDialog.run(e);
			}
		}
		else
		{
			// Without a UV map the canvas draws only the grid; currentMesh keeps its last value.
			this.currentUVSet = null;
		}
	}
	
	/**
	 * Slot which is called when the texture was changed
	 */
	protected void textureChanged()
	{
		String resourceName = (String) this.textures.itemData(
				this.textures.currentIndex());
		if (resourceName != null)
		{
			try
			{
				Document document = State.getInstance().getDocumentManager().getMainDocument();
				Selection selection = document.getSelectionManager().getSelection("viewSelection");
				
				Texture texture = (Texture) selection.getObjectFromSelectionString(resourceName);
				// A resource of another type fails the cast and ends in the dialog below.
				setImage(texture.getImage());
				this.canvas.repaint();
			}
			catch (Exception e)
			{
				ExceptionDialog.run(e);
			}
		}
		else
		{
			// No repaint is requested here, so the previous image stays on screen until the next
			// paint.
			this.image = null;
		}
	}
	
	/**
	 * Returns the currently edited mesh
	 * @return The currently edited mesh
	 */
	public Mesh getCurrentMesh()
	{
		return this.currentMesh;
	}
	
	/**
	 * Returns the name of the current uv map
	 * @return The name of the current uv map
	 */
	public String getUVMapName()
	{
		return this.currentUVSet;
	}
	
	@Override
	protected void disposed()
	{
		// Listeners leave the main document and the document manager, and the static instance is
		// cleared, so graph, resource and lifecycle events no longer call into this widget.
		lifecycleListener.unregisterListeners();
		State.getInstance().getDocumentManager().removeLifecycleListener(
				this.lifecycleListener);
		
		instance = null;
	}
	
	/**
	 * Registers listeners on the main document once at construction. It registers them again after
	 * each new or opened document, because those replace the main document, and refills the lists
	 * from it (the UV sets of an opened document come with its first evaluation).
	 */
	private class LifecycleListener implements
			eu.alnerio.framework.document.LifecycleListener
	{	
		public LifecycleListener()
		{
			// Runs during the editor's construction, so a main document must already exist.
			registerListeners();
		}
		
		private void registerListeners()
		{
			State s = State.getInstance();
			
			// New listener objects replace the fields; unregisterListeners removes whichever ones
			// are stored here from the current main document.
			operatorGraphListener = new OperatorGraphListener();	
			resourceManagerListener = new ResourceManagerListener();
			
			Document document = s.getDocumentManager().getMainDocument();
			document.getOGManager().registerOperatorGraphListener(operatorGraphListener);
			document.getResourceManager().registerResourceManagerListener(
					resourceManagerListener);
		}

		/*
		 * (non-Javadoc)
		 * @see eu.alnerio.framework.document.LifecycleListener#afterNew()
		 */
		public void afterNew()
		{
			// The new main document needs its own listeners before both lists are rebuilt from it.
			registerListeners();
			updateUVSets();
			updateTextures();
		}

		/*
		 * (non-Javadoc)
		 * @see eu.alnerio.framework.document.LifecycleListener#afterOpen(java.lang.String)
		 */
		public void afterOpen(String filename)
		{
			registerListeners();
			updateTextures();
		}

		/*
		 * (non-Javadoc)
		 * @see eu.alnerio.framework.document.LifecycleListener#afterSave(java.lang.String)
		 */
		public void afterSave(String filename)
		{
		}

		/*
		 * (non-Javadoc)
		 * @see eu.alnerio.framework.document.LifecycleListener#beforeNew()
		 */
		public void beforeNew()
		{
		}

		/*
		 * (non-Javadoc)
		 * @see eu.alnerio.framework.document.LifecycleListener#beforeOpen(java.lang.String)
		 */
		public void beforeOpen(String filename)
		{
		}

		/*
		 * (non-Javadoc)
		 * @see eu.alnerio.framework.document.LifecycleListener#beforeSave(java.lang.String)
		 */
		public void beforeSave(String filename)
		{
		}

		public void unregisterListeners()
		{
			Document document = State.getInstance().getDocumentManager().getMainDocument();
			document.getOGManager().unregisterOperatorGraphListener(
					operatorGraphListener);
			document.getResourceManager().unregisterResourceManagerListener(
					resourceManagerListener);
			
			// Nulled so the fields refer only to listeners that are registered.
			operatorGraphListener = null;
			resourceManagerListener = null;
		}

		/*
		 * (non-Javadoc)
		 * @see eu.alnerio.framework.document.LifecycleListener#onClose()
		 */
		public void onClose()
		{
			unregisterListeners();
			// Dropping the image keeps a closed document's texture from being drawn on the next
			// paint.
			image = null;
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	////////////////////////////////// OG EVENTS //////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	
	private class OperatorGraphListener implements
			eu.alnerio.ml3d.backend.threedim.og.OperatorGraphListener
	{
		/**
		 * Clearing, evaluating, inserting or removing nodes can add or remove meshes and UV maps,
		 * so each rebuilds the list; link and single-node updates change nothing here.
		 */
		public void graphCleared()
		{
			updateUVSets();
		}

		public void graphUpdated()
		{
			updateUVSets();
			
			
		}

		public void linkInserted(Link link)
		{
			
		}

		public void linkRemoved(Link link)
		{
			
		}

		public void nodeInserted(
				eu.alnerio.ml3d.backend.threedim.og.Node node)
		{
			updateUVSets();
		}

		public void nodeRemoved(
				eu.alnerio.ml3d.backend.threedim.og.Node node)
		{
			updateUVSets();
		}

		public void nodeUpdated(
				eu.alnerio.ml3d.backend.threedim.og.Node node)
		{
			
		}

		public void nodeUpdateFailed(
				eu.alnerio.ml3d.backend.threedim.og.Node node, Exception e)
		{
			
		}	
	}
	
	///////////////////////////////////////////////////////////////////////////
	//////////////////////////// RESOURCE EVENTS //////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	
	private class ResourceManagerListener implements
			eu.alnerio.ml3d.backend.threedim.resource.ResourceManagerListener
	{
		/**
		 * Any added or removed resource refills the texture list, whatever its type.
		 */
		public void resourceAdded(Resource resource)
		{
			updateTextures();
		}

		public void resourceRemoved(Resource resource)
		{
			updateTextures();
		}	
	}
	
	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////// UV CANVAS ///////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	
	private class UVCanvas extends QWidget
	{
		/**
		 * Edge in pixels of the unit UV square at zoom 1.0; at zoom 2.0, u = 0.5 lands on x = 500.
		 */
		private static final int NORMAL_SIZE = 500;
		
		private double zoom;
		
		/**
		 * A press clears mouseDragged and any following move sets it; a release that saw no move
		 * counts as a pick.
		 */
		private boolean mouseDragged;
		private boolean mousePressed;
		private int mouseLastX;
		private int mouseLastY;
		
		/**
		 * Face index and corner position within that face of the picked UV point; -1 until the
		 * first pick.
		 */
		private int selectedFaceID;
		private int selectedVertexIndex;
		
		public UVCanvas(QWidget parent)
		{
			super (parent);
			
			// Set default size and zoom factor
			setFixedSize(NORMAL_SIZE + 1, NORMAL_SIZE + 1);
			// The size above is one pixel more than NORMAL_SIZE so the last grid line at 500 still
			// lies inside the widget.
			this.zoom = 1.0;
			
			this.mouseDragged = false;
			this.mousePressed = false;
			
			this.selectedFaceID = -1;
			this.selectedVertexIndex = -1;
		}
	
		@Override
		protected void paintEvent(QPaintEvent event)
		{
			// Create the painter
			QPainter painter = new QPainter();
			painter.begin(this);
			
			// Draw the image
			if (image != null)
			{
				// The texture is stretched over the whole canvas, so it scales with zoom whatever
				// its own pixel size.
				painter.drawImage(this.rect(), image, image.rect());
			}
			
			// Draw the grid
			painter.setPen(QColor.white);
			// Six lines each way split the unit square into 5 by 5 cells, one every 100 pixels at
			// zoom 1.0.
			for (int i = 0; i <= 5; i++)
			{
				int x = (int)(this.zoom * NORMAL_SIZE * i / 5.0);
				painter.drawLine(x, 0, x, (int)(this.zoom * NORMAL_SIZE));
			}
			for (int i = 0; i <= 5; i++)
			{
				int y = (int)(this.zoom * NORMAL_SIZE * i / 5.0);
				painter.drawLine(0, y, (int)(this.zoom * NORMAL_SIZE), y);
			}
			
			if (currentUVSet == null)
			{
				painter.end();
				return;
			}
			
			// Draw the polygons
			painter.setPen(QColor.black);
			
			QPoint selectedPoint = null;
			// Each face becomes a polygon of its corners' UV coordinates in this set, scaled by
			// zoom times NORMAL_SIZE with v growing downwards; e.g. (0.25, 0.5) at zoom 1.0 lands
			// at (125, 250).
			for (int i = 0; i < currentMesh.getNumFaces(); i++)
			{
				ArrayList<Integer> vertexIndices =
					currentMesh.getVertexIDs(currentMesh.getFace(i));
				QPolygon polygon = new QPolygon();
				for (int j = 0; j < vertexIndices.size(); j++)
				{
					double[] coordinate =
						currentMesh.getUVCoordinates(currentUVSet, i, j);
					
					QPoint point = new QPoint(
							(int)(this.zoom * coordinate[0] * NORMAL_SIZE),
							(int)(this.zoom * coordinate[1] * NORMAL_SIZE));
				
					polygon.append(point);
					
					// The picked corner's point is kept so it can be outlined after all faces are
					// drawn.
					if (selectedFaceID == i && selectedVertexIndex == j)
					{
						selectedPoint = point;
					}
				}
				
				painter.drawPolygon(polygon);
			}
			
			// Draw the currently selected vertex in red
			if (selectedPoint != null)
			{
				painter.setPen(QColor.red);
				
				// Outlines a 3 by 3 pixel square centred on the picked point.
				QPoint vector = new QPoint(1, 1);
				painter.drawRect(new QRect(
						selectedPoint.subtract(vector),
						selectedPoint.add(vector)));
			}
			
			painter.end();
		}
		
		@Override
		protected void mousePressEvent(QMouseEvent event)
		{
			// Only the left button starts a pick or a drag.
			if (event.button() == Qt.MouseButton.LeftButton)
			{
				this.mousePressed = true;
				this.mouseDragged = false;
				this.mouseLastX  = event.x();
				this.mouseLastY = event.y();
			}
		}
		
		@Override
		protected void mouseMoveEvent(QMouseEvent event)
		{
			if (this.mousePressed)
			{
				this.mouseDragged = true;
			}
			// A drag before any UV vertex was picked, or with no UV set chosen, leaves the document
			// as it was.
			if (this.selectedFaceID < 0 || currentUVSet == null)
				return;
			
			Document document = State.getInstance().getDocumentManager().getMainDocument();
			// Evaluated first so the graph nodes and mesh read below are current.
			document.update();
			
			if (tweakUVMap == null)
			{
				// Looks first at the graph node behind the chosen entry: if it is a TweakUVMap for
				// this mesh and UV map, drags extend it instead of adding another node.
				String name = SelectionHelper.getOGNodeName(meshPath);
				boolean ok = false;
				if (document.getOGManager().getNodeByName(name) instanceof TweakUVMap)
				{
					tweakUVMap = (TweakUVMap) document.getOGManager().getNodeByName(name);
					String meshName = tweakUVMap.getProperty("meshName").getStringValue();
					String uvMapName = tweakUVMap.getProperty("mapName").getStringValue();
					
					if (meshName.equals(currentMesh.getName()) && uvMapName.equals(currentUVSet))
					{
						ok = true;
					}
				}
				
				if (!ok)
				{
					try
					{
						// Otherwise a new TweakUVMap is inserted after the entry's slot through
						// its input and output slots and told which scene graph mesh and UV map to
						// edit; failures are only printed.
						tweakUVMap = (TweakUVMap) document.getOGManager().createNodeByName("TweakUVMap");
						String slotName = SelectionHelper.getOGSlotName(meshPath);
						Slot prevNodeSlot = document.getOGManager().getNodeByName(name).getSlot(slotName);
						document.getOGManager().insertNodeAfter(prevNodeSlot, tweakUVMap.getSlot("input"), tweakUVMap.getSlot("output"));
						tweakUVMap.getProperty("meshName").setValue(SelectionHelper.getSGNodeName(meshPath));
						tweakUVMap.getProperty("mapName").setValue(currentUVSet);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			
			
			// Absolute change since the last event
			int deltaX = event.x() - this.mouseLastX;
			int deltaY = event.y() - this.mouseLastY;
			
			// Relative change inside the uv map
			double deltaU = deltaX / (this.zoom * NORMAL_SIZE);
			// Pixel deltas are divided by the UV square's size on screen; e.g. 5 pixels give 0.01
			// at zoom 1.0 and 0.005 at zoom 2.0.
			double deltaV = deltaY / (this.zoom * NORMAL_SIZE);
			
			
			// The last position advances with each event, so each step adds only the movement
			// since the previous one.
			this.mouseLastX = event.x();
			this.mouseLastY = event.y();
			
			
			// faceIDs and vertexIDs are parallel arrays naming one face corner per index i;
			// coordinates holds that corner's u and v at 2i and 2i+1.
			Property propertyFaceIDs = tweakUVMap.getProperty("faceIDs");
			Property propertyVertexIDs = tweakUVMap.getProperty("vertexIDs");
			
			
			int id = -1;
			// Finds the entry already recorded for the picked corner, so repeated drags overwrite
			// one coordinate pair.
			for (int i = 0; i < propertyFaceIDs.getSize(); i++)
			{
				if (propertyFaceIDs.getArrayIntegerValue(i) == selectedFaceID &&
					propertyVertexIDs.getArrayIntegerValue(i) == selectedVertexIndex)
				{
					id = i;
					break;
				}
			}
			
			if (id == -1)
			{
				// An unrecorded corner is appended at the end of both arrays and takes the last
				// index.
				propertyFaceIDs.setArrayValue(propertyFaceIDs.getSize(), selectedFaceID);
				propertyVertexIDs.setArrayValue(propertyVertexIDs.getSize(), selectedVertexIndex);
				id = propertyFaceIDs.getSize() - 1;
			}
			
			// Starts from the corner's UV as the current mesh reports it and adds this step's
			// delta.
			double[] uv = currentMesh.getUVCoordinates(currentUVSet, selectedFaceID, selectedVertexIndex);
			uv[0] = uv[0] + deltaU;
			uv[1] = uv[1] + deltaV;
			tweakUVMap.getProperty("coordinates").setArrayValue(2 * id, uv[0]);
			tweakUVMap.getProperty("coordinates").setArrayValue(2 * id + 1, uv[1]);

			// Evaluates again so the written coordinates reach the graph's output.
			document.update();
			
		}
		
		@Override
		protected void mouseReleaseEvent(QMouseEvent event)
		{
			// With no UV set chosen there is nothing to pick.
			if (event.button() == Qt.MouseButton.LeftButton && !this.mouseDragged && currentUVSet != null)
			{
				// Relative x and y coordinate in the uv map
				double mouseX = event.x() / (this.zoom * NORMAL_SIZE);
				// Mapped into UV units the same way polygons are drawn, e.g. (250, 125) at zoom
				// 1.0 is (0.5, 0.25).
				double mouseY = event.y() / (this.zoom * NORMAL_SIZE);
				
				State.getInstance().logger().finer(
						"mouseU: " + mouseX + " " + "mouseV: " + mouseY);
				
				// The first corner seeds the minimum whatever its distance, so the starting 1.0
				// never limits the search; only a strictly smaller distance replaces it, so ties
				// keep the earlier corner.
				double minimum = 1.0;
				boolean firstMinimum = true;
				
				int selectedFaceID = -1;
				int selectedVertexIndex = -1;
				
				// Each corner of each face is a candidate, so a vertex shared by several faces is
				// picked as one face corner only.
				for (int i = 0; i < currentMesh.getNumFaces(); i++)
				{
					ArrayList<Integer> vertexIndices =
						currentMesh.getVertexIDs(currentMesh.getFace(i));
					for (int j = 0; j < vertexIndices.size(); j++)
					{
						double[] uv =
							currentMesh.getUVCoordinates(currentUVSet, i, j);

						double distance = Math.sqrt(
								(mouseX - uv[0]) * (mouseX - uv[0]) +
								(mouseY - uv[1]) * (mouseY - uv[1]));
						
						if (firstMinimum)
						{
							minimum = distance;
							selectedFaceID = i;
							selectedVertexIndex = j;
							
							firstMinimum = false;
						}
						else if (distance < minimum)
						{
							minimum = distance;
							selectedFaceID = i;
							selectedVertexIndex = j;
						}
					}
				}
				
				// With no faces both stay -1, and later drags then leave the document alone.
				this.selectedFaceID = selectedFaceID;
				this.selectedVertexIndex = selectedVertexIndex;
				
				// Log the selected vertex 
				State.getInstance().logger().info("selected face: " +
						this.selectedFaceID + " vertex: " +
						this.selectedVertexIndex);
				
				// Schedules a repaint that outlines the new pick.
				update();
			}
		}	
		
		@Override
		protected void wheelEvent(QWheelEvent event)
		{
			// Each full 32 units of wheel delta is one zoom step of 1.1; a 120-unit notch gives 3
			// steps, about 1.331 larger, and deltas under 32 change nothing.
			if (event.delta() > 0)
			{
				for (int i = 0; i < event.delta() / 32; i++)
				{
					this.zoom *= 1.1;
				}
			}
			else
			{
				// Integer division truncates towards zero, so -120 / 32 is -3 and the zoom is
				// divided three times.
				for (int i = 0; i > event.delta() / 32; i--)
				{
					this.zoom /= 1.1;
				}
			}
			
			// The canvas stays one pixel larger than the zoomed square, so the scroll range
			// follows the zoom.
			this.setFixedSize((int)(this.zoom * NORMAL_SIZE) + 1,
					(int)(this.zoom * NORMAL_SIZE) + 1);
			
			update();
		}	
	}
}
