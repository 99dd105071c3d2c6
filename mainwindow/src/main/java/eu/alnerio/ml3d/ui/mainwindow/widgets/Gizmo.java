package eu.alnerio.ml3d.ui.mainwindow.widgets;

import com.trolltech.qt.core.Qt.Key;
import com.trolltech.qt.core.Qt.KeyboardModifiers;
import com.trolltech.qt.core.Qt.MouseButton;

import eu.alnerio.framework.State;
import eu.alnerio.math.Helper;
import eu.alnerio.math.Matrix4;
import eu.alnerio.math.Quaternion;
import eu.alnerio.math.Ray;
import eu.alnerio.math.Vector3D;
import eu.alnerio.ml3d.ui.mainwindow.view.Scene;
import eu.alnerio.ml3d.ui.mainwindow.view.Viewport;
import eu.alnerio.ml3d.ui.mainwindow.view.Viewport.ProjectionType;

import java.util.ArrayList;

import javax.media.opengl.GL;

/**
 * provides a gizmo for translation, rotation and scaling of 3d objects
 * 
 */
public class Gizmo extends Widget
{
	/**
	 * inset along the axes between the handles of the enabled operations
	 */
	private static final double INSET=0.1;
	/**
	 * maximum screen space distance, relative to the viewport size, at which a handle is hit
	 */
	private static final double HITDISTANCE=0.05;
	/**
	 * These multipliers are applied to the drag distance before it becomes an offset, angle or
	 * scale factor.
	 */
	private static final double TRANSLATIONSCALE=1.0;
	private static final double ROTATIONSCALE=1.0;
	private static final double SCALESCALE=1.0;
	
	/**
	 * defines the operations (or groups of operations)
	 * 
	 */
	public enum DragMode
	{
		TranslateX,
		TranslateY,
		TranslateZ,
		TranslateXY,
		TranslateXZ,
		TranslateYZ,
		TranslateXYZ,
		RotateX,
		RotateY,
		RotateZ,
		RotateXY,
		RotateXZ,
		RotateYZ,
		ScaleX,
		ScaleY,
		ScaleZ,
		ScaleXY,
		ScaleXZ,
		ScaleYZ,
		ScaleXYZ
	}
	
	/**
	 * defines the allowed functions for this gizmo
	 */
	private boolean translateEnabled;
	private boolean rotateEnabled;
	private boolean scaleEnabled;
	
	/**
	 * the position for this gizmo
	 */
	private Vector3D position;
	
	/**
	 * currently not used
	 */
	private Quaternion rotation;
	
	/**
	 * transformation from local to world space
	 */
	private Matrix4 localToWorldTransformation;
	
	/**
	 * mouse state
	 */
	private int currentX;
	private int currentY;

	/**
	 * drag state
	 */
	private Vector3D dragStart;
	/**
	 * Control is tracked from key events, because mouse events here carry no modifiers.
	 */
	private boolean ctrlPressed;
	private boolean dragging;
	private DragMode dragMode;
	/**
	 * The axis is a unit direction in normalized screen space, with y pointing down.
	 */
	private Vector3D dragAxis; // the axis we drag along
	private Vector3D dragAxis2; // the second axis, for drag XZ, XY...
	private Vector3D dragInitialPosition; // the position of the pivot when drag started
	
	/**
	 * users can register to be informed about translation, rotation and scaling events
	 */
	private ArrayList<GizmoListener> listeners;
	
	/**
	 * registered snappers
	 */
	private ArrayList<GizmoSnapper> snappers;
	
	public Gizmo(WidgetViewEventHandler widgetViewEventHandler)
	{
		super(widgetViewEventHandler);
		// Priority 128 is passed to Widget.
		setPriority(Widget.GIZMOPRIORITY);
		position=new Vector3D();
		position.clear();
		rotation=new Quaternion();
		rotation.clear();
		localToWorldTransformation=new Matrix4();
		localToWorldTransformation.setIdentity();
		listeners=new ArrayList<GizmoListener>();
		snappers=new ArrayList<GizmoSnapper>();
		dragging=false;
		ctrlPressed=false;
	}
	
	public void addListener(GizmoListener item)
	{
		listeners.add(item);
	}
	
	public void removeListener(GizmoListener item)
	{
		listeners.remove(item);
	}
	
	public void addSnapper(GizmoSnapper item)
	{
		snappers.add(item);
	}
	
	public void removeSnapper(GizmoSnapper item)
	{
		snappers.remove(item);
	}
	
	public void setPosition(Vector3D position)
	{
		// A copy is stored, so the caller can keep changing its own vector.
		this.position=position.clone();
	}
	
	public void setLocalToWorldTransformation(Matrix4 localToWorldTransformation)
	{
		// The matrix is stored by reference, not copied. Later changes to it by the caller affect
		// drawing and hit testing.
		this.localToWorldTransformation=localToWorldTransformation;
	}
	
	public void setTranslateEnabled(boolean translateEnabled)
	{
		this.translateEnabled=translateEnabled;
	}
	
	public void setRotateEnabled(boolean rotateEnabled)
	{
		this.rotateEnabled=rotateEnabled;
	}
	
	public void setScaleEnabled(boolean scaleEnabled)
	{
		this.scaleEnabled=scaleEnabled;
	}
	
