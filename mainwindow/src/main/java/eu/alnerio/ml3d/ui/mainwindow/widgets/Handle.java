package eu.alnerio.ml3d.ui.mainwindow.widgets;

import eu.alnerio.colour.Colour;
import eu.alnerio.framework.State;
import eu.alnerio.framework.preferences.Preferences;
import eu.alnerio.math.Ray;
import eu.alnerio.math.Vector3D;
import eu.alnerio.ml3d.ui.mainwindow.view.Scene;
import eu.alnerio.ml3d.ui.mainwindow.view.Viewport;

import javax.media.opengl.GL;

/**
 * Renders and manages the state of handles. Handles are generally bound to some underlying element.  
 * 
 * 
 * TODO: There should be a HandleRenderer-Method, that could be implemented. This way linewidth
 * can be implemented. It should be accessible from outside. 
 */

public class Handle 
{
	/** the 3D position, where the handle should be positioned. */
	protected Vector3D position;
	/** colour of the handle. */
	protected Colour colour;
	/** colour used when the handle is selected. */
	protected Colour selectedColour;
	/** colour of the handle that is currently active */
	protected Colour activeColour;
	/** display size in pixels. */
	protected float size;
	/** tells whether the handle is currently active or not. No matter drawing will show this. */
	protected boolean active;
	/** tells whether the handle is currently selected or not. No matter drawing will show this. */
	protected boolean selected;
	/** the element this handle is displayed for */
    protected String elementName; 
	
	/** Constructor. Initializes all internal data. */
	public Handle()
	{
		// A new handle sits at the origin and is drawn in white until setColour is called.
		position = new Vector3D();
		position.clear();
		colour = new Colour();
		colour.red = 1.0;
		colour.green = 1.0;
		colour.blue = 1.0;
		// If either preference lookup throws, the stack trace is printed, construction goes on,
		// and that colour field keeps whatever value it already had.
		Preferences currentPreferences = State.getInstance().getPreferencesManager().getCurrentPreferences();
        try {
            selectedColour = currentPreferences.getGroupByName("3D View").getProperty("selectedColour").getColourValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            activeColour = currentPreferences.getGroupByName("3D View").getProperty("activeColour").getColourValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
		// Used as the GL point size, so the unit is pixels.
		size = 3.0f;
		active = false;
		selected = false;
	}

	/**
	 * Sets the handle's color.
	 * 
	 * @param colour
	 */
	public void setColour(Colour colour)
	{
		this.colour = colour.clone();
	}
	
	public Colour getColour()
	{
		return colour.clone();
	}
	
	public void setSelectedColour(Colour c)
	{
		this.selectedColour = c.clone();
	}

	public Colour getSelectedColour()
	{
	    return selectedColour.clone();
	}
	
	public void setActiveColour(Colour c)
	{
	    this.activeColour = c.clone();
	}
	
	public Colour getActiveColour()
	{
	    return activeColour.clone();
	}
	
	public void setPosition(Vector3D position)
	{
		this.position = position.clone();
	}
	
	public Vector3D getPosition()
	{
		return position.clone();
	}
	
	/**
	 * Sets the diameter of the displayed handle. Unit is pixel.
	 * 
	 * @param size
	 */
	public void setSize(float size)
	{
		this.size = size;
	}
	
	public float getSize()
	{
		return size;
	}
	
	/**
	 * every handle is bound to some underlying element. This function sets the name of this binding.
	 * 
	 * @param name
	 */
	public void setElementName(String name)
	{
	    elementName = name;
	}

	public String getElementName()
	{
	    return elementName;
	}
	
	/**
	 * Returns an angle as a measure of the quality of the hit of handle and ray: the angle
	 * between the ray's direction and the direction from the ray's start to the handle.
	 * 
	 * @param ray
	 * @return angle
	 * @throws Exception 
	 */
	
	public double getAngle(Ray ray) throws Exception
	{
		// The angle is 0 when the ray passes through the handle and grows as the ray misses it, so
		// a smaller angle means a better hit.
		Vector3D toHandle = position.sub(ray.start);
		return (toHandle.angleTo(ray.direction));
		
	}
	
	/**
	 * Draws the handle. Uses the <code>colour</code>, <code>size</code> and 
	 * active, selected-properties.
	 * 
	 * @param viewport
	 * @param scene
	 */
	public void draw(Viewport viewport, Scene scene) 
	{
		GL gl = viewport.getGL();
		// glPointSize may not be called between glBegin and glEnd, so it has to come first.
		gl.glPointSize(size);
		gl.glBegin(GL.GL_POINTS);
		// Active takes precedence over selected, and selected over the plain colour.
		if (active)
		{
		    Colour.RGB rgb = activeColour.getsRGB8();
			// The 8-bit components are scaled to GL intensities by dividing by 255; for example,
			// 255 becomes 1.0.
			gl.glColor3d((double) rgb.red/255, (double) rgb.green/255, (double) rgb.blue/255);
		}
		else if (selected)
		{
            Colour.RGB rgb = selectedColour.getsRGB8();
			gl.glColor3d((double) rgb.red/255, (double) rgb.green/255, (double) rgb.blue/255);

		}
		else
		{
			// The plain colour's components are passed to GL as they are, with no 8-bit
			// conversion.
			gl.glColor3d(colour.red, colour.green, colour.blue);
		}
		// The colour has to be set before the vertex, because the vertex takes the current colour.
		gl.glVertex3d(position.X1,position.X2,position.X3);
		gl.glEnd();	
	}
	
	/**
	 * Sets the selected-flag. Handle will be drawn in <code>selectedColour></code>.
	 * 
	 * @param flag
	 */
	public void setSelected(boolean flag)
	{
	    selected = flag;
	}

	public boolean getSelected()
	{
	    return selected;
	}

	/**
	 * Sets the active-flag. Handle will be drawn in <code>activeColour></code>.
	 * 
	 * @param flag
	 */
	public void setActive(boolean flag)
	{
	    active = flag;
	}
	
	public boolean getActive()
	{
	    return active;
	}
}
