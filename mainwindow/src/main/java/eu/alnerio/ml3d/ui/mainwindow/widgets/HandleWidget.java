package eu.alnerio.ml3d.ui.mainwindow.widgets;

import com.trolltech.qt.core.Qt;

import eu.alnerio.framework.State;
import eu.alnerio.math.Helper;
import eu.alnerio.math.Vector3D;
import eu.alnerio.ml3d.backend.selection.Manager;
import eu.alnerio.ml3d.backend.selection.Selection;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.ui.mainwindow.view.Scene;
import eu.alnerio.ml3d.ui.mainwindow.view.Viewport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.media.opengl.GL;

/**
 * <code>HandleWidget</code> is a two-stage element, that can be used in any view,
 * that displays the document in 3D. It collects up to many <code>Handle</code>-objects
 * and shows them in the 3D view.
 * 
 * <code>Handle</code> objects are added or removed by calling the respective functions.
 * The <code>HandleWidget</code> maintains the objects internally and draws itself, if
 * requested by the view. 
 * 
 * Apart from that, the <code>HandleWidget</code> can handle user input. It can "catch"
 * any input from mouse or keyboard and evaluate it in various ways.
 * 
 * It incorporates the ability for common usage tasks, like rubber band-select, shift-
 * selection, etc. It keeps the lists of selections as well as the active object in
 * a convenient <code>Selection</code> object. These can then be further evaluated by
 * other objects to perform their tasks.
 * 
 * 
 * TODO: read multiple selection types and choose which one to use
 * TODO: read color parameter from somewhere. maybe this can apply to all handle widgets
 */

public class HandleWidget extends Widget implements HandleContainer
{
    
	/** all handles of this widget */
	private ArrayList<Handle> handles;
	/** all handles by element name. */
	/** This map must be consistent with <code>handles</code> anytime! */
	private HashMap<String,Handle> handleMap;
	/** the <code>HandleContainerPopulator</code> that lives in this widget. */
	private HandleContainerPopulator populator;
    /** 
     * true, if shift is pressed down. 
     * This state is necessary, since the status from 
     * <code>mousePress</code> does not reflect the
     * real state of shift.
     * It can be used for all devices that have some
     * sort of displaying pointer like a three-dimensional
     * mouse.
     */
    private boolean shiftPressed;
    /** current mouse x-position */
    private int currentX;
    /** current mouse y-position */
    private int currentY;
    /** the name of the selection type this widget tries to manipulate */
    private	String selectionTypeName;
    /** true while the left mouse button is held down */
    private boolean dragging;
    /**
     * the points of the lasso. If this list is not empty, a rubberband lasso
     * is assumed and the points added to this list are the points to create it.
     */
	private ArrayList<Vector3D> lassoPoints;
    /**
     * Element names picked during the current click or lasso; commitSelectionList hands them to
     * the selection and empties the list.
     */
    private ArrayList<String> selectionList;
    
    private SelectionListener selectionListener;
	
	public HandleWidget(WidgetViewEventHandler handler, String selectionTypeName)
	{
		super(handler);
		// 126 is below the standard priority, so widgets at 127 or above, gizmos among them, see
		// input before the handles do.
		setPriority(Widget.HANDLEPRIORITY);
		handles = new ArrayList<Handle>();
		handleMap = new HashMap<String,Handle>();
		populator = null;
		shiftPressed = false;
		currentX = 0;
		currentY = 0;
		dragging = false;
		lassoPoints = new ArrayList<Vector3D>();
		selectionList = new ArrayList<String>();
		this.selectionTypeName = selectionTypeName;
		selectionListener = new SelectionListener();
		// If the main document or its "viewSelection" cannot be obtained, the failure is ignored
		// and this widget will not follow selection changes.
		try
        {
		    Document document = State.getInstance().getDocumentManager().getMainDocument();
		    document.getSelectionManager().getSelection("viewSelection").registerListener(selectionListener);
        }
        catch (Exception e)
        {
        }
	}
	