	private double distanceToCamera()
	{
		if(getViewEventHandler().getViewport().getProjectionType()==ProjectionType.Perspective)
		{
			// In perspective mode, this is the distance from the translation part of the modelview
			// matrix to the pivot.
			return getViewEventHandler().getViewport().getModelViewMatrix().getTranslation().sub(position).abs();
		}
		else if(getViewEventHandler().getViewport().getProjectionType()==ProjectionType.Orthographic)
		{
			// In orthographic mode, the orthographic scale stands in for distance, so the gizmo
			// size follows zoom.
			return getViewEventHandler().getViewport().getOrthographicScale();
		}
		// For any other projection type, a fixed 3.0 is used.
		return 3.0;
	}
	
	private double distanceToCamera(Viewport viewport)
	{
		if(viewport.getProjectionType()==ProjectionType.Perspective)
		{
			return viewport.getModelViewMatrix().getTranslation().sub(position).abs();
		}
		else if(viewport.getProjectionType()==ProjectionType.Orthographic)
		{
			return viewport.getOrthographicScale();
		}
		return 3.0;
	}
	
	/**
	 * draws a 3d cone for the translate gizmo
	 */
	private void drawCone(GL gl)
	{
		double CONESEGMENTS=16.0;
		double CONERADIUS=0.07;
		double CONEHEIGHT=0.12;
		Vector3D p=new Vector3D();
		p.clear();
		
		gl.glBegin(GL.GL_TRIANGLE_FAN);
		// The apex sits at CONEHEIGHT on +z, and the base circle lies in the z=0 plane.
		gl.glVertex3d(0.0,0.0,CONEHEIGHT);
		// The loop runs to i==CONESEGMENTS inclusive, so the last rim vertex repeats the first and
		// closes the fan. That makes 17 rim vertices for 16 segments.
		for(int i=0;i<=CONESEGMENTS;i++)
		{
			p.X1=CONERADIUS*Math.cos(2*i/CONESEGMENTS*Math.PI);
			p.X2=CONERADIUS*Math.sin(2*i/CONESEGMENTS*Math.PI);
			gl.glVertex3d(p.X1,p.X2,p.X3);
		}
		gl.glEnd();
	}
	
	/**
	 * draw a box for the scale gizmo and the center handle
	 */
	private void drawBox(GL gl)
	{
		double BOXRADIUS=0.05;

		gl.glBegin(GL.GL_QUADS);
		gl.glVertex3d(BOXRADIUS,BOXRADIUS,BOXRADIUS);
		gl.glVertex3d(-BOXRADIUS,BOXRADIUS,BOXRADIUS);
		gl.glVertex3d(-BOXRADIUS,-BOXRADIUS,BOXRADIUS);
		gl.glVertex3d(BOXRADIUS,-BOXRADIUS,BOXRADIUS);

		gl.glVertex3d(BOXRADIUS,BOXRADIUS,-BOXRADIUS);
		gl.glVertex3d(-BOXRADIUS,BOXRADIUS,-BOXRADIUS);
		gl.glVertex3d(-BOXRADIUS,-BOXRADIUS,-BOXRADIUS);
		gl.glVertex3d(BOXRADIUS,-BOXRADIUS,-BOXRADIUS);

		gl.glVertex3d(BOXRADIUS,BOXRADIUS,BOXRADIUS);
		gl.glVertex3d(BOXRADIUS,BOXRADIUS,-BOXRADIUS);
		gl.glVertex3d(BOXRADIUS,-BOXRADIUS,-BOXRADIUS);
		gl.glVertex3d(BOXRADIUS,-BOXRADIUS,BOXRADIUS);

		gl.glVertex3d(-BOXRADIUS,BOXRADIUS,BOXRADIUS);
		gl.glVertex3d(-BOXRADIUS,BOXRADIUS,-BOXRADIUS);
		gl.glVertex3d(-BOXRADIUS,-BOXRADIUS,-BOXRADIUS);
		gl.glVertex3d(-BOXRADIUS,-BOXRADIUS,BOXRADIUS);

		gl.glVertex3d(BOXRADIUS,BOXRADIUS,BOXRADIUS);
		gl.glVertex3d(BOXRADIUS,BOXRADIUS,-BOXRADIUS);
		gl.glVertex3d(-BOXRADIUS,BOXRADIUS,-BOXRADIUS);
		gl.glVertex3d(-BOXRADIUS,BOXRADIUS,BOXRADIUS);

		gl.glVertex3d(BOXRADIUS,-BOXRADIUS,BOXRADIUS);
		gl.glVertex3d(BOXRADIUS,-BOXRADIUS,-BOXRADIUS);
		gl.glVertex3d(-BOXRADIUS,-BOXRADIUS,-BOXRADIUS);
		gl.glVertex3d(-BOXRADIUS,-BOXRADIUS,BOXRADIUS);
		gl.glEnd();
	}
	
	/**
	 * draw a line for the rotation gizmo
	 */
	private void drawRotationSymbol(GL gl)
	{
		double ROTSCALE=0.05;
		gl.glBegin(GL.GL_LINES);
		gl.glVertex3d(-ROTSCALE,0.0,0.0);
		gl.glVertex3d(ROTSCALE,0.0,0.0);
		gl.glEnd();
	}
	
