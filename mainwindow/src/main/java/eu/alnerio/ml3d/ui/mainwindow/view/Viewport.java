/*
 * Renders a shared scene in a Qt OpenGL widget through one static JOGL context, and passes user
 * input to the global view event handler. Construction registers the view with the OpenGLConverter
 * singleton, sets default modes, builds a first projection and places the camera at the standard
 * perspective view. Paint, resize and focus events all call render. render makes the widget and
 * the shared context current, rebuilds the projection for the current size, clears the buffers,
 * lets the scene draw itself with this viewport, and outlines the view in blue when it has focus.
 * Input events set this viewport on the handler before dispatching, and movement events then
 * repaint every registered view.
 */
package eu.alnerio.ml3d.ui.mainwindow.view;

import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QCursor;
import com.trolltech.qt.gui.QFocusEvent;
import com.trolltech.qt.gui.QKeyEvent;
import com.trolltech.qt.gui.QMouseEvent;
import com.trolltech.qt.gui.QPaintEvent;
import com.trolltech.qt.gui.QResizeEvent;
import com.trolltech.qt.gui.QTabletEvent;
import com.trolltech.qt.gui.QWheelEvent;
import com.trolltech.qt.gui.QWidget;
import com.trolltech.qt.opengl.QGLFormat;
import com.trolltech.qt.opengl.QGLWidget;

import eu.alnerio.framework.ui.ExceptionDialog;
import eu.alnerio.math.Matrix4;
import eu.alnerio.math.Quaternion;
import eu.alnerio.math.Vector3D;

import javax.media.opengl.GL;
import javax.media.opengl.GLContext;
import javax.media.opengl.GLDrawableFactory;
import javax.media.opengl.glu.GLU;

public class Viewport extends QGLWidget {
	/**
	 * Static, so all viewports share one external context. The first call to
	 * setupViewingAreaInitial creates it, and render depends on it being non-null.
	 */
	private static GLContext glContext = null;
	
	private GL gl;
	private GLU glu;

	/**
	 * render loads identity into the GL modelview and never uploads modelViewMatrix; it is only
	 * reachable through the getter. projectionMatrix is a copy read back from GL each time the
	 * projection is built.
	 */
	private Matrix4 modelViewMatrix, projectionMatrix;
	private double viewFieldOfView;
	/**
	 * Scratch space for glGetDoublev, which fills all 16 entries of a 4x4 matrix.
	 */
	private double[] matrixBuffer;
	private boolean lockCameraOrientation;
	private double orthographicScale;
	/**
	 * Last mouse position, sent as the previous point to mouseMove. It starts at 0,0, so the first
	 * move is measured from the widget's corner.
	 */
	private int oldX, oldY;
	private ProjectionType projectionType;
	private PreviewMode currentPreviewMode;
	private StructureMode currentStructureMode;


	public Viewport(QWidget parent, QGLFormat fmt)
	{
		super(fmt, parent);

		init();
	}

	public Viewport(QWidget parent, QGLFormat fmt, QGLWidget shareWidget)
	{
		super(fmt, parent, shareWidget);

		init();
	}

	/**
	 * Both matrices and the buffer must exist before setupViewingAreaInitial, which fills
	 * projectionMatrix and clears modelViewMatrix through setStandardPerspective.
	 */
	private void init() {
		OpenGLConverter.getInstance().registerView(this);

		projectionType = ProjectionType.Perspective;
		currentPreviewMode = PreviewMode.Shaded;
		currentStructureMode = StructureMode.Occluded;

		this.matrixBuffer = new double[16];

		this.modelViewMatrix = new Matrix4();
		this.projectionMatrix = new Matrix4();

		setupViewingAreaInitial();

		// ClickFocus gives keyboard focus only on click. Mouse tracking makes mouseMoveEvent fire
		// even with no button held.
		setFocusPolicy(Qt.FocusPolicy.ClickFocus );
		this.setMouseTracking(true);

		this.setCursor(new QCursor(Qt.CursorShape.ArrowCursor));
	}