	public void setPopulator(HandleContainerPopulator populator)
	{
		this.populator = populator;
		// After registering, repopulate runs at once so the handles exist before the first graph
		// event arrives.
		Document document = State.getInstance().getDocumentManager().getMainDocument();
		document.getOGManager().registerOperatorGraphListener(populator);
		populator.repopulate(this);
	}
	
	
	@Override
	public void addHandle(Handle handle)
	{
		handles.add(handle);
		// handleMap holds one handle per name: a second handle with the same name replaces the
		// first in the map, while both stay in the list.
		handleMap.put(handle.getElementName(), handle);
	}

	@Override
	public void removeHandle(Handle handle)
	{
		handles.remove(handle);
		// The entry is removed by name, so it goes even if it belonged to another handle with the
		// same name.
		handleMap.remove(handle.getElementName());
	}

	@Override
	public void clearAllHandles()
	{
		handles.clear();
		handleMap.clear();
	}

	@Override
	public void onRemove() 
	{
		// Only the populator set last is unregistered here.
		if(populator != null)
		{
			Document document = State.getInstance().getDocumentManager().getMainDocument();
			document.getOGManager().unregisterOperatorGraphListener(populator);
		}
		try
        {
		    Document document = State.getInstance().getDocumentManager().getMainDocument();
		    document.getSelectionManager().getSelection("viewSelection").unregisterListener(selectionListener);
        }
        catch (Exception e)
        {
        }	    
	}
	
    /** collects all selected handles and sets their <code>selected</code>-flag. */
	private void updateSelectedHandles()
	{
	    State instance = State.getInstance();
	    Selection selection;
        // If the selection cannot be obtained, the handle flags are left as they were.
        try
        {
            Document document = instance.getDocumentManager().getMainDocument();	    
            selection = document.getSelectionManager().getSelection("viewSelection");
        }
        catch (Exception e1)
        {
            return;
        }	    
	    // Clearing every flag first means a handle that has left the selection loses its
	    // highlight.
	    for (Handle handle : handles)
	    {
	        handle.setSelected(false);
	        handle.setActive(false);
	    }
	    for (String name : selection.getSelection())
	    {
	        // Names in the selection that have no handle here are skipped.
	        if (handleMap.get(name) != null)
	        {
	            handleMap.get(name).setSelected(true);
	        }
	    }
	    for (Handle handle : handles)
        {
            if (handle.getElementName().equals(selection.getActiveObject()))
            {
                handle.setActive(true);
            }
        }
	}
	
	/**
	 * Every selection change rebuilds all handle flags from scratch.
	 */
	private class SelectionListener implements eu.alnerio.ml3d.backend.selection.SelectionListener
	{

		@Override
		public void selectionCleared()
	    {
			updateSelectedHandles();
	    }
	
		@Override
		public void elementAdded(String elementName)
		{
			updateSelectedHandles();
		}
	
		@Override
		public void elementsAdded(List<String> elementNames)
		{
			updateSelectedHandles();
		}
	
	@Override
		public void elementRemoved(String elementName)
		{
			updateSelectedHandles();
		}
		
		@Override
		public void elementUpdated(String oldElementName, String newElementName) 
		{
			updateSelectedHandles();
		}
	}
	
	private void toggleSelection(Handle handle, boolean shift, boolean drag) throws Exception
	{
        State instance = State.getInstance();
        Document document = instance.getDocumentManager().getMainDocument();       
        Selection selection = document.getSelectionManager().getSelection("viewSelection");
        // The previous selection is cleared unless shift is held or this is a later handle in the
        // same lasso; it is also cleared when the selection holds another type or none yet (a
        // fresh selection), so shift never mixes types.
        if (!(shift || drag) || selection.getType() == null || !selection.getType().getName().equals(selectionTypeName))
        {
            // The clear uses this widget's selection type, which switches the selection to that
            // type.
            selection.clearSelection(Manager.getSelectionType(selectionTypeName));
            for (Handle actHandle : handles)
            {
                actHandle.setSelected(false);
                actHandle.setActive(false);
            }
        }
        else
        {
            // When adding to the selection, only one handle may stay active: the one handled last.
            for (Handle actHandle : handles)
            {
                actHandle.setActive(false);
            }
            
        }
        handle.setSelected(true);
        handle.setActive(true);
        selectionList.add(handle.getElementName());
	}

    void commitSelectionList() throws Exception
    {
        State instance = State.getInstance();
        Document document = instance.getDocumentManager().getMainDocument();              
        Selection selection = document.getSelectionManager().getSelection("viewSelection");
        // Names are handed to the selection in one call, and the list is emptied so the next
        // gesture starts fresh.
        selection.add(selectionList);
	    selectionList.clear();
	}