	@Override
	public void drawOverlay(Viewport viewport, Scene scene)
	{
		double offset=0.0;
		GL gl=viewport.getGL();
		// This multiplies onto the current OpenGL matrix and is not pushed or popped here. Every
		// later vertex is relative to the gizmo pivot in local space.
		gl.glMultMatrixd(this.localToWorldTransformation.getOpenGLMatrix(),0);
		gl.glTranslated(position.X1,position.X2,position.X3);

		double cameraDistance=distanceToCamera(viewport);
		// The model is scaled by cameraDistance/3.5 so the gizmo keeps roughly the same on screen
		// size. select uses the same factor to place its hit points.
		gl.glScaled(cameraDistance/3.5,cameraDistance/3.5,cameraDistance/3.5);

		gl.glBegin(GL.GL_LINES);
		
		gl.glColor3d(1.0, 0.0, 0.0);
		gl.glVertex3d(0.0, 0.0, 0.0);
		gl.glVertex3d(1.0, 0.0, 0.0);
		
		gl.glColor3d(0.0, 1.0, 0.0);
		gl.glVertex3d(0.0, 0.0, 0.0);
		gl.glVertex3d(0.0, 1.0, 0.0);
		
		gl.glColor3d(0.0, 0.0, 1.0);
		gl.glVertex3d(0.0, 0.0, 0.0);
		gl.glVertex3d(0.0, 0.0, 1.0);
		
		gl.glEnd();

		if(translateEnabled)
		{
			// The four translations in each block add up to zero:
			// (1-o,0,0)+(-1+o,1-o,0)+(0,-1+o,1-o)+(0,0,-1+o). Each block therefore ends back at
			// the pivot, which the next block relies on.
			gl.glTranslated(1-offset,0,0);
			gl.glColor3d(1.0,0.0,0.0);
			// The cone points along +z. A +90 turn about y points it along +x. It is undone right
			// after so the following translations stay axis aligned.
			gl.glRotated(90,0.0,1.0,0.0);
			drawCone(gl);
			gl.glRotated(-90,0.0,1.0,0.0);
			
			gl.glTranslated(-1+offset,1-offset,0);
			gl.glColor3d(0.0,1.0,0.0);
			// A -90 turn about x points the +z cone along +y.
			gl.glRotated(-90,1.0,0.0,0.0);
			drawCone(gl);
			gl.glRotated(90,1.0,0.0,0.0);

			gl.glTranslated(0,-1+offset,1-offset);
			gl.glColor3d(0.0,0.0,1.0);
			drawCone(gl);
			gl.glTranslated(0.0,0,-1+offset);

			gl.glColor3d(1.0,1.0,0.0);
			drawBox(gl);
			offset+=INSET; // inset 
		}
		
		if(rotateEnabled)
		{
			gl.glTranslated(1-offset,0,0);
			gl.glColor3d(1.0,0.0,0.0);
			gl.glRotated(90,0.0,1.0,0.0);
			drawRotationSymbol(gl);
			gl.glRotated(-90,0.0,1.0,0.0);
			
			gl.glTranslated(-1+offset,1-offset,0);
			gl.glColor3d(0.0,1.0,0.0);
			drawRotationSymbol(gl);

			gl.glTranslated(0,-1+offset,1-offset);
			gl.glColor3d(0.0,0.0,1.0);
			gl.glRotated(90,0.0,0.0,1.0);
			drawRotationSymbol(gl);
			gl.glRotated(-90,0.0,0.0,1.0);
			gl.glTranslated(0,0,-1+offset);

			if(!translateEnabled)
			{
				gl.glColor3d(1.0,1.0,0.0);
				drawBox(gl);
			}
			offset+=INSET; // inset 
		}
		
		if(scaleEnabled)
		{
			gl.glTranslated(1-offset,0,0);
			gl.glColor3d(1.0,0.0,0.0);
			drawBox(gl);
			
			gl.glTranslated(-1+offset,1-offset,0);
			gl.glColor3d(0.0,1.0,0.0);
			drawBox(gl);

			gl.glTranslated(0,-1+offset,1-offset);
			gl.glColor3d(0.0,0.0,1.0);
			drawBox(gl);
			gl.glTranslated(0,0,-1+offset);

			if(!translateEnabled && !rotateEnabled)
			{
				gl.glColor3d(1.0,1.0,0.0);
				drawBox(gl);
			}
			offset+=INSET; // inset 
		}
	}
	
	@Override
	public boolean keyPress(int key, KeyboardModifiers modifiers)
	{
		// Only the Control key is consumed. Its state is read by select when a drag starts, not
		// during the drag.
		if(key==Key.Key_Control.value())
		{
			ctrlPressed=true;
			return true;
		}
		return false;
	}
	
	@Override
	public boolean keyRelease(int key, KeyboardModifiers modifiers)
	{
		if(key==Key.Key_Control.value())
		{
			ctrlPressed=false;
			return true;
		}
		return false;
	}
	
	/**
	 * determines the screen space distance from position to screen position
	 * depends on the current view matrices
	 */
	private double distanceTo(Vector3D screenPosition, Vector3D workingSpacePosition)
	{
		workingSpacePosition=this.localToWorldTransformation.multiply(workingSpacePosition);
		workingSpacePosition=Helper.project(getViewEventHandler().getViewport().getModelViewMatrix(),getViewEventHandler().getViewport().getProjectionMatrix(),workingSpacePosition);
		// The projection yields -1..1 with y up. This maps it to 0..1 with y down, like the
		// normalized mouse position. For example, -1,1 becomes 0,0 (top left) and 0,0 becomes
		// 0.5,0.5.
		workingSpacePosition.X1=(workingSpacePosition.X1+1.0)/2.0;
		workingSpacePosition.X2=(-workingSpacePosition.X2+1.0)/2.0;
		workingSpacePosition.X3=0.0;
		return screenPosition.sub(workingSpacePosition).abs();
	}
	
