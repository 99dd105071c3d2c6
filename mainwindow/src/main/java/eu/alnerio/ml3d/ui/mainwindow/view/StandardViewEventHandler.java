package eu.alnerio.ml3d.ui.mainwindow.view;

import com.trolltech.qt.core.Qt;

import eu.alnerio.math.Matrix4;
import eu.alnerio.math.Quaternion;
import eu.alnerio.math.Vector3D;

/**
 * Moves the camera of the viewport: dragging with the left button turns the scene about its origin
 * (unless the viewport's camera orientation is locked), dragging with another button moves it
 * sideways, and the wheel zooms.
 */
public class StandardViewEventHandler extends ViewEventHandler {
	private boolean leftDown;
	private boolean otherDown;

	@Override
	public void mouseButtonDown(Qt.MouseButton button) throws Exception {
		// Any button other than the left one sets the same flag, so releasing one of two held
		// non-left buttons clears it.
		if (button == Qt.MouseButton.LeftButton)
			leftDown = true;
		else
			otherDown = true;
	}

	@Override
	public void mouseButtonUp(Qt.MouseButton button) throws Exception {
		if (button == Qt.MouseButton.LeftButton)
			leftDown = false;
		else
			otherDown = false;
	}

	/**
	 * A drag across the whole viewport turns the scene by half a turn, or moves it by the view's
	 * width (the distance to the origin stands for the width in perspective).
	 */
	@Override
	public void mouseMove(int lastX, int lastY, int x, int y) throws Exception {
		Viewport viewport = getViewport();
		Matrix4 camera = viewport.getModelViewMatrix();
		// Movement is taken as a fraction of the viewport. For example, 80 pixels across an
		// 800-pixel view gives dx 0.1.
		double dx = (double) (x - lastX) / viewport.getWidth();
		double dy = (double) (y - lastY) / viewport.getHeight();
		if (leftDown && !viewport.isCameraOrientationLocked()) {
			// Turns about the eye's y axis, then its x axis, around the eye-space point of the
			// world origin: the translation is taken out, the rotation applied, and it is put back.
			Vector3D origin = camera.getTranslation();
			Quaternion q = new Quaternion();
			// dx 0.1 turns the scene by 0.1 pi, which is 18 degrees.
			q.fromAxisAngle(new Vector3D(0, 1, 0), dx * Math.PI);
			Matrix4 rotation = q.toRotationMatrix4();
			q.fromAxisAngle(new Vector3D(1, 0, 0), dy * Math.PI);
			// The x-axis turn is multiplied on after the y-axis turn.
			rotation = q.toRotationMatrix4().multiply(rotation);
			camera.X[0][3] = camera.X[1][3] = camera.X[2][3] = 0;
			camera = rotation.multiply(camera);
			camera.X[0][3] = origin.X1;
			camera.X[1][3] = origin.X2;
			camera.X[2][3] = origin.X3;
			viewport.setModelViewMatrix(camera);
		} else if (leftDown || otherDown) {
			// The orthographic width is twice the scale, so with scale 3 a full-width drag moves
			// the scene by 6 units.
			double width = viewport.getProjectionType() == Viewport.ProjectionType.Perspective
					? camera.getTranslation().abs() : 2 * viewport.getOrthographicScale();
			camera.X[0][3] += dx * width;
			// Screen y grows downward, so it is subtracted. Panning edits the matrix the getter
			// returns, which is the viewport's own.
			camera.X[1][3] -= dy * width;
		}
	}

	/**
	 * Each 15 degrees (a notch) forward brings the scene a tenth closer.
	 */
	@Override
	public void mouseWheelMove(double degrees) throws Exception {
		Viewport viewport = getViewport();
		// One notch forward (15 degrees) gives 0.9. One notch back gives about 1.11, which undoes
		// it.
		double factor = Math.pow(0.9, degrees / 15);
		if (viewport.getProjectionType() == Viewport.ProjectionType.Orthographic)
			viewport.setOrthographicScale(viewport.getOrthographicScale() * factor);
		else {
			Matrix4 camera = viewport.getModelViewMatrix();
			// Scaling only the translation moves the eye along its line to the origin and leaves
			// the orientation unchanged.
			for (int r = 0; r < 3; r++)
				camera.X[r][3] *= factor;
		}
	}
}
