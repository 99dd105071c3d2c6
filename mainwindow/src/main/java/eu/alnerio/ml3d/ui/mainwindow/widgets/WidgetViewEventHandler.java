package eu.alnerio.ml3d.ui.mainwindow.widgets;

import com.trolltech.qt.core.Qt;

import eu.alnerio.framework.State;
import eu.alnerio.ml3d.ui.mainwindow.view.OpenGLConverter;
import eu.alnerio.ml3d.ui.mainwindow.view.StandardViewEventHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Handles events for widgets. Events that no widget processes are passed on
 * to the <code>StandardViewEventHandler</code>.
 *
 */
public class WidgetViewEventHandler extends StandardViewEventHandler 
{
	private ArrayList<Widget> widgets;
	private boolean altDown;
	private LifecycleListener listener;

	/**
	 * Constructor. Initializes internal state and registers the <code>LifecycleListener</code>
	 * that clears the widgets on document changes.
	 */
	public WidgetViewEventHandler() 
	{
		widgets = new ArrayList<Widget>();
		altDown = false;
		listener = new LifecycleListener(this);
		
		State.getInstance().getDocumentManager().addLifecycleListener(listener);
	}
	
	/**
	 * 
	 * @return registered widgets, sorted by ascending priority
	 */
	private Widget[] getPrioritySortedWidgets()
	{
		Widget[] widgetArray = new Widget[widgets.size()];
		widgetArray = widgets.toArray(widgetArray);
		// Subtraction cannot overflow for priorities between 0 and 255. Object sorting is stable,
		// so widgets with equal priority keep the order they were added in; the reverse loops then
		// try the one added later first.
		Arrays.sort(widgetArray,new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((Widget)o1).getPriority() - ((Widget)o2).getPriority();
			}
		});
		return widgetArray;
	}

	/**
	 * Adds a widget and notifies the scene that it is present
	 * 
	 * @param widget the widget
	 */
	public void addWidget(Widget widget) 
	{
	    // The same widget can be added twice; it then gets events twice per pass.
	    widgets.add(widget);
		OpenGLConverter.getInstance().getScene().addSceneNodes(widget);
	}

	/**
	 * Removes a widget and takes it out of the scene.
	 * 
	 * TODO: check for duplicates in widget array
	 * 
	 * @param widget the widget
	 */
	public void removeWidget(Widget widget) 
	{
		// onRemove runs first, while the widget is still registered.
		widget.onRemove();
		widgets.remove(widget);
		OpenGLConverter.getInstance().getScene().removeSceneNode(widget);
	}

	/** Removes all widgets and takes them out of the scene. */
	void clearWidgets() 
	{
	    for (Widget widget : widgets)
	    {
	        widget.onRemove();
	        OpenGLConverter.getInstance().getScene().removeSceneNode(widget);
	    }
		widgets.clear();
	}
	
	/** cleans up on remove. */
	@Override
	public void onRemove()
	{
		clearWidgets();
		State.getInstance().getDocumentManager().removeLifecycleListener(listener);
	}
	
	/**
	 * Event handler for key events. It passes the event to all widgets from top to bottom of the
	 * layer stack.
	 * 
	 */
	@Override
	public void keyPress(int keyCode, Qt.KeyboardModifiers modifiers) throws Exception 
	{
		// Alt goes only to the standard handler, and while it is held, mouse events skip all
		// widgets so the camera can be moved.
		if (keyCode == Qt.Key.Key_Alt.value())
		{
			altDown = true;
			super.keyPress(keyCode,  modifiers);
			return;
		}
		
		Widget[] widgetArray = getPrioritySortedWidgets();
		// The loop walks from the end of the ascending sort, so the highest priority goes first,
		// and the first widget that returns true stops the event.
		for (int i=widgetArray.length-1; i>=0; i--)
		{
			try {
				if (widgetArray[i].keyPress(keyCode, modifiers))
				{
					return;
				}
			} catch (Exception e)
			{
				// An exception from one widget is printed and the event moves on to the next
				// widget.
				e.printStackTrace();
			}
		}
		// Only when no widget has consumed the event does it reach the standard handler.
		super.keyPress(keyCode,  modifiers);
		return;
	}

	@Override
	public void keyRelease(int keyCode, Qt.KeyboardModifiers modifiers) throws Exception 
	{
		if (keyCode == Qt.Key.Key_Alt.value())
		{
			altDown = false;
			super.keyRelease(keyCode,  modifiers);
			return;
		}

		Widget[] widgetArray = getPrioritySortedWidgets();
		for (int i=widgetArray.length-1; i>=0; i--)
		{
			try {
				if (widgetArray[i].keyRelease(keyCode, modifiers))
				{
					return;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		super.keyRelease(keyCode,  modifiers);
		return;
	}

	/**
	 * Event handler for mouse events. It passes the event to all widgets from top to bottom of the
	 * layer stack.
	 * 
	 * @throws Exception 
	 */
	@Override
	public void mouseButtonDown(Qt.MouseButton button) throws Exception {
		// we're moving the camera, thus forward event
		if (altDown)
		{
			super.mouseButtonDown(button);
			return;
		}
		Widget[] widgetArray = getPrioritySortedWidgets();
		for (int i=widgetArray.length-1; i>=0; i--)
		{
			try {
				if (widgetArray[i].mouseButtonDown(button))
				{
					return;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		super.mouseButtonDown(button);		
		return;
	}

	/**
	 * Event handler for mouse events. It passes the event to all widgets from top to bottom of the
	 * layer stack.
	 * 
	 * @throws Exception 
	 */
	@Override
	public void mouseButtonUp(Qt.MouseButton button) throws Exception {
		// we're moving the camera, thus forward event
		if (altDown)
		{
			super.mouseButtonUp(button);
			return;
		}
		Widget[] widgetArray = getPrioritySortedWidgets();
		for (int i=widgetArray.length-1; i>=0; i--)
		{
			try {
				if (widgetArray[i].mouseButtonUp(button))
				{
					return;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		super.mouseButtonUp(button);
		return;
	}

	/**
	 * Event handler for mouse events. It passes the event to all widgets from top to bottom of the
	 * layer stack.
	 * 
	 * @throws Exception 
	 */
	@Override
	public void mouseDoubleClick(Qt.MouseButton button) throws Exception {
		// we're moving the camera, thus forward event
		if (altDown)
		{
			super.mouseDoubleClick(button);
			return;
		}
		Widget[] widgetArray = getPrioritySortedWidgets();
		for (int i=widgetArray.length-1; i>=0; i--)
		{
			try {
				if (widgetArray[i].mouseDoubleClick(button))
				{
					return;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		super.mouseDoubleClick(button);
		return;
	}

	/**
	 * Event handler for mouse events. It passes the event to all widgets from top to bottom of the
	 * layer stack.
	 * 
	 * @throws Exception 
	 */
	@Override
	public void mouseMove(int lastX, int lastY, int currentX, int currentY) throws Exception 
	{
		// we're moving the camera, thus forward event
		if (altDown)
		{
			super.mouseMove(lastX,  lastY,  currentX,  currentY);
			return;
		}
		Widget[] widgetArray = getPrioritySortedWidgets();
		for (int i=widgetArray.length-1; i>=0; i--)
		{
			try {
				if (widgetArray[i].mouseMove(lastX,  lastY,  currentX,  currentY))
				{
					return;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		super.mouseMove(lastX,  lastY,  currentX,  currentY);
		return;
	}
}