	/**
	 * select the object under the cursor
	 */
	private boolean select()
	{
		DragMode newDragMode=null;
		double bestDistance=-1;
		boolean hit=false;
		// convert currentX and currentY to a 3d vector
		Vector3D current=new Vector3D();
		// The mouse position is normalized per axis. On an 800x600 viewport, 400,300 becomes
		// 0.5,0.5. This means HITDISTANCE is 40 px horizontally but only 30 px vertically there.
		current.X1=(float)currentX/(float)getViewEventHandler().getViewport().width();
		current.X2=(float)currentY/(float)getViewEventHandler().getViewport().height();
		current.X3=0.0;
		
		// check if we hit the central handle
		double handleDistance=distanceTo(current,position);

		State.getInstance().logger().info("select: distance to center: "+handleDistance);

		if(handleDistance<HITDISTANCE)
		{
			if(translateEnabled)
			{
				bestDistance=handleDistance;
				newDragMode=DragMode.TranslateXYZ;
				hit=true;
			}
			else if(scaleEnabled)
			{
				bestDistance=handleDistance;
				newDragMode=DragMode.ScaleXYZ;
				hit=true;
			}
			State.getInstance().logger().info("candiate: center");
		}

		// Handles sit at cameraDistance/3.5 along each axis, matching the glScaled factor in
		// drawOverlay. For example, a camera distance of 7 puts the translate tips 2 units from
		// the pivot.
		double axisLength=distanceToCamera()/3.5;
		if(translateEnabled)
		{
			// check if we hit the x- axis
			handleDistance=distanceTo(current,position.add(new Vector3D(axisLength,0,0)));
			if(handleDistance<HITDISTANCE)
			{
				// A later candidate replaces an earlier one only if it is strictly closer. On a
				// tie, the earlier check wins, so the order is center, translate, rotate, scale
				// and x, y, z within each group.
				if(hit==false || handleDistance<bestDistance)
				{
					hit=true;
					newDragMode=DragMode.TranslateX;
					bestDistance=handleDistance;
					State.getInstance().logger().info("candiate: translate x");
				}
			}

			// check if we hit the y- axis
			handleDistance=distanceTo(current,position.add(new Vector3D(0,axisLength,0)));
			if(handleDistance<HITDISTANCE)
			{
				if(hit==false || handleDistance<bestDistance)
				{
					hit=true;
					newDragMode=DragMode.TranslateY;
					bestDistance=handleDistance;
					State.getInstance().logger().info("candiate: translate y");
				}
			}
			
			// check if we hit the z- axis
			handleDistance=distanceTo(current,position.add(new Vector3D(0,0,axisLength)));
			if(handleDistance<HITDISTANCE)
			{
				if(hit==false || handleDistance<bestDistance)
				{
					hit=true;
					newDragMode=DragMode.TranslateZ;
					bestDistance=handleDistance;
					State.getInstance().logger().info("candiate: translate z");
				}
			}
		}
		
		// Handles are tested where drawOverlay draws them: each enabled group puts the next one
		// an inset further in.
		double offset=translateEnabled ? INSET : 0.0;
		if(rotateEnabled)
		{
			// check if we hit the x- axis
			handleDistance=distanceTo(current,position.add(new Vector3D(axisLength*(1-offset),0,0)));
			if(handleDistance<HITDISTANCE)
			{
				if(hit==false || handleDistance<bestDistance)
				{
					hit=true;
					newDragMode=DragMode.RotateX;
					bestDistance=handleDistance;
					State.getInstance().logger().info("candiate: rotate x");
				}
			}

			// check if we hit the y- axis
			handleDistance=distanceTo(current,position.add(new Vector3D(0,axisLength*(1-offset),0)));
			if(handleDistance<HITDISTANCE)
			{
				if(hit==false || handleDistance<bestDistance)
				{
					hit=true;
					newDragMode=DragMode.RotateY;
					bestDistance=handleDistance;
					State.getInstance().logger().info("candiate: rotate y");
				}
			}
			
			// check if we hit the z- axis
			handleDistance=distanceTo(current,position.add(new Vector3D(0,0,axisLength*(1-offset))));
			if(handleDistance<HITDISTANCE)
			{
				if(hit==false || handleDistance<bestDistance)
				{
					hit=true;
					newDragMode=DragMode.RotateZ;
					bestDistance=handleDistance;
					State.getInstance().logger().info("candiate: rotate z");
				}
			}
			offset+=INSET; // inset
		}
		if(scaleEnabled)
		{
			// check if we hit the x- axis
			handleDistance=distanceTo(current,position.add(new Vector3D(axisLength*(1-offset),0,0)));
			if(handleDistance<HITDISTANCE)
			{
				if(hit==false || handleDistance<bestDistance)
				{
					hit=true;
					newDragMode=DragMode.ScaleX;
					bestDistance=handleDistance;
					State.getInstance().logger().info("candiate: scale x");
				}
			}

			// check if we hit the y- axis
			handleDistance=distanceTo(current,position.add(new Vector3D(0,axisLength*(1-offset),0)));
			if(handleDistance<HITDISTANCE)
			{
				if(hit==false || handleDistance<bestDistance)
				{
					hit=true;
					newDragMode=DragMode.ScaleY;
					bestDistance=handleDistance;
					State.getInstance().logger().info("candiate: scale y");
				}
			}
			
			// check if we hit the z- axis
			handleDistance=distanceTo(current,position.add(new Vector3D(0,0,axisLength*(1-offset))));
			if(handleDistance<HITDISTANCE)
			{
				if(hit==false || handleDistance<bestDistance)
				{
					hit=true;
					newDragMode=DragMode.ScaleZ;
					bestDistance=handleDistance;
					State.getInstance().logger().info("candiate: scale z");
				}
			}
		}
		if(hit==false)
		{
			State.getInstance().logger().info("gizmo select: no hit");
			return false;
		}
	
		// While Ctrl is held, a single axis hit is turned into the plane perpendicular to that
		// axis. Center hits fall through unchanged.
		if(ctrlPressed)
		{
			switch(newDragMode)
			{
				case TranslateX:
					newDragMode=DragMode.TranslateYZ;
					break;
				case TranslateY:
					newDragMode=DragMode.TranslateXZ;
					break;
				case TranslateZ:
					newDragMode=DragMode.TranslateXY;
					break;
				case RotateX:
					newDragMode=DragMode.RotateYZ;
					break;
				case RotateY:
					newDragMode=DragMode.RotateXZ;
					break;
				case RotateZ:
					newDragMode=DragMode.RotateXY;
					break;
				case ScaleX:
					newDragMode=DragMode.ScaleYZ;
					break;
				case ScaleY:
					newDragMode=DragMode.ScaleXZ;
					break;
				case ScaleZ:
					newDragMode=DragMode.ScaleXY;
					break;
				default:
					break;
			}
		}
		dragMode=newDragMode;
		return true;
	}
	
