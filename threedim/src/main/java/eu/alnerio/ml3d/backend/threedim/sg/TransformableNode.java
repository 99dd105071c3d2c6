package eu.alnerio.ml3d.backend.threedim.sg;

import eu.alnerio.math.AxisAlignedBoundingBox;
import eu.alnerio.math.Matrix3;
import eu.alnerio.math.Matrix4;
import eu.alnerio.math.Ray;
import eu.alnerio.math.Vector3D;

/**
 * A scene graph node with a place in space that can be moved, transformed and hit by a ray.
 */
public abstract class TransformableNode extends Node {

	/**
	 * Moves the node by the offset, as applyMatrix with a translation matrix.
	 */
	public void translate(Vector3D offset) {
		Matrix4 matrix = new Matrix4();
		matrix.setIdentity();
		// The offset fills the last column of the first three rows; with points as column vectors
		// (x, y, z, 1), offset (1, 2, 3) moves the origin to (1, 2, 3).
		matrix.X[0][3] = offset.X1;
		matrix.X[1][3] = offset.X2;
		matrix.X[2][3] = offset.X3;
		// A subclass only has to implement applyMatrix(Matrix4) for translate to work.
		applyMatrix(matrix);
	}

	/**
	 * Transforms the node relative to the origin.
	 */
	public abstract void applyMatrix(Matrix3 matrix);

	/**
	 * Transforms the node relative to the origin.
	 */
	public abstract void applyMatrix(Matrix4 matrix);

	public abstract AxisAlignedBoundingBox getBoundingBox();

	/**
	 * Gets the nearest point where the ray hits the node, or null if it misses.
	 */
	public abstract Vector3D getIntersectionPoint(Ray ray);
}
