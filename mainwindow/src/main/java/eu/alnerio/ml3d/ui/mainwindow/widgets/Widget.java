package eu.alnerio.ml3d.ui.mainwindow.widgets;

import com.trolltech.qt.core.Qt;

import eu.alnerio.ml3d.ui.mainwindow.view.RenderableNode;
import eu.alnerio.ml3d.ui.mainwindow.view.Scene;
import eu.alnerio.ml3d.ui.mainwindow.view.Viewport;

/**
 * <code>Widget</code> is a convenience class, that handles event in a defined,
 * regulated way. 
 * 
 * A <code>Widget</code> is a <code>RenderableNode</code> that uses all of its
 * draw-functions. A Widget may render itself on the screen in four different
 * ways:
 * 
 * 1) drawPreview() is called when a scene shall be rendered that is unsorted.
 * 		The origin intent is to "draw a bounding box of all objects, so that glow 
 * 		can be calculated" and so on. Basically most widgets won't need it.
 * 2) drawVisibleStructure() is called when a scene shall be rendered that is already sorted.
 * 		it is used to draw objects in the accurate position.
 * 3) To complement the drawing of the 3D world, a widget can render overlays. drawOverlay()
 * 		draws it in 3D coordinates, drawOverlay2D() in 2D window coordinates and client space. 
 */
public class Widget extends RenderableNode 
{
	/**
	 * The default equals STANDARDPRIORITY; handlers try widgets from the highest priority down.
	 */
	private int priority = STANDARDPRIORITY;
	
	private WidgetViewEventHandler widgetViewEventHandler;
	
    public static final int MINPRIORITY = 0;
    public static final int MAXPRIORITY = 255;
	public static final int STANDARDPRIORITY = 127;
	public static final int HANDLEPRIORITY = 126;
	public static final int GIZMOPRIORITY = 128;

	/**
	 * The constructor. Registers the widget with its event handler.
	 * 
	 * @param widgetViewEventHandler the viewEventHandler this widget works for
	 */
	public Widget(WidgetViewEventHandler widgetViewEventHandler) 
	{
		// Registration happens here, before any subclass constructor body runs, so every
		// constructed widget is already in the handler's list and the scene.
		this.widgetViewEventHandler = widgetViewEventHandler;
		widgetViewEventHandler.addWidget(this);
	}

	@Override
	public void drawPreview(Viewport viewport, Scene scene) 
	{
	}

	@Override
	public void drawVisibleStructure(Viewport viewport, Scene scene) 
	{
	}

	@Override
	public void drawOverlay(Viewport viewport, Scene scene) 
	{
	}
	
	@Override
	public void drawOverlay2D(Viewport viewport, Scene scene) 
	{
	}

	/**
	 * Handles key events of the view. 
	 * 
	 * @param keyCode
	 * @return true if the key is processed by this widget, false otherwise
	 * @throws Exception 
	 */
	public boolean keyPress(int keyCode, Qt.KeyboardModifiers modifiers) throws Exception
	{
		// The default returns false, so the event goes on to the next widget.
		return false;
	}

    /**
     * Handles key events of the view. 
     * 
     * @param keyCode
     * @return true if the key is processed by this widget, false otherwise
	 * @throws Exception 
     */
    public boolean keyRelease(int keyCode, Qt.KeyboardModifiers modifiers) throws Exception
    {
        return false;
    }

    /**
     * Handles mouse events of the view. Since mouse events are passed on from button to button,
     * and not only one button gets to see mouse events, the active button (the one who has
     * hit the mouses button) must be kept track of
     * 
     * @param button
     * @return true if this widget is to handle the event
	 * @throws Exception 
     */
	public boolean mouseButtonDown(Qt.MouseButton button) throws Exception
	{
		// we do not handle the click
		return false;
	}

    /**
     * Handles mouse events of the view. 
     * 
     * @param button
     * @return true if this widget is to handle the event
	 * @throws Exception 
     */
	public boolean mouseButtonUp(Qt.MouseButton button) throws Exception
	{
		// we do not handle the click
		return false;
	}

    /**
     * Handles mouse events of the view. 
     * 
     * @param button
     * @return true if this widget is to handle the event
	 * @throws Exception 
     */
	public boolean mouseDoubleClick(Qt.MouseButton button) throws Exception
	{
		return false;
	}

    /**
     * Handles mouse events of the view. 
     * 
     * @param lastX
     * @param lastY
     * @param newX
     * @param newY
     * @return true if a button has been pressed and a dragging has been performed.
	 * @throws Exception 
     */
	public boolean mouseMove(int lastX, int lastY, int newX, int newY) throws Exception
	{
		return false;
	}
	
	/**
	 * Called by the handler before the widget leaves its list; subclasses unregister their
	 * listeners here.
	 */
	public void onRemove()
	{
	}

    /**
     * @return the priority
     */
    public int getPriority()
    {
        return priority;
    }

    /**
     * @param priority the priority to set
     */
    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    /**
     * @return the widgetViewEventHandler
     */
    public WidgetViewEventHandler getViewEventHandler()
    {
        return widgetViewEventHandler;
    }

}