	/**
	 * given points along axis in world space, 
	 * return coordinates in screen space, relative to screen width/height, normalized to 0..1
	 */
	private Vector3D projectAxis(Vector3D v, Vector3D axis)
	{
		// Both points go through the local to world transform first, so the screen axis follows
		// the gizmo's orientation.
		v=localToWorldTransformation.multiply(v); // make related to working space
		axis=localToWorldTransformation.multiply(axis); 
		// project from working space to screen space center (0,0) is in the center of the screen, -1,0 is in the left...
		Vector3D v2=Helper.project(getViewEventHandler().getViewport().getModelViewMatrix(),getViewEventHandler().getViewport().getProjectionMatrix(),v);
		Vector3D ax2=Helper.project(getViewEventHandler().getViewport().getModelViewMatrix(),getViewEventHandler().getViewport().getProjectionMatrix(),axis);
		// convert to a coordinate system, as we are used from layers and mouse position (0,0) is top left
		v2.X1=(v2.X1+1.0)/2.0;
		v2.X2=(-v2.X2+1.0)/2.0;
		v2.X3=0.0;
		ax2.X1=(ax2.X1+1.0)/2.0;
		ax2.X2=(-ax2.X2+1.0)/2.0;
		ax2.X3=0.0;
		// subtract screen space coordinates and normalize
		return ax2.sub(v2).norm();
	}
	
	/**
	 * store the state for a new drag action
	 */
	public void initDrag()
	{
		// A copy is taken so later changes to position during the drag cannot move the reference
		// point.
		dragInitialPosition=position.clone();
		dragStart=new Vector3D();
		dragStart.X1=currentX;
		dragStart.X2=currentY;
		dragStart.X3=0.0;
		if(dragMode==DragMode.TranslateXYZ || dragMode==DragMode.ScaleXYZ)
		{
			// free drag, no axis needed
		}
		else
		if(dragMode==DragMode.TranslateX || dragMode==DragMode.RotateX || dragMode==DragMode.RotateYZ || dragMode==DragMode.ScaleX || dragMode==DragMode.ScaleYZ)
		{
			// calculate the screen space axis we move along
			Vector3D axis=position.add(new Vector3D(1.0,0.0,0.0));
			dragAxis=projectAxis(position,axis);
		}
		else
		if(dragMode==DragMode.TranslateY|| dragMode==DragMode.RotateY || dragMode==DragMode.RotateXZ || dragMode==DragMode.ScaleY|| dragMode==DragMode.ScaleXZ)
		{
			// calculate the screen space axis we move along
			Vector3D axis=position.add(new Vector3D(0.0,1.0,0.0));
			dragAxis=projectAxis(position,axis);
		}
		else
		if(dragMode==DragMode.TranslateZ || dragMode==DragMode.RotateZ || dragMode==DragMode.RotateXY || dragMode==DragMode.ScaleZ || dragMode==DragMode.ScaleXY)
		{
			// calculate the screen space axis we move along
			Vector3D axis=position.add(new Vector3D(0.0,0.0,1.0));
			dragAxis=projectAxis(position,axis);
		}
		else
		if(dragMode==DragMode.TranslateXY)
		{
			// calculate the screen space axis we move along
			Vector3D axis=position.add(new Vector3D(1.0,0.0,0.0));
			dragAxis=projectAxis(position,axis);
			axis=position.add(new Vector3D(0.0,1.0,0.0));
			dragAxis2=projectAxis(position,axis);
		}
		else
		if(dragMode==DragMode.TranslateXZ)
		{
			// calculate the screen space axis we move along
			Vector3D axis=position.add(new Vector3D(1.0,0.0,0.0));
			dragAxis=projectAxis(position,axis);
			axis=position.add(new Vector3D(0.0,0.0,1.0));
			dragAxis2=projectAxis(position,axis);
		}
		else
		if(dragMode==DragMode.TranslateYZ)
		{
			// calculate the screen space axis we move along
			Vector3D axis=position.add(new Vector3D(0.0,1.0,0.0));
			dragAxis=projectAxis(position,axis);
			axis=position.add(new Vector3D(0.0,0.0,1.0));
			dragAxis2=projectAxis(position,axis);
		}

		for(GizmoListener listener : listeners)
		{
			listener.begin(dragMode);
		}
	}
	