	/** 
	 * Finds the nearest <code>Handle</code> based on the position of
	 * the mouse cursor. Selects the <code>Handle</code> via the 
	 * SelectionManager and clears previous selection, if shift was not
	 * pressed. Sets the <code>active</code>-flag of the <code>Handle</code>.
	 * TODO: remove negative Y-issue with screen coordinates
	 * 
	 * @param x
	 * @param y
	 * @throws Exception 
	 */
	private void select(int x, int y, boolean shift) throws Exception
	{
	    // first step, search for the candidate with the minimum distance:
		Handle handle = null;
		boolean first = true;
		double bestDist = 0;
		// The nearest handle is always chosen, however far from the cursor it is; with no handles,
		// nothing happens.
		for (Handle actHandle : handles)
		{
			Vector3D position = Helper.project(getViewEventHandler().getViewport().getModelViewMatrix(), 
					getViewEventHandler().getViewport().getProjectionMatrix(),
					actHandle.position);
			// This maps normalized device coordinates to pixels, with y flipped because screen y
			// grows downward. For an 800x600 viewport, NDC (0.5, 0.5) becomes (600, 150).
			position.X1 = getViewEventHandler().getViewport().getWidth()*(position.X1 + 1)/2;
			position.X2 = getViewEventHandler().getViewport().getHeight()*(-position.X2 + 1)/2;
			double dist = Math.sqrt((position.X1-x)*(position.X1-x) + (position.X2-y)*(position.X2-y));
			if (first || (dist < bestDist))
			{
				first = false;
				bestDist = dist;
				handle = actHandle;
			}
		}
		// no handle found, return
		if (handle == null)
			return;
		// found.
		State.getInstance().logger().fine("selected element: " + handle.getElementName());
		// drag is false here, so a click without shift replaces the selection.
		toggleSelection(handle, shift, false);
		commitSelectionList();
	}
	
	/** Checks, whether a point is inside the lasso.
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
    private boolean checkInsideLasso (double x, double y)
    {
        boolean inside = false;
        // Even-odd crossing test. Each edge runs from point i to point i+1, and the modulo adds
        // the closing edge from the last point back to the first, so the lasso counts as closed
        // even though it is drawn open.
        for (int i = 0; i < lassoPoints.size(); i++)
        {
            // check, whether they y value is inside the region
            if (!(((lassoPoints.get(i).X2 < y) && (lassoPoints.get((i + 1)%lassoPoints.size()).X2 < y)) 
                    || ((lassoPoints.get(i).X2 > y) && (lassoPoints.get((i + 1)%lassoPoints.size()).X2 > y))))
            {
                // A horizontal edge at exactly height y gives 0/0 = NaN; the comparison is then
                // false and that edge does not toggle.
                if (lassoPoints.get(i).X1 + ((y - lassoPoints.get(i).X2)
                        /(lassoPoints.get((i + 1)%lassoPoints.size()).X2 - lassoPoints.get(i).X2))
                        *(lassoPoints.get((i + 1)%lassoPoints.size()).X1 - lassoPoints.get(i).X1) < x)
                    inside = !inside;
            }
        }
        return inside;
    }
	
	/**
	 * Selects all handles that lie inside the closed lasso.
	 * @throws Exception 
	 */
	private void lassoSelect(boolean shift) throws Exception
	{
	    // The first handle inside is passed drag=false, so without shift it replaces the old
	    // selection; every later one is passed true and is added.
	    boolean afterFirst = false;
		for (Handle actHandle : handles)
		{
		    Vector3D position = Helper.project(getViewEventHandler().getViewport().getModelViewMatrix(), 
                    getViewEventHandler().getViewport().getProjectionMatrix(),
                    actHandle.position);
            // This maps NDC [-1, 1] to [0, 1], the same space as the lasso points from mouseMove.
            // For example, NDC (0, 0) becomes (0.5, 0.5).
            position.X1 = (position.X1 + 1)/2;
            position.X2 = (position.X2 + 1)/2;
            // check, whether it is inside the region
            if (checkInsideLasso(position.X1, position.X2))
            {
                toggleSelection(actHandle, shift, afterFirst);
                afterFirst = true;
            }
		}
		// The points are cleared before committing, so the next release counts as a click unless
		// the mouse is dragged again.
		lassoPoints.clear();
		commitSelectionList();
	}
	