	/**
	 * A null or unmatched value changes nothing. Only the stored projection type and scale change
	 * here; GL's projection is rebuilt at the next render.
	 */
	public void setStandardPerspective(StandardPerspective perspective) {
		if(perspective == StandardPerspective.Perspective) {
			this.setProjectionType(ProjectionType.Perspective);

			this.modelViewMatrix.clear();

			// Identity moved 5 units back along Z
			for(int r=0; r<4; r++) this.modelViewMatrix.X[r][r]=1.0;
			this.modelViewMatrix.X[2][3] = -5.0;

			// Rotate -45 degrees around X, then -45 degrees around Z, so that +Z points up the screen
			Vector3D axis = new Vector3D();
			axis.clear(); axis.X1 = 1.0;
			Quaternion q = new Quaternion();
			q.fromAxisAngle(axis, -Math.PI/4.0);
			// multiply returns a new matrix that is assigned back. The same quaternion and axis
			// objects are reused for the second rotation.
			modelViewMatrix = modelViewMatrix.multiply(q.toRotationMatrix4());

			axis.clear(); axis.X3 = 1.0;
			q.fromAxisAngle(axis, -Math.PI/4.0);
			modelViewMatrix = modelViewMatrix.multiply(q.toRotationMatrix4());
		} else if(perspective == StandardPerspective.Right) {
			this.setProjectionType(ProjectionType.Orthographic);
			this.setOrthographicScale(3);

			this.modelViewMatrix.clear();
			// Row 0 takes world Y, row 1 world Z, row 2 world X. World (0,0,1) maps to view
			// (0,1,0), straight up, and the camera looks from the +X side toward -X.
			this.modelViewMatrix.X[3][3]=1;
			this.modelViewMatrix.X[0][1]=1;
			this.modelViewMatrix.X[1][2]=1;
			this.modelViewMatrix.X[2][0]=1;
		} else if(perspective == StandardPerspective.Front) {
			this.setProjectionType(ProjectionType.Orthographic);
			this.setOrthographicScale(3);
			this.modelViewMatrix.clear();
			// World (0,1,0) maps to view (0,0,-1), which is in front of the camera, so it looks
			// along +Y with world Z pointing up the screen.
			this.modelViewMatrix.X[3][3]=1;
			this.modelViewMatrix.X[0][0]=1;
			this.modelViewMatrix.X[1][2]=1;
			this.modelViewMatrix.X[2][1]=-1;
		} else if(perspective == StandardPerspective.Top) {
			this.setProjectionType(ProjectionType.Orthographic);
			this.setOrthographicScale(3);
			this.modelViewMatrix.clear();

			// Identity: X points right, Y up and Z toward the viewer. No translation is needed,
			// since the orthographic depth range covers both sides of the origin.
			for(int r=0; r<4; r++) this.modelViewMatrix.X[r][r]=1.0;
		}
	}


	/**
	 * Runs once per viewport during construction. The widget is made current first, so the
	 * external JOGL context wraps the native context Qt has just activated. The depth range here
	 * is ±400 and the depth test is off; render rebuilds the projection with a 2000 range and
	 * turns depth testing on.
	 */
	protected void setupViewingAreaInitial() {
		this.viewFieldOfView = 45;

		this.orthographicScale = 1;

		this.currentPreviewMode = PreviewMode.Shaded;

		makeCurrent();

		if(glContext == null) {
			glContext = GLDrawableFactory.getFactory().createExternalGLContext();
		}

		glContext.makeCurrent();
		gl = glContext.getGL();

		glu = new GLU();

		QRect rect = rect();

		int width = rect.width();
		// Height is clamped to 1 so the aspect division cannot divide by zero. Width is not
		// clamped, so a zero-width widget gives aspect 0.
		int height = Math.max(rect.height(), 1);

		gl.glViewport(0, 0, width, height);

		gl.glMatrixMode(GL.GL_PROJECTION);
		gl.glLoadIdentity();

		float aspectRatio = (float)width / height;

		if(projectionType == ProjectionType.Perspective) {
			glu.gluPerspective(viewFieldOfView, aspectRatio, 0.5, 400);
		} else {
			// The half-width is the scale and the half-height is scale/aspect. At scale 3 and
			// 800x600 (aspect 1.333), x spans ±3 and y spans ±2.25, which keeps pixels square.
			gl.glOrtho(
				-orthographicScale, orthographicScale,
				-orthographicScale / aspectRatio, orthographicScale / aspectRatio, 
				-400, 400 
			);
		}

		setStandardPerspective(StandardPerspective.Perspective);

		// Reading the matrix back makes getProjectionMatrix return exactly what GL computed.
		gl.glGetDoublev(GL.GL_PROJECTION_MATRIX, matrixBuffer, 0);
		projectionMatrix.setFromOpenGLMatrix(matrixBuffer);

		gl.glDisable(GL.GL_DEPTH_TEST);
		
		// Releasing lets another viewport make the shared context current.
		glContext.release();
	}
	
	/**
	 * Expects the shared context to be current and the gl field to be set, which render does just
	 * before calling this.
	 */
	protected void setupViewingArea() {
		QRect rect = rect();

		int width = rect.width();
		int height = Math.max(rect.height(), 1);

		gl.glViewport(0, 0, width, height);

		gl.glMatrixMode(GL.GL_PROJECTION);
		gl.glLoadIdentity();

		float aspectRatio = (float)width / height;

		glu = new GLU();
		if(projectionType == ProjectionType.Perspective)
			glu.gluPerspective(viewFieldOfView, aspectRatio, 0.5, 2000);
		else
			gl.glOrtho(
				-orthographicScale, orthographicScale,
				-orthographicScale / aspectRatio, orthographicScale / aspectRatio, 
				-2000, 2000
			);

		gl.glGetDoublev(GL.GL_PROJECTION_MATRIX, matrixBuffer, 0);
		projectionMatrix.setFromOpenGLMatrix(matrixBuffer);

		gl.glEnable(GL.GL_DEPTH_TEST);
	}