	/**
	 * calculates the distance to pivot according to mouse coordinates and axis. called whenever mouse moves during drag 
	 * @return the distance, in world space units if scaled by the camera distance
	 */
	public double dragAlongAxisDistance(Vector3D axis, boolean scaleWorldUnitsByCameraDistance)
	{
		// calculate mouse move vector in screen space
		Vector3D mousemove=new Vector3D();
		// dragStart holds doubles, so the division is floating point. The result is the mouse move
		// as a fraction of the viewport size.
		mousemove.X1=(currentX-dragStart.X1)/getViewEventHandler().getViewport().width();
		mousemove.X2=(currentY-dragStart.X2)/getViewEventHandler().getViewport().height();
		mousemove.X3=0.0;

		if(scaleWorldUnitsByCameraDistance)
		{
			// The screen move is projected onto the unit screen axis, then scaled to world units.
			// For example, moving 80 px right on an 800 wide viewport along axis 1,0 gives 0.1.
			// With a camera distance of 5, that becomes 0.5 world units.
			return mousemove.multiply(axis)*distanceToCamera();
		}
		else
		{
			return mousemove.multiply(axis);
		}
	}
	
	/**
	 * the mouse move since the drag start, relative to the viewport size, y down
	 */
	private Vector3D mouse2dDelta()
	{
		return new Vector3D((currentX-dragStart.X1)/getViewEventHandler().getViewport().width(),
				(currentY-dragStart.X2)/getViewEventHandler().getViewport().height(),0.0);
	}

	/**
	 * calculates the distance from mouse start position to current position. 
	 * @return the distance in world space units, negative for a move to the left or down
	 */
	public double dragFreeDistance()
	{
		// calculate mouse move vector in screen space
		Vector3D mousemove=new Vector3D();
		mousemove.X1=(currentX-dragStart.X1)/getViewEventHandler().getViewport().width();
		mousemove.X2=(currentY-dragStart.X2)/getViewEventHandler().getViewport().height();
		mousemove.X3=0.0;
		// This uses the move's length, signed so that a move to the right or up counts positive
		// and one to the left or down negative. Free scaling built from it can shrink.
		return Math.signum(mousemove.X1-mousemove.X2)*mousemove.abs()*distanceToCamera();
	}
	
	/**
	 * loops through the registered snappers and calls the snap method on each of them.
	 * of all the proposed returned translations, the one which is closest to the candidate is used
	 * @param candidate the candidate translation from the drag start position
	 * @return either the candidate translation, or the snapped translation which is closest to the candidate
	 */
	private Vector3D snapTranslation(Vector3D candidate)
	{
		Vector3D result=null;
		for(GizmoSnapper snapper : snappers)
		{
			Vector3D resultTmp=snapper.snapTranslation(candidate, mouse2dDelta());
			if(result==null)
			{
				result=resultTmp;
			}
			else
			{
				if(resultTmp!=null)
				{
					// A null proposal is skipped, and if every snapper returns null or none is
					// registered, the candidate comes back unchanged. On equal distance, the
					// earlier snapper's proposal is kept.
					if(resultTmp.sub(candidate).abs()<result.sub(candidate).abs())
					{
						result=resultTmp;
					}
				}
			}
		}
		if(result==null)
		{
			result=candidate;
		}
		return result;
	}

	/**
	 * loops through the registered snappers and calls the snap method on each of them.
	 * of all the proposed returned rotations, the one whose angle is closest to the candidate's angle is used
	 * @param position the pivot of the rotation
	 * @param candidate the candidate rotation from the gizmo
	 * @return either the candidate rotation, or the snapped rotation which is closest to the candidate
	 */
	private Quaternion snapRotation(Vector3D position, Quaternion candidate)
	{
		Quaternion result=null;
		for(GizmoSnapper snapper : snappers)
		{
			Quaternion resultTmp=snapper.snapRotation(position, candidate);
			if(result==null)
			{
				result=resultTmp;
			}
			else
			{
				if(resultTmp!=null)
				{
					// Proposals are compared only by rotation angle, so two rotations about
					// different axes with the same angle count as equally close.
					if(Math.abs(resultTmp.getRotationAngle()-candidate.getRotationAngle())<
							Math.abs(result.getRotationAngle()-candidate.getRotationAngle()))
					{
						result=resultTmp;
					}
				}
			}
		}
		if(result==null)
		{
			result=candidate;
		}
		return result;
	}

	/**
	 * loops through the registered snappers and calls the snap method on each of them.
	 * of all the proposed returned scales, the one which is closest to the candidate is used
	 * @param candidate the scales with transformation scales
	 * @return either the candidate scale, or the snapped scale which is closest to the candidate
	 */
	private Vector3D snapScale(Vector3D candidate)
	{
		Vector3D result=null;
		for(GizmoSnapper snapper : snappers)
		{
			Vector3D resultTmp=snapper.snapScale(candidate, mouse2dDelta());
			if(result==null)
			{
				result=resultTmp;
			}
			else
			{
				if(resultTmp!=null)
				{
					if(resultTmp.sub(candidate).abs()<result.sub(candidate).abs())
					{
						result=resultTmp;
					}
				}
			}
		}
		if(result==null)
		{
			result=candidate;
		}
		return result;
	}