    @Override
    public boolean keyPress(int keyCode, Qt.KeyboardModifiers modifiers)
    {
        // The shift state is tracked here, and the key is consumed so lower-priority widgets and
        // the standard handler never see it.
        if (keyCode == Qt.Key.Key_Shift.value())
        {
            shiftPressed = true;
            return true; 
        }
        return false;
    }

    @Override
    public boolean keyRelease(int keyCode, Qt.KeyboardModifiers modifiers)
    {
        if (keyCode == Qt.Key.Key_Shift.value())
        {
            shiftPressed = false;
            return true; 
        }
        return false;
    }
    
    @Override
    public boolean mouseButtonDown(Qt.MouseButton button) throws Exception
    {
        if (button == Qt.MouseButton.LeftButton)
        {
           dragging = true;
           return true;
        }
        else if (button == Qt.MouseButton.RightButton)
        {
            // TODO: call RMenuFactory
            try
            {
                // A right click clears the view selection of its current type; the return value
                // stays false so the click still reaches other handlers.
                State instance = State.getInstance();
                Document document = instance.getDocumentManager().getMainDocument();
                Selection selection = document.getSelectionManager().getSelection("viewSelection");
                selection.clearSelection(selection.getType());
            }
            catch (Exception e)
            {
            }
        }
        return false;
    }
    
    @Override
    public boolean mouseButtonUp(Qt.MouseButton button) throws Exception
    {
        if (button == Qt.MouseButton.LeftButton)
        {
            dragging = false;
            // Any mouse movement while the left button is down leaves lasso points, so the release
            // becomes a lasso select instead of a click select.
            if (lassoPoints.size() > 0)
            {
                lassoSelect(shiftPressed);
                return true;
            }
            // This uses the last position seen by mouseMove, because button events carry no
            // coordinates.
            select(currentX, currentY, shiftPressed);
            return true;
         }
         return false;
    }
    
    @Override
    public boolean mouseMove(int oldX, int oldY, int currentX, int currentY) throws Exception
    {
        // there is a dragging
        if (dragging)
        {
            Vector3D point = new Vector3D();
            point.clear();
            // add the start point, if the first point is added the lasso points array
            if (lassoPoints.size() == 0)
            {
                // The drag origin is added once, so the lasso starts where the button went down.
                // Points are stored as fractions of the viewport with y flipped; for example,
                // pixel (200, 150) in 800x600 becomes (0.25, 0.75).
                point.X1 = (double)oldX / (double)getViewEventHandler().getViewport().getWidth();
                point.X2 = 1 - (double)oldY / (double)getViewEventHandler().getViewport().getHeight();
                lassoPoints.add(point.clone());
            }
            point.X1 = (double)currentX / (double)getViewEventHandler().getViewport().getWidth();
            point.X2 = 1 - (double)currentY / (double)getViewEventHandler().getViewport().getHeight();
            lassoPoints.add(point);
        }
        // The position is stored even when not dragging, so a later click select knows where the
        // cursor is.
        this.currentX = currentX;
        this.currentY = currentY;
        // Moves are consumed only while dragging; otherwise they pass on to other handlers.
        return dragging;
    }
    
	
    /** draws all handles. */
    
	public void drawVisibleStructure(Viewport viewport, Scene scene)
	{
		for (Handle handle : handles)
		{
			handle.draw(viewport, scene);
		}
	}
	
	/** Draws the lasso technique polygon. */
	public void drawOverlay2D(Viewport viewport, Scene scene)
	{
	    // only, if the viewport has the keyboard focus
	    if (!viewport.hasKeyboardFocus())
	        return;
        GL gl = viewport.getGL();
	    gl.glColor3d(0, 0, 0);
	    // A line strip leaves the lasso open on screen; checkInsideLasso closes it for the test.
	    gl.glBegin(GL.GL_LINE_STRIP);
	    for (Vector3D v : this.lassoPoints)
	    {
	        gl.glVertex2d(v.X1, v.X2);
	    }
	    gl.glEnd();
	}
	
	

}