	public void render() {
		makeCurrent();

		glContext.makeCurrent();
		gl = glContext.getGL();

		setupViewingArea();

		// The colour set after glClear takes effect from the next frame's clear.
		gl.glClear(GL.GL_COLOR_BUFFER_BIT|GL.GL_DEPTH_BUFFER_BIT);
		gl.glClearColor(0.4f, 0.4f, 0.4f, 1.0f);

		gl.glMatrixMode(GL.GL_MODELVIEW);
		gl.glLoadIdentity();

		// If there is no scene, only the background and the focus frame are drawn.
		if(OpenGLConverter.getInstance().getScene() != null)
			OpenGLConverter.getInstance().getScene().render(this);

		// Both matrices are reset and a unit ortho box is set, so 0..1 spans the viewport edge to
		// edge. Four segments of two vertices each draw the left, right, bottom and top edges.
		// projectionMatrix keeps the scene projection, because it was read back earlier.
		if(this.hasFocus()) {
			// Prepare the context
			gl.glMatrixMode(GL.GL_MODELVIEW);
			gl.glLoadIdentity();
			gl.glMatrixMode(GL.GL_PROJECTION);
			gl.glLoadIdentity();
			gl.glOrtho(0,1,0,1,-1,1);

			gl.glColor3d(0, 0, 1);
			gl.glLineWidth(2);

			// Draw a frame around the focused viewport
			gl.glBegin(GL.GL_LINES);
				gl.glVertex2d(0, 0);
				gl.glVertex2d(0, 1);
				gl.glVertex2d(1, 0);
				gl.glVertex2d(1, 1);
				gl.glVertex2d(0, 0);
				gl.glVertex2d(1, 0);
				gl.glVertex2d(0, 1);
				gl.glVertex2d(1, 1);
			gl.glEnd();

			gl.glLineWidth(1);
		}

		swapBuffers();

		glContext.release();
	}

	/**
	 * Focus gains and losses repaint so the frame appears or disappears at once.
	 */
	@Override
	protected void paintEvent(QPaintEvent event) {
		render();
	}

	protected void resizeEvent(QResizeEvent event)
	{
		render();
	}
	
	protected void focusInEvent(QFocusEvent event)
	{
		render();
	}
	protected void focusOutEvent(QFocusEvent event)
	{
		render();
	}

	// Mouse control
	protected void mousePressEvent(QMouseEvent event)
	{
		// Each input method sets this viewport on the global handler before dispatching, so the
		// handler works on the view that received the event. Exceptions are shown in a dialog and
		// do not reach Qt's event loop.
		try {
			ViewEventHandler eventHandler = ViewEventHandler.getEventHandler();
			if(eventHandler == null) return;
			eventHandler.setViewport(this);
			eventHandler.mouseButtonDown(event.button());
		} catch(Exception e) {
			ExceptionDialog.run(e);
		}
	}

	protected void mouseReleaseEvent(QMouseEvent event) {
		try {
			ViewEventHandler eventHandler = ViewEventHandler.getEventHandler();
			if(eventHandler == null) return;
			eventHandler.setViewport(this);
			eventHandler.mouseButtonUp(event.button());
		} catch(Exception e) {
			ExceptionDialog.run(e);
		}
	}

	protected void mouseDoubleClickEvent(QMouseEvent event) {
		try {
			ViewEventHandler eventHandler = ViewEventHandler.getEventHandler();
			if(eventHandler == null) return;
			eventHandler.setViewport(this);
			eventHandler.mouseDoubleClick(event.button());
		} catch(Exception e) {
			ExceptionDialog.run(e);
		}
	}

	protected void mouseMoveEvent(QMouseEvent event)
	{
		try {
			ViewEventHandler eventHandler = ViewEventHandler.getEventHandler();
			if(eventHandler == null) return;
			eventHandler.setViewport(this);
			// If the handler throws, oldX/oldY are not updated and no repaint is requested.
			eventHandler.mouseMove(oldX, oldY, event.x(), event.y());

			oldX = event.x();
			oldY = event.y();

			// Schedules a repaint on every registered view, this one included, so a change is
			// shown in all of them.
			for(Viewport view : OpenGLConverter.getInstance().getRegisteredViews())
				view.update();
		} catch(Exception e) {
			ExceptionDialog.run(e);
		}
	}