	/**
	 * invoke all the registered listeners, allow registered snappers to snap the output
	 */
	private void invokeListenersTranslate(Vector3D value)
	{
		// The value is the offset from the drag start position.
		value=snapTranslation(value);
		
		for(GizmoListener listener : listeners)
		{
			listener.translate(value);
		}
		
	}

	/**
	 * invoke all the registered listeners, allow registered snappers to snap the output
	 */
	private void invokeListenersRotate(Vector3D pivot, Quaternion rot)
	{
		rot=snapRotation(pivot,rot);
		for(GizmoListener listener : listeners)
		{
			listener.rotate(pivot, rot);
		}
	}

	/**
	 * invoke all the registered listeners, allow registered snappers to snap the output
	 */
	private void invokeListenersScale(Vector3D pivot, Vector3D scale)
	{
		scale=snapScale(scale);
		for(GizmoListener listener : listeners)
		{
			listener.scale(scale, pivot);
		}
	}
	
	private void handleDrag()
	{
		double mouseDelta1=0.0;
		double mouseDelta2=0.0;
		if(dragMode==DragMode.TranslateXYZ || dragMode==DragMode.ScaleXYZ)
		{
			mouseDelta1=dragFreeDistance();
		}
		else
		{
			if(dragMode==DragMode.RotateX || dragMode==DragMode.RotateY || dragMode==DragMode.RotateZ || dragMode==DragMode.RotateXY || dragMode==DragMode.RotateXZ || dragMode==DragMode.RotateYZ)
			{
				mouseDelta1=dragAlongAxisDistance(dragAxis,false);
			}
			else
			{
				mouseDelta1=dragAlongAxisDistance(dragAxis,true);
			}
			if(dragMode==DragMode.TranslateXY || dragMode==DragMode.TranslateXZ || dragMode==DragMode.TranslateYZ)
			{
				mouseDelta2=dragAlongAxisDistance(dragAxis2,true);
			}
		}
		if(dragMode==DragMode.TranslateX)
		{
			Vector3D value=new Vector3D(mouseDelta1*TRANSLATIONSCALE,0.0,0.0);
			// position is set from the unsnapped offset, so the gizmo follows the mouse freely
			// during the drag. The snapped value is only reported to listeners.
			position=dragInitialPosition.add(value);
			
			invokeListenersTranslate(value);
		}
		else
		if(dragMode==DragMode.TranslateY)
		{
			Vector3D value=new Vector3D(0.0,mouseDelta1*TRANSLATIONSCALE,0.0);
			position=dragInitialPosition.add(value);
			
			invokeListenersTranslate(value);
		}
		else
		if(dragMode==DragMode.TranslateZ)
		{
			Vector3D value=new Vector3D(0.0,0.0,mouseDelta1*TRANSLATIONSCALE);
			position=dragInitialPosition.add(value);
			
			invokeListenersTranslate(value);
		}
		else
		if(dragMode==DragMode.RotateX)
		{
			// The angle is not scaled by camera distance. Dragging the full viewport width along
			// the screen axis gives 1.0.
			double angle=mouseDelta1*ROTATIONSCALE;
			Vector3D axis=new Vector3D(1.0,0.0,0.0);
			Quaternion quat=new Quaternion();
			quat.fromAxisAngle(axis, angle);
			
			invokeListenersRotate(position,quat);
		}
		else
		if(dragMode==DragMode.RotateY)
		{
			double angle=mouseDelta1*ROTATIONSCALE;
			Vector3D axis=new Vector3D(0.0,1.0,0.0);
			Quaternion quat=new Quaternion();
			quat.fromAxisAngle(axis, angle);
			
			invokeListenersRotate(position,quat);
		}
		else
		if(dragMode==DragMode.RotateZ)
		{
			double angle=mouseDelta1*ROTATIONSCALE;
			Vector3D axis=new Vector3D(0.0,0.0,1.0);
			Quaternion quat=new Quaternion();
			quat.fromAxisAngle(axis, angle);
			
			invokeListenersRotate(position,quat);
		}
		else
		if(dragMode==DragMode.ScaleX)
		{
			// The factor is 1 plus the drag distance. A drag of 0.25 gives 1.25, and a drag of -1
			// gives 0.
			Vector3D value=new Vector3D(1.0+mouseDelta1*SCALESCALE,1.0,1.0);
			invokeListenersScale(position,value);
		}		
		else
		if(dragMode==DragMode.ScaleY)
		{
			Vector3D value=new Vector3D(1.0,1.0+mouseDelta1*SCALESCALE,1.0);
			invokeListenersScale(position,value);
		}		
		else
		if(dragMode==DragMode.ScaleZ)
		{
			Vector3D value=new Vector3D(1.0,1.0,1.0+mouseDelta1*SCALESCALE);
			invokeListenersScale(position,value);
		}		
		else
		if(dragMode==DragMode.TranslateYZ)
		{
			Vector3D value=new Vector3D(0.0,mouseDelta1*TRANSLATIONSCALE,mouseDelta2*TRANSLATIONSCALE);
			position=dragInitialPosition.add(value);
			
			invokeListenersTranslate(value);
		}		
		else
		if(dragMode==DragMode.TranslateXZ)
		{
			Vector3D value=new Vector3D(mouseDelta1*TRANSLATIONSCALE,0.0,mouseDelta2*TRANSLATIONSCALE);
			position=dragInitialPosition.add(value);
			
			invokeListenersTranslate(value);
		}		
		else
		if(dragMode==DragMode.TranslateXY)
		{
			Vector3D value=new Vector3D(mouseDelta1*TRANSLATIONSCALE,mouseDelta2*TRANSLATIONSCALE,0.0);
			position=dragInitialPosition.add(value);
			
			invokeListenersTranslate(value);
		}		
		else
		if(dragMode==DragMode.TranslateXYZ)
		{
			mouseDelta1*=TRANSLATIONSCALE;

			// Free translation casts a ray through the current mouse position. The gizmo is placed
			// on that ray at the parameter b computed below, so its distance from the camera stays
			// about what it was at drag start.
			Ray mouseRay=Helper.unProject(getViewEventHandler().getViewport().getModelViewMatrix(), getViewEventHandler().getViewport().getProjectionMatrix(),currentX,currentY,getViewEventHandler().getViewport().width(),getViewEventHandler().getViewport().height());
			// ray through the mouse position at drag start
			Ray startRay=Helper.unProject(getViewEventHandler().getViewport().getModelViewMatrix(), getViewEventHandler().getViewport().getProjectionMatrix(),(int)dragStart.X1,(int)dragStart.X2,getViewEventHandler().getViewport().width(),getViewEventHandler().getViewport().height());
			// we know one point on the target plane, which is dragInitialPosition
			// the b parameter in the r=o+d*b equation
			double b=getViewEventHandler().getViewport().getModelViewMatrix().getTranslation().sub(dragInitialPosition).abs()/startRay.direction.abs();
			// so we can get the intersection point in world space
			Vector3D worldPosition=mouseRay.start.add((mouseRay.direction.multiply(b)));
			position=worldPosition;

			// Listeners receive the offset from the drag start position, not from the last mouse
			// move, just like the single axis and plane modes.
			invokeListenersTranslate(worldPosition.sub(dragInitialPosition));
		}
		else
		if(dragMode==DragMode.RotateYZ)
		{
			double angle=mouseDelta1*ROTATIONSCALE;
		}
		else
		if(dragMode==DragMode.RotateXZ)
		{
			double angle=mouseDelta1*ROTATIONSCALE;
		}
		else
		if(dragMode==DragMode.RotateXY)
		{
			double angle=mouseDelta1*ROTATIONSCALE;
		}
		else
		if(dragMode==DragMode.ScaleYZ)
		{
			double scale=mouseDelta1*SCALESCALE;
			Vector3D value=new Vector3D(1.0,1.0+scale,1.0+scale);
			invokeListenersScale(position,value);
		}		
		else
		if(dragMode==DragMode.ScaleXZ)
		{
			double scale=mouseDelta1*SCALESCALE;
			Vector3D value=new Vector3D(1.0+scale,1.0,1.0+scale);
			invokeListenersScale(position,value);
		}		
		else
		if(dragMode==DragMode.ScaleXY)
		{
			double scale=mouseDelta1*SCALESCALE;
			Vector3D value=new Vector3D(1.0+scale,1.0+scale,1.0);
			invokeListenersScale(position,value);
		}		
		else
		if(dragMode==DragMode.ScaleXYZ)
		{
			double scale=mouseDelta1*SCALESCALE;
			Vector3D value=new Vector3D(1.0+scale,1.0+scale,1.0+scale);
			invokeListenersScale(position,value);
		}		
	}
	
	@Override
	public boolean mouseButtonDown(MouseButton button) throws Exception
	{
		if(button==MouseButton.LeftButton)
		{
			// select must run first, because it sets dragMode, which initDrag reads to choose the
			// screen axes.
			if(select())
			{
				dragging=true;
				initDrag();
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean mouseButtonUp(MouseButton button)
	{
		if(button==MouseButton.LeftButton && dragging)
		{
			dragging=false;
			for(GizmoListener l : listeners)
			{
				// Listeners apply first. The gizmo's own position is snapped afterwards, so the
				// apply calls see the unsnapped position.
				l.apply();
			}
			// if we performed a translate command, snap the output of the gizmo here
			if(dragMode==DragMode.TranslateX || dragMode==DragMode.TranslateY || dragMode==DragMode.TranslateZ || dragMode==DragMode.TranslateXY || dragMode==DragMode.TranslateXZ || dragMode==DragMode.TranslateYZ || dragMode==DragMode.TranslateXYZ)
			{
				position=dragInitialPosition.add(snapTranslation(position.sub(dragInitialPosition)));
			}
			return true;
		}
		return false;
	}
	
	@Override
	public boolean mouseMove(int lastX, int lastY, int currentX, int currentY) throws Exception
	{
		// The mouse position is stored before handleDrag runs, because the drag math reads these
		// fields rather than the parameters.
		this.currentX=currentX;
		this.currentY=currentY;
		if(dragging)
		{
			handleDrag();
			return true;
		}
		return false;
	}
	
	@Override
	public void onRemove()
	{
		// Every listener gets end when the widget is removed, whether or not a drag is in
		// progress.
		for(GizmoListener l : listeners)
		{
			l.end();
		}
	}
}