	protected void keyPressEvent(QKeyEvent event) {
		try {
			ViewEventHandler eventHandler = ViewEventHandler.getEventHandler();
			if(eventHandler == null) return;
			eventHandler.setViewport(this);
			eventHandler.keyPress(event.key(), event.modifiers());
		} catch(Exception e) {
			ExceptionDialog.run(e);
		}
	}

	protected void keyReleaseEvent(QKeyEvent event) {
		try {
			ViewEventHandler eventHandler = ViewEventHandler.getEventHandler();
			if(eventHandler == null) return;
			eventHandler.setViewport(this);
			eventHandler.keyRelease(event.key(), event.modifiers());
		} catch(Exception e) {
			ExceptionDialog.run(e);
		}
	}

	protected void wheelEvent(QWheelEvent event)
	{
		try {
			ViewEventHandler eventHandler = ViewEventHandler.getEventHandler();
			if(eventHandler == null) return;
			eventHandler.setViewport(this);
			// Qt reports the delta in eighths of a degree. One notch of 120 becomes 15 degrees.
			eventHandler.mouseWheelMove(event.delta() / 8.0);

			for(Viewport view : OpenGLConverter.getInstance().getRegisteredViews())
				view.update();
		} catch(Exception e) {
			ExceptionDialog.run(e);
		}
	}

	protected void tabletEvent(QTabletEvent e)
	{
		try {
			ViewEventHandler eventHandler = ViewEventHandler.getEventHandler();
			if(eventHandler == null) return;
			eventHandler.setViewport(this);
			// Sends the absolute position, tilt and pressure. oldX/oldY are not updated here.
			eventHandler.tabletMove(e.pointerType(), e.x(), e.y(), e.xTilt(), e.yTilt(), e.pressure());

			for(Viewport view : OpenGLConverter.getInstance().getRegisteredViews())
				view.update();
		} catch(Exception ex) {
			ExceptionDialog.run(ex);
		}
	}

	// Removes this view from the views registered at the OpenGLConverter
	public void disposed() {
		OpenGLConverter.getInstance().unregisterView(this);
	}


	public enum ProjectionType {
		Perspective, Orthographic
	}
	public enum StandardPerspective {
		Perspective, Right, Front, Top
	}
	public enum PreviewMode {
		None, Wireframe, Shaded, Lit
	}
	public enum StructureMode {
		Full, Occluded, None
	}

	// Getters and Setters
	public void setProjectionType(ProjectionType projectionType) {
		this.projectionType = projectionType;
	}
	public ProjectionType getProjectionType() {
		return projectionType;
	}
	/**
	 * The flag is only stored in this class; the handler or other code reads it through
	 * isCameraOrientationLocked.
	 */
	public void lockCameraOrientation() {
		lockCameraOrientation = true;
	}
	public void unlockCameraOrientation() {
		lockCameraOrientation = false;
	}
	public boolean isCameraOrientationLocked() {
		return lockCameraOrientation;
	}

	public void setCurrentPreviewMode(PreviewMode currentPreviewMode) {
		this.currentPreviewMode = currentPreviewMode;
	}
	public PreviewMode getCurrentPreviewMode() {
		return currentPreviewMode;
	}
	public void setCurrentStructureMode(StructureMode currentStructureMode) {
		this.currentStructureMode = currentStructureMode;
	}
	public StructureMode getCurrentStructureMode() {
		return currentStructureMode;
	}

	/**
	 * The setters store clones, but the getters return the live objects, so a caller that edits a
	 * returned matrix changes this viewport's state.
	 */
	public void setModelViewMatrix(Matrix4 modelViewMatrix) {
		this.modelViewMatrix = modelViewMatrix.clone();
	}
	public Matrix4 getModelViewMatrix() {
		return modelViewMatrix;
	}

	/**
	 * A projection set here is overwritten by the readback in the next render.
	 */
	public void setProjectionMatrix(Matrix4 projectionMatrix) {
		this.projectionMatrix = projectionMatrix.clone();
	}
	public Matrix4 getProjectionMatrix() {
		return projectionMatrix;
	}

	public double getOrthographicScale () {
		return this.orthographicScale;
	}

	/**
	 * Takes effect at the next render. Zero or negative values are not checked.
	 */
	public void setOrthographicScale (double scale) {
		this.orthographicScale = scale;
	}

	public int getWidth () {
		return this.size().width();
	}

	public int getHeight () {
		return this.size().height();
	}

	/**
	 * The GL object belongs to the shared context and is valid for drawing only while that context
	 * is current, as it is during render.
	 */
	public GL getGL() {
		return this.gl;
	}
	
	public boolean hasKeyboardFocus () {
		return this.hasFocus();
	}
}
