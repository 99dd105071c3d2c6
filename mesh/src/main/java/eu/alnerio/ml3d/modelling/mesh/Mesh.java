package eu.alnerio.ml3d.modelling.mesh;

import eu.alnerio.framework.State;
import eu.alnerio.framework.helper.BooleanArrayBuffer;
import eu.alnerio.framework.helper.BooleanBuffer;
import eu.alnerio.framework.helper.ByteArrayBuffer;
import eu.alnerio.framework.helper.DoubleArrayBuffer;
import eu.alnerio.framework.helper.DoubleBuffer;
import eu.alnerio.framework.helper.IntArrayBuffer;
import eu.alnerio.framework.helper.IntBuffer;
import eu.alnerio.framework.helper.Vector3DArrayBuffer;
import eu.alnerio.framework.helper.Vector3DBuffer;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.math.AxisAlignedBoundingBox;
import eu.alnerio.math.Line2D;
import eu.alnerio.math.Plane;
import eu.alnerio.math.Vector2D;
import eu.alnerio.math.Vector3D;
import eu.alnerio.ml3d.backend.threedim.sg.GeometryNode;
import eu.alnerio.ml3d.backend.threedim.sg.Node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Mesh extends GeometryNode {

	/**
	 *
	 * This class represents a vertex of the mesh. In case the element is used, it is a copy of the
	 * data in the Mesh internal data-structure, not a reference data-structure.
	 *
	 */
	public static class Vertex implements Cloneable {

		public int vertexID;
		public Vector3D position;
		public int[] edgeIDs;

		public Object clone() {
			Vertex result = null;
			try {
				result = (Vertex) super.clone();
			}
			catch (CloneNotSupportedException e) {
			}
			// The position and edge list are copied so the clone does not share arrays with this
			// instance. The catch cannot fire because the class implements Cloneable.
			result.position = this.position.clone();
			if (this.edgeIDs != null) result.edgeIDs = this.edgeIDs.clone();
			else result.edgeIDs = null;
			return result;
		}
	}

	/**
	 *
	 * This class represents an edge of the mesh. In case the element is used, it is a copy of the
	 * data in the Mesh internal data-structure, not a reference data-structure.
	 *
	 */
	public static class Edge implements Cloneable {

		public int edgeID;
		public int[] vertexID;
		public int[] faceIDs;

		Edge() {
			vertexID = new int[2];
			faceIDs = null;
		}

		public Object clone() {
			Edge result = null;
			try {
				result = (Edge) super.clone();
			}
			catch (CloneNotSupportedException e) {
			}
			// A new array is created so the clone's endpoints are independent.
			result.vertexID = new int[2];
			result.vertexID[0] = this.vertexID[0];
			result.vertexID[1] = this.vertexID[1];
			if (this.faceIDs != null) result.faceIDs = this.faceIDs.clone();
			else result.faceIDs = null;
			return result;
		}
	}

	/**
	 *
	 * This class represents a face of the mesh. In case the element is used, it is a copy of the
	 * data in the Mesh internal data-structure, not a reference data-structure.
	 *
	 */
	public static class Face implements Cloneable {

		public int faceID;
		public int[] edgeIDs;
		public java.util.ArrayList<Integer> triangulated;

		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}

	/**
	 * Vertex, edge and face IDs are dense positions in these buffers. Removing one shifts every
	 * higher ID down by one.
	 */
	private Vector3DBuffer vertexPosition = new Vector3DBuffer();
	private IntArrayBuffer vertexEdges = new IntArrayBuffer();

	/**
	 * Two vertex IDs per edge, with edge e at positions 2e and 2e+1.
	 */
	private IntBuffer edgeVertices = new IntBuffer();
	private IntArrayBuffer edgeFaces = new IntArrayBuffer();

	/**
	 * One array of edge IDs per face, in loop order. A face has as many corners as edges.
	 */
	private IntArrayBuffer faceEdges = new IntArrayBuffer();

	private java.util.HashMap<String, DoubleArrayBuffer> uvMaps = new java.util.HashMap<String, DoubleArrayBuffer>();		// One DoubleArrayBuffer per map. Each index represents one element of the face edges, enumerated in the order of the face edge array. As data store the two texture coordinates are written

	public static final byte NORMAL_MODE_LOCKED = 0;
	public static final byte NORMAL_MODE_HARD = 1;
	public static final byte NORMAL_MODE_SMOOTH = 2;

	private ByteArrayBuffer normalMode;							// Storing the information how the normal is supposed to be created. 0 -> locked, 1 -> hard, 2 -> smoothed -> see constants NORMAL_MODE_*, One array per face with the same structure as the faceEdges array
	private Vector3DArrayBuffer normals = new Vector3DArrayBuffer();	// Normals per face per vertex, one array per face with the same structure as the faceEdges array

	private boolean autoNormalsUpdate;

	private java.util.HashMap<String, IntBuffer> vertexIntData;
	private java.util.HashMap<String, BooleanBuffer> vertexBooleanData;
	private java.util.HashMap<String, DoubleBuffer> vertexDoubleData;
	private java.util.HashMap<String, Vector3DBuffer> vertexVector3DData;

	private java.util.HashMap<String, IntBuffer> edgeIntData;
	private java.util.HashMap<String, BooleanBuffer> edgeBooleanData;
	private java.util.HashMap<String, DoubleBuffer> edgeDoubleData;
	private java.util.HashMap<String, Vector3DBuffer> edgeVector3DData;

	private java.util.HashMap<String, IntBuffer> faceIntData;
	private java.util.HashMap<String, BooleanBuffer> faceBooleanData;
	private java.util.HashMap<String, DoubleBuffer> faceDoubleData;
	private java.util.HashMap<String, Vector3DBuffer> faceVector3DData;

	private java.util.HashMap<String, IntArrayBuffer> faceVertexIntData;
	private java.util.HashMap<String, BooleanArrayBuffer> faceVertexBooleanData;
	private java.util.HashMap<String, DoubleArrayBuffer> faceVertexDoubleData;
	private java.util.HashMap<String, Vector3DArrayBuffer> faceVertexVector3DData;

	/**
	 * Returns the two axes other than the one where the normal is largest in magnitude, in
	 * ascending order. The face is most nearly perpendicular to that dominant axis, so dropping it
	 * gives the least distorted 2D projection. Example: normal (0.1, -0.9, 0.3) has its largest
	 * magnitude on axis 1 and yields {0, 2}. Ties go to the lower index because the comparisons
	 * are strict, so (1, 1, 0) yields {1, 2}.
	 */
	private int[] getMaxComponents(Vector3D in) {
		int[] max = new int[2];
		int preMax = 0;
		if (Math.abs(in.X2) > Math.abs(in.X1)) preMax = 1;
		if (preMax == 1) {
			if (Math.abs(in.X3) > Math.abs(in.X2)) preMax = 2;
		}
		else {
			if (Math.abs(in.X3) > Math.abs(in.X1)) preMax = 2;
		}
		max[0] = 0;
		max[1] = 1;
		if (max[0] == preMax) {
			max[0]++;
			max[1]++;
		}
		else if (max[1] == preMax) max[1]++;
		return max;
	}

	/**
	 * Projects the face corners onto the two axes chosen by getMaxComponents. X1 takes the first
	 * axis and X2 the second, the same mapping getIntersectionPoint uses for the hit point. The
	 * list needs at least three vertices for the plane.
	 */
	private Vector2D[] projectFace(ArrayList<Integer> vertexIDs) {
		// The normal of the face depends on the first three vertices only, which is sufficient if the polygon is planar.
		// Concave parts are not considered properly
		Plane normalPlane = new Plane();
		normalPlane.fromPoints(getVertexPosition(vertexIDs.get(0)), getVertexPosition(vertexIDs.get(1)), getVertexPosition(vertexIDs.get(2)));
		// Now: Select 2 axis for projection. The axis selected for projection is only used for the actual "Point in Polygon" test,
		// not for the calculation of the normal of the projected polygon. This is safe to do and saves some computations. All components
		// of the normal vector that are greater in magnitude than its big sisters are ignored
		int[] maxComp = getMaxComponents(normalPlane.normal);
		Vector2D[] pShape = new Vector2D[vertexIDs.size()];
		for (int i = 0; i < vertexIDs.size(); i++) {
			Vector3D nextVertex = getVertexPosition(vertexIDs.get(i));

			pShape[i] = new Vector2D();
			if (maxComp[0] == 0) pShape[i].X1 = nextVertex.X1;
			else if (maxComp[0] == 1) pShape[i].X1 = nextVertex.X2;
			else pShape[i].X1 = nextVertex.X3;
			if (maxComp[1] == 0) pShape[i].X2 = nextVertex.X1;
			else if (maxComp[1] == 1) pShape[i].X2 = nextVertex.X2;
			else pShape[i].X2 = nextVertex.X3;
		}
		return pShape;
	}

	/**
	 * Even-odd crossing test. A horizontal line through the point is intersected with every
	 * polygon edge, including the closing edge from the last vertex back to the first. Every
	 * crossing that lies at a smaller X1 than the point flips the result, so an odd count means
	 * inside.
	 */
	private boolean isInsideProjectedFace(Vector2D[] pShape, Vector2D intersection) {
		// Now perform the 2D Point in Polygon Test for the intersection point
		boolean inShape = false;
		for (int i = 0; i < pShape.length; i++) {
			// Edges lying wholly above or wholly below the test line cannot cross it.
			if (pShape[i].X2 < intersection.X2 && pShape[(i + 1) % pShape.length].X2 < intersection.X2) continue;
			if (pShape[i].X2 > intersection.X2 && pShape[(i + 1) % pShape.length].X2 > intersection.X2) continue;
			// Computes the X1 at which the edge crosses X2 = intersection.X2. Example: the edge
			// (0,0)-(2,4) and the point (3,1) give 0 + (1/4)*2 = 0.5, which is less than 3, so the
			// flag flips.
			if ((pShape[i].X1 + ((intersection.X2 - pShape[i].X2) / (pShape[(i + 1) % pShape.length].X2 - pShape[i].X2)) * (pShape[(i + 1) % pShape.length].X1 - pShape[i].X1)) < intersection.X1) inShape = !inShape;
		}
		return inShape;
	}

	public Mesh() {
		super();
		normalMode = new ByteArrayBuffer();
		autoNormalsUpdate = true;
	}

	private void transformFaceVertexNormal(int faceID, int fVi) {
		if (!autoNormalsUpdate) return;
		switch (normalMode.getArrayElement(faceID, fVi)) {
			case NORMAL_MODE_LOCKED:
				return;
			case NORMAL_MODE_HARD: {
				// TODO: Consider non-triangle faces here. This has to be updated if the tesselation algorithms work!
				ArrayList<Integer> vertexIDs = this.getVertexIDs(faceID);
				// Hard normal is the unit vector of (v1 - v0) x (v2 - v0). Its direction follows
				// the corner order from getVertexIDs, and only the first three corners are used.
				Vector3D result = this.getVertexPosition(vertexIDs.get(1)).sub(this.getVertexPosition(vertexIDs.get(0)))
						.crossMultiply(this.getVertexPosition(vertexIDs.get(2)).sub(getVertexPosition(vertexIDs.get(0)))).norm();
				this.normals.setArrayElement(faceID, fVi, result);
			}
			break;
			case NORMAL_MODE_SMOOTH: {
				int vertexID = this.getVertexIDs(faceID).get(fVi);

				ArrayList<Integer> adjacentFaces = new ArrayList<Integer>();

				int[] vertexEdges = this.getVertexEdges(vertexID);
				int numVertexEdges = vertexEdges.length;

				// Collects each distinct face at this vertex whose own corner at the vertex is
				// smooth. The face being updated is among them because its corner is smooth.
				for (int j = 0; j < numVertexEdges; j++) {
					int[] edgeFaces = this.getEdgeFaces(vertexEdges[j]);
					for (int facesID : edgeFaces) {
						if (!adjacentFaces.contains(facesID)) {
							if (this.normalMode.getArrayElement(facesID, this.getFaceVertexIndex(facesID, vertexID)) == NORMAL_MODE_SMOOTH) {
								adjacentFaces.add(facesID);
							}
						}
					}
				}
				// Average among them:
				Vector3D weightedNormal = new Vector3D(0, 0, 0);
				for (Integer adjacentFaceID : adjacentFaces) {
					ArrayList<Integer> face = this.getVertexIDs(this.getFace(adjacentFaceID));
					Vector3D currentWeight = this.getVertexPosition(face.get(1)).sub(this.getVertexPosition(face.get(0)))
							.crossMultiply(this.getVertexPosition(face.get(2)).sub(this.getVertexPosition(face.get(0)))).norm();
					Vector3D.add(weightedNormal, currentWeight);
				}
				// The mean of unit normals is not renormalised. Example: (0,0,1) and (1,0,0)
				// average to (0.5, 0, 0.5), whose length is about 0.707.
				Vector3D.multiply(weightedNormal, 1.0 / adjacentFaces.size());
				this.normals.setArrayElement(faceID, fVi, weightedNormal);
			}
			break;
		}
	}

	/**
	 * Recomputes every corner of every face touching the vertex, not only the corners at the
	 * vertex. Moving the vertex changes those faces' normals, which feed both hard corners and
	 * smooth neighbours.
	 */
	private void transformFaceVertexNormals(int vertexID) {
		if (!autoNormalsUpdate) return;

		ArrayList<Integer> adjacentFaces = new ArrayList<Integer>();

		int[] vertexEdges = this.getVertexEdges(vertexID);
		int numVertexEdges = vertexEdges.length;

		for (int j = 0; j < numVertexEdges; j++) {
			int[] edgeFaces = this.getEdgeFaces(vertexEdges[j]);
			for (int facesID : edgeFaces) {
				if (!adjacentFaces.contains(facesID)) {
					adjacentFaces.add(facesID);
				}
			}
		}

		for (int face : adjacentFaces) {
			for (int fVi = 0; fVi < this.getVertexIDs(this.getFace(face)).size(); fVi++) {
				this.transformFaceVertexNormal(face, fVi);
			}
		}
	}

	/**
	 * Full recompute in two passes. The first pass computes one unit normal per face, indexed by
	 * face ID. The second pass assigns corners from those normals, so no face normal is computed
	 * more than once.
	 */
	private void transformFaceVertexNormals() {
		if (!this.autoNormalsUpdate) return;

		int fVi;
		Vector3D result = new Vector3D();
		Vector3DBuffer faceNormals = new Vector3DBuffer();

		faceNormals.setReserve(this.faceEdges.getNumArrays());
		for (int faceID = 0; faceID < this.getNumFaces(); faceID++) {
			// TODO: Consider non-triangle faces here. This has to be updated if the tesselation algorithms work!
			ArrayList<Integer> vertexIDs = this.getVertexIDs(faceID);
			result = this.getVertexPosition(vertexIDs.get(1)).sub(this.getVertexPosition(vertexIDs.get(0)))
					.crossMultiply(this.getVertexPosition(vertexIDs.get(2)).sub(getVertexPosition(vertexIDs.get(0)))).norm();
			faceNormals.append(result);
		}
		for (int faceID = 0; faceID < this.getNumFaces(); faceID++) {
			ArrayList<Integer> vertexIDs = this.getVertexIDs(faceID);
			for (fVi = 0; fVi < vertexIDs.size(); fVi++) {
				switch (this.normalMode.getArrayElement(faceID, fVi)) {
					case NORMAL_MODE_SMOOTH: {
						int vertexID = vertexIDs.get(fVi);

						ArrayList<Integer> adjacentFaces = new ArrayList<Integer>();

						int[] vertexEdges = this.getVertexEdges(vertexID);
						int numVertexEdges = vertexEdges.length;

						for (int j = 0; j < numVertexEdges; j++) {
							int[] edgeFaces = this.getEdgeFaces(vertexEdges[j]);
							for (int facesID : edgeFaces) {
								if (!adjacentFaces.contains(facesID)) {
									if (this.normalMode.getArrayElement(facesID, this.getFaceVertexIndex(facesID, vertexID)) == NORMAL_MODE_SMOOTH) {
										adjacentFaces.add(facesID);
									}
								}
							}
						}

						// Average among them:
						result.X1 = 0;
						result.X2 = 0;
						result.X3 = 0;
						for (int j = 0; j < adjacentFaces.size(); j++) {
							Vector3D.add(result, faceNormals.getVector(adjacentFaces.get(j)));
						}
						Vector3D.multiply(result, 1.0 / adjacentFaces.size());
						this.normals.setArrayElement(faceID, fVi, result);
					}
					break;
					// A hard corner takes its face's normal unchanged.
					case NORMAL_MODE_HARD: {
						// TODO: Consider non-triangle faces here. This has to be updated if the tesselation algorithms work!
						this.normals.setArrayElement(faceID, fVi, faceNormals.getVector(faceID));
					}
					break;
					// Locked corners keep whatever was stored, whether set explicitly or loaded.
					case NORMAL_MODE_LOCKED:
						break;
				}
			}
		}
	}

	/**
	 * Move the Mesh by a given translation
	 *
	 * @param offset the translation in the 3 world-space directions
	 */
	public void translate(Vector3D offset) {
		// Vertex positions are stored flat, three doubles per vertex, so vertex i occupies 3i to
		// 3i+2. Writing through the raw array bypasses setVertexPosition, hence the full recompute
		// at the end.
		double[] position = this.vertexPosition.getRawData();
		for (int i = 0; i < this.vertexPosition.getLength(); i++) {
			position[3 * i + 0] += offset.X1;
			position[3 * i + 1] += offset.X2;
			position[3 * i + 2] += offset.X3;
		}
		// Recalculate the vertex normals for the new vertex positions:
		this.transformFaceVertexNormals();
	}

	/**
	 * Scale the Mesh by given factors in the 3 world-space directions
	 *
	 * @param staticPoint the point where the scaling is applied relative to
	 * @param factors the factors to scale the Mesh by
	 */
	public void scale(Vector3D staticPoint, Vector3D factors) {
		double[] position = this.vertexPosition.getRawData();
		for (int i = 0; i < this.vertexPosition.getLength(); i++) {
			// Each coordinate is scaled about staticPoint. Example: staticPoint.X1 = 1, factor 2
			// and x = 3 give (3 - 1)*2 + 1 = 5.
			position[3 * i + 0] = (position[3 * i + 0] - staticPoint.X1) * factors.X1 + staticPoint.X1;
			position[3 * i + 1] = (position[3 * i + 1] - staticPoint.X2) * factors.X2 + staticPoint.X2;
			position[3 * i + 2] = (position[3 * i + 2] - staticPoint.X3) * factors.X3 + staticPoint.X3;
		}
		// Recalculate the vertex normals for the new vertex positions:
		this.transformFaceVertexNormals();
	}

	/**
	 * Apply a transformation matrix on all vertices of the Mesh. The rotation will be applied relative to the origin position of the
	 * object (0/0/0).
	 *
	 * @param m the Matrix3 with the transformation to apply
	 */
	public void applyMatrix(eu.alnerio.math.Matrix3 m) {
		double[] position = this.vertexPosition.getRawData();
		// The coordinates are copied first because each row of the product needs all three
		// original values while the array is overwritten.
		Vector3D vertex = new Vector3D();
		for (int i = 0; i < this.vertexPosition.getLength(); i++) {
			vertex.X1 = position[3 * i + 0];
			vertex.X2 = position[3 * i + 1];
			vertex.X3 = position[3 * i + 2];

			position[3 * i + 0] = vertex.X1 * m.X[0][0] + vertex.X2 * m.X[0][1] + vertex.X3 * m.X[0][2];
			position[3 * i + 1] = vertex.X1 * m.X[1][0] + vertex.X2 * m.X[1][1] + vertex.X3 * m.X[1][2];
			position[3 * i + 2] = vertex.X1 * m.X[2][0] + vertex.X2 * m.X[2][1] + vertex.X3 * m.X[2][2];
		}
		// Recalculate the vertex normals for the new vertex positions:
		this.transformFaceVertexNormals();
	}

	/**
	 * Apply a transformation matrix on all vertices of the Mesh. The rotation will be applied relative to the origin position of the
	 * object (0/0/0).
	 *
	 * @param m the Matrix4 with the transformation to apply
	 */
	public void applyMatrix(eu.alnerio.math.Matrix4 m) {
		double[] position = this.vertexPosition.getRawData();
		double w;
		Vector3D vertex = new Vector3D();
		for (int i = 0; i < this.vertexPosition.getLength(); i++) {
			vertex.X1 = position[3 * i + 0];
			vertex.X2 = position[3 * i + 1];
			vertex.X3 = position[3 * i + 2];

			// Homogeneous divide: w comes from the fourth row and all three results are divided by
			// it. For an affine matrix with bottom row (0,0,0,1), w is 1.
			w = vertex.X1 * m.X[3][0] + vertex.X2 * m.X[3][1] + vertex.X3 * m.X[3][2] + m.X[3][3];
			position[3 * i + 0] = vertex.X1 * m.X[0][0] + vertex.X2 * m.X[0][1] + vertex.X3 * m.X[0][2] + m.X[0][3];
			position[3 * i + 0] /= w;
			position[3 * i + 1] = vertex.X1 * m.X[1][0] + vertex.X2 * m.X[1][1] + vertex.X3 * m.X[1][2] + m.X[1][3];
			position[3 * i + 1] /= w;
			position[3 * i + 2] = vertex.X1 * m.X[2][0] + vertex.X2 * m.X[2][1] + vertex.X3 * m.X[2][2] + m.X[2][3];
			position[3 * i + 2] /= w;
		}
		// Recalculate the vertex normals for the new vertex positions:
		this.transformFaceVertexNormals();
	}

	/**
	 * Return the AxisAlignedBoundingBox that includes the whole Mesh.
	 *
	 * @return a new AxisAlignedBoundingBox instance enclosing all vertices
	 */
	public AxisAlignedBoundingBox getBoundingBox() {
		double[] vertex = this.vertexPosition.getRawData();
		AxisAlignedBoundingBox bBox = new AxisAlignedBoundingBox();
		bBox.min.X1 = vertex[0];
		bBox.min.X2 = vertex[1];
		bBox.min.X3 = vertex[2];
		// max is a separate copy so that updating one corner does not move the other.
		bBox.max = bBox.min.clone();
		for (int i = 1; i < this.vertexPosition.getLength(); i++) {
			if (vertex[3 * i + 0] < bBox.min.X1) bBox.min.X1 = vertex[3 * i + 0];
			if (vertex[3 * i + 1] < bBox.min.X2) bBox.min.X2 = vertex[3 * i + 1];
			if (vertex[3 * i + 2] < bBox.min.X3) bBox.min.X3 = vertex[3 * i + 2];
			if (vertex[3 * i + 0] > bBox.max.X1) bBox.max.X1 = vertex[3 * i + 0];
			if (vertex[3 * i + 1] > bBox.max.X2) bBox.max.X2 = vertex[3 * i + 1];
			if (vertex[3 * i + 2] > bBox.max.X3) bBox.max.X3 = vertex[3 * i + 2];
		}
		return bBox;
	}

	public Vector3D getIntersectionPoint(Mesh.Face f, eu.alnerio.math.Ray ray) {
		// 1. Calculate the face plane if possible:
		ArrayList<Integer> vertexIDs = this.getVertexIDs(f);
		Plane fp = new Plane();
		fp.fromPoints(this.getVertexPosition(vertexIDs.get(0)), this.getVertexPosition(vertexIDs.get(1)), this.getVertexPosition(vertexIDs.get(2)));
		// 2. Calculate the intersection with the face plane, if it exists:
		Vector3D planeIntersection = fp.getIntersectionPoint(ray);
		if (planeIntersection == null) return null;
		// 3. => 3D intersection point      4. Perform "Point in Polygon" test:
		// Now: Select 2 axis for projection. The axis selected for projection is only used for the actual "Point in Polygon" test,
		// not for the calculation of the normal of the projected polygon. This is safe to do and saves some computations. All components
		// of the normal vector that are greater in magnitude than its big sisters are ignored
		int[] maxComp = getMaxComponents(fp.normal);
		Vector2D intersection = new Vector2D();
		// Uses the same axis mapping as projectFace (first axis to X1, second to X2) so the point
		// and the polygon share one 2D frame.
		if (maxComp[1] == 0) intersection.X2 = planeIntersection.X1;
		else if (maxComp[1] == 1) intersection.X2 = planeIntersection.X2;
		else intersection.X2 = planeIntersection.X3;
		if (maxComp[0] == 0) intersection.X1 = planeIntersection.X1;
		else if (maxComp[0] == 1) intersection.X1 = planeIntersection.X2;
		else intersection.X1 = planeIntersection.X3;
		// project the face to 2D using the previously isolated 2 axis
		Vector2D[] pShape = this.projectFace(vertexIDs);
		// Now perform the 2D Point in Polygon Test for the intersection point
		if (this.isInsideProjectedFace(pShape, intersection)) return planeIntersection;
		return null;
	}

	/**
	 * Return the intersection point between the given Ray and the complete Mesh. If there are multiple faces that the Ray intersects
	 * with, the closest point to the ray.start is returned.
	 *
	 * @param ray the Ray the test the Mesh against
	 * @return the Vector3D instance with the coordinates of the intersection point or NULL, if it doesn't exist
	 */
	public Vector3D getIntersectionPoint(eu.alnerio.math.Ray ray) {
		// The first face hit seeds the closest point. A later hit replaces it only when its distance
		// from ray.start is strictly smaller, so ties keep the lower face ID.
		Vector3D closest = null;
		double closestDist = 0;
		for (int i = 0; i < this.getNumFaces(); i++) {
			if (closest == null) {
				closest = this.getIntersectionPoint(this.getFace(i), ray);
				if (closest != null) {
					closestDist = closest.sub(ray.start).abs();
				}
			}
			else {
				Vector3D temp = this.getIntersectionPoint(this.getFace(i), ray);
				if (temp != null) {
					double dist = temp.sub(ray.start).abs();
					if (closestDist > dist) {
						closest = temp;
						closestDist = closest.sub(ray.start).abs();
					}
				}
			}
		}
		return closest;
	}

	public Node clone() {
		State.getInstance().logger().finer("enter clone()");
		Mesh clone = null;
		clone = (Mesh) super.clone();
		// Each buffer is cloned so edits to the copy do not reach this mesh.
		clone.vertexPosition = this.vertexPosition.clone();
		clone.vertexEdges = this.vertexEdges.clone();
		clone.edgeVertices = this.edgeVertices.clone();
		clone.edgeFaces = this.edgeFaces.clone();
		clone.faceEdges = this.faceEdges.clone();
		clone.normals = this.normals.clone();
		clone.normalMode = this.normalMode.clone();
		// A new map is built with cloned buffers, because sharing the map would share every UV
		// buffer.
		clone.uvMaps = new java.util.HashMap<String, DoubleArrayBuffer>();
		for (String uvMapName : this.uvMaps.keySet()) clone.uvMaps.put(uvMapName, this.uvMaps.get(uvMapName).clone());
		State.getInstance().logger().finer("leave clone()");
		return clone;
	}

	@Override
	public String getType() {
		return "Mesh";
	}

	/**
	 * Request the number of vertices that are part of the Mesh
	 *
	 * @return the number of vertices
	 */
	public int getNumVertices() {
		return this.vertexPosition.getLength();
	}

	/**
	 * Return a Vertex instance describing the requested vertex.
	 *
	 * @param vertexID the ID of the Vertex to be returned
	 * @return the Vertex instance representing the vertex
	 */
	public Vertex getVertex(int vertexID) {
		Vertex temp = new Vertex();
		temp.vertexID = vertexID;
		temp.position = this.vertexPosition.getVector(vertexID);
		temp.edgeIDs = this.vertexEdges.getArray(vertexID);
		return temp;
	}

	public Vector3D getVertexPosition(int vertexID) {
		return this.vertexPosition.getVector(vertexID);
	}

	public int[] getVertexEdges(int vertexID) {
		return this.vertexEdges.getArray(vertexID);
	}

	public Vector3DBuffer getVertexBuffer() {
		return this.vertexPosition;
	}

	/**
	 * Set the position for the given vertex
	 *
	 * @param vertexID the ID of the vertex to set the position for
	 * @param position the new position
	 */
	public void setVertexPosition(int vertexID, Vector3D position) {
		// Only the faces around this vertex are recomputed.
		this.vertexPosition.setVector(vertexID, position);
		this.transformFaceVertexNormals(vertexID);
	}

	/**
	 * Add a vertex to the Mesh
	 *
	 * @param position the position of the vertex
	 * @return the ID of the new vertex
	 */
	public int addVertex(Vector3D position) {
		this.vertexPosition.append(position);
		int arr[] = {};
		this.vertexEdges.append(arr);
		// IDs are dense, so the new vertex gets the last position.
		return this.vertexPosition.getLength() - 1;
	}

	/**
	 * Add a vertex to the Mesh
	 *
	 * @param x the x coordinate
	 * @param y the y coordinate
	 * @param z the z coordinate
	 * @return the ID of the new vertex
	 */
	public int addVertex(double x, double y, double z) {
		return this.addVertex(new Vector3D(x, y, z));
	}

	/**
	 * Remove a vertex from the Mesh. All Edges and Faces at the vertex are removed as well.
	 *
	 * @param vertexID the ID of the vertex to remove
	 * @throws Exception the Exception that is thrown if the requested operation is not possible with the given Mesh
	 */
	public void removeVertex(int vertexID) throws Exception {

		if (vertexID < 0 || vertexID >= this.vertexPosition.getLength()) {
			throw new Exception(L10N.translate("requested vertex does not exist"));
		}
		else {

			// Removing all attached edges:
			int[] vertexEdges = this.vertexEdges.getArray(vertexID);
			// The sort makes the descending loop below remove the highest edge ID first.
			Arrays.sort(vertexEdges);

			// Remove the attached edges starting with the last, so the edgeIDs still match up when removing from this list:
			for (int i = vertexEdges.length - 1; i >= 0; i--) {
				this.removeEdge(vertexEdges[i]);
			}

			// Remove the vertexEdges from the Mesh:
			this.vertexEdges.remove(vertexID);

			// Remove the vertex position:
			this.vertexPosition.remove(vertexID);

			// Update the edge array:
			int[] edgeVertices = this.edgeVertices.getRawData();
			// Vertex IDs above the removed one shift down by one. No edge still names vertexID
			// itself, because all of its edges were removed above.
			for (int i = 0; i < this.edgeVertices.getLength(); i++) {
				if (edgeVertices[i] > vertexID) edgeVertices[i] -= 1;
			}
		}
	}

	/**
	 * Return the IDs of all faces that are adjacent to a given vertex.
	 *
	 * @param vertexID the ID for which to search for connected faces for
	 * @return the IDs of all faces connected a given vertex
	 * @throws Exception the Exception that is thrown if the requested operation is not possible with the given Mesh
	 */
	public ArrayList<Integer> getAdjacentFaces(int vertexID) throws Exception {
		ArrayList<Integer> result = new ArrayList<Integer>();
		if (vertexID < 0 || vertexID >= this.vertexPosition.getLength()) {
			throw new IllegalArgumentException(L10N.translate("there is no vertex with the given ID in the mesh"));
		}
		int[] edges = this.getVertexEdges(vertexID);
		if (edges == null) return result;
		for (int edgeID : edges) {
			Edge edge = this.getEdge(edgeID);
			if (edge.faceIDs == null) continue;
			for (int faceID : edge.faceIDs) {
				if (!result.contains(faceID)) result.add(faceID);
			}
		}
		return result;
	}

	/**
	 * Add an edge to the Mesh
	 *
	 * @param vertexID1 start vertex for the edge
	 * @param vertexID2 end vertex for the edge
	 * @return the ID of the new edge
	 * @throws IllegalArgumentException the Exception that is thrown if the Mesh already contains the desired edge, or one of the
	 * specified vertices would be invalid by adding this edge
	 */
	public int addEdge(int vertexID1, int vertexID2) throws IllegalArgumentException {
		if (vertexID1 < 0 || vertexID1 >= this.vertexPosition.getLength() || vertexID2 < 0 || vertexID2 >= this.vertexPosition.getLength()) {
			throw new IllegalArgumentException(L10N.translate("at least one of the given vertices does not exist"));
		}
		if (this.findEdge(vertexID1, vertexID2) >= 0) {
			throw new IllegalArgumentException(L10N.translate("cannot add an edge that already exists in the mesh"));
		}

		// Each edge occupies two consecutive ints, so the position append returns for the first
		// vertex, divided by 2, is the new edge ID. Example: with 3 edges stored there are 6 ints,
		// the append lands at position 6, and the new ID is 3.
		int edgeID = this.edgeVertices.append(vertexID1) / 2;
		this.edgeVertices.append(vertexID2);

		int[] arr = {};
		this.edgeFaces.append(arr);

		// Create / Increase the int arrays storing references to the edge for both vertices:
		this.vertexEdges.resize(vertexID1, this.vertexEdges.getArrayLength(vertexID1) + 1);
		this.vertexEdges.resize(vertexID2, this.vertexEdges.getArrayLength(vertexID2) + 1);

		// Adding the edge to the arrays:
		this.vertexEdges.setArrayElement(vertexID1, this.vertexEdges.getArrayLength(vertexID1) - 1, edgeID);
		this.vertexEdges.setArrayElement(vertexID2, this.vertexEdges.getArrayLength(vertexID2) - 1, edgeID);

		return edgeID;
	}

	/**
	 * Find an edge, given the IDs of two vertices.
	 *
	 * @param vertexID1 start vertex of the edge
	 * @param vertexID2 second vertex of the edge
	 * @return the ID of the Edge with the specified vertices or -1, if the Edge could not be found
	 */
	public int findEdge(int vertexID1, int vertexID2) {
		// Only vertexID1's edge list is scanned, and a match on either endpoint counts. Edges are
		// therefore undirected: (a, b) and (b, a) find the same edge.
		int[] vertexEdges = this.getVertexEdges(vertexID1);
		if (vertexEdges != null) {
			int[] vertexIDs = new int[2];
			for (int currentEdgeID : vertexEdges) {
				this.getEdgeVertices(currentEdgeID, vertexIDs);
				if (vertexIDs[0] == vertexID2 || vertexIDs[1] == vertexID2) {
					return currentEdgeID;
				}
			}
		}
		return -1;
	}

	/**
	 * Find an Edge, given the IDs of two vertices. If the edge doesn't exist, create it in the Mesh. The returned ID in both cases is
	 * the one of the existing or newly created edge.
	 *
	 * @param vertexID1 start vertex of the edge
	 * @param vertexID2 second vertex of the edge
	 * @return the ID of the Edge with the specified vertices
	 */
	public int findOrCreateEdge(int vertexID1, int vertexID2) {
		int result;
		// addEdge may still throw IllegalArgumentException for vertex IDs it rejects.
		if ((result = this.findEdge(vertexID1, vertexID2)) >= 0) return result;
		else return this.addEdge(vertexID1, vertexID2);
	}

	// If skipFacesUpdate is set, only the faces and the edge references of the vertices are removed, the edge itself stays in the buffers.
	private void removeEdge(int edgeID, boolean skipFacesUpdate) throws IllegalArgumentException {
		Edge edge = this.getEdge(edgeID);
		if (edge == null) {
			throw new IllegalArgumentException(L10N.translate("requested edge does not exist"));
		}
		else {
			// Removing the faces:
			if (edge.faceIDs != null) {
				int[] edgeFaces = edge.faceIDs.clone();
				Arrays.sort(edgeFaces);
				// Faces are removed from the highest ID down, because removeFace renumbers every
				// face ID above the removed one. Ascending order would leave the remaining IDs in
				// this array stale.
				for (int i = edgeFaces.length - 1; i >= 0; i--) {
					this.removeFace(edgeFaces[i]);
				}
			}
			// Removing the edge references from the vertices:
			for (int vertexRefLoop = 0; vertexRefLoop < 2; vertexRefLoop++) {
				int[] oldVertexEdges = this.vertexEdges.getArray(edge.vertexID[vertexRefLoop]);
				// This relies on edgeID occurring exactly once in each endpoint's list, so the new
				// list is one entry shorter.
				int[] newVertexEdges = new int[oldVertexEdges.length - 1];
				int newVertexEdgesCount = 0;
				for (int i = 0; i < oldVertexEdges.length; i++) {
					if (oldVertexEdges[i] != edgeID) {
						newVertexEdges[newVertexEdgesCount] = oldVertexEdges[i];
						newVertexEdgesCount++;
					}
				}
				this.vertexEdges.setArray(edge.vertexID[vertexRefLoop], newVertexEdges);
			}
			if (!skipFacesUpdate) {
				this.edgeFaces.remove(edgeID);
				// The odd slot is removed first so that removing it does not shift the even slot
				// of the same edge.
				this.edgeVertices.remove((edgeID * 2) + 1);
				this.edgeVertices.remove(edgeID * 2);
				// Update the edge references of all vertices:
				int[][] vertexEdgeData = this.vertexEdges.getRawData();
				for (int i = 0; i < this.vertexEdges.getNumArrays(); i++) {
					for (int j = 0; j < vertexEdgeData[i].length; j++) {
						if (vertexEdgeData[i][j] > edgeID) vertexEdgeData[i][j] -= 1;
					}
				}
				// Update the edge references of all faces:
				int[][] faceEdgeData = this.faceEdges.getRawData();
				for (int i = 0; i < this.faceEdges.getNumArrays(); i++) {
					for (int j = 0; j < faceEdgeData[i].length; j++) {
						if (faceEdgeData[i][j] > edgeID) faceEdgeData[i][j] -= 1;
					}
				}
			}
		}
	}

	/**
	 * Remove an Edge from the Mesh
	 *
	 * @param edgeID the edge to remove
	 * @throws IllegalArgumentException if the edge to remove doesn't exist
	 */
	public void removeEdge(int edgeID) throws IllegalArgumentException {
		this.removeEdge(edgeID, false);
	}

	/**
	 * Request the number of Edges that are part of the Mesh
	 *
	 * @return the number of Edges
	 */
	public int getNumEdges() {
		// Two ints are stored per edge.
		return this.edgeVertices.getLength() / 2;
	}

	/**
	 * Get an Edge instance for a given edge ID.
	 *
	 * @param edgeID the Edge to return
	 * @return the Edge instance that represents the desired edge, or NULL if there is no Edge with the given ID
	 */
	public Edge getEdge(int edgeID) {
		// Validity is checked against edgeFaces, which holds one array per edge.
		if (edgeID < 0 || edgeID >= this.edgeFaces.getNumArrays()) return null;
		Edge edge = new Edge();
		edge.edgeID = edgeID;
		edge.vertexID = new int[2];
		edge.vertexID[0] = this.edgeVertices.getElement(edgeID * 2);
		edge.vertexID[1] = this.edgeVertices.getElement((edgeID * 2) + 1);
		edge.faceIDs = this.edgeFaces.getArray(edgeID);
		return edge;
	}

	/**
	 * Return the Vertices connected by an Edge, given the edge ID.
	 *
	 * @param edgeID the ID of the edge to return the vertices for
	 * @return an integer array with the vertex IDs
	 */
	public int[] getEdgeVertices(int edgeID) {
		int[] result = new int[2];
		result[0] = this.edgeVertices.getElement(edgeID * 2);
		result[1] = this.edgeVertices.getElement((edgeID * 2) + 1);
		return result;
	}

	/**
	 * Return the Vertices connected by an Edge, given the edge ID. The vertex IDs for the connected vertices are stored in a given
	 * integer array of size 2.
	 *
	 * @param edgeID the ID of the edge to return the vertices for
	 * @throws ArrayIndexOutOfBoundsException if the given array has less than 2 elements
	 */
	public void getEdgeVertices(int edgeID, int[] result) {
		result[0] = this.edgeVertices.getElement(edgeID * 2);
		result[1] = this.edgeVertices.getElement((edgeID * 2) + 1);
	}

	/**
	 * Return the reference to the internal data-structure storing the vertex IDs for both sides of each edge of the Mesh.
	 *
	 * @return a reference to the internal data-structure storing the vertex IDs for both sides of each edge of the Mesh
	 */
	public IntBuffer getEdgeVerticesBuffer() {
		return this.edgeVertices;
	}

	/**
	 * Return the IDs of the faces that are adjacent to an edge, given the edge ID.
	 *
	 * @param edgeID the ID of the edge to return the faces for
	 * @return an integer array with the face IDs
	 */
	public int[] getEdgeFaces(int edgeID) {
		return this.edgeFaces.getArray(edgeID);
	}

	/**
	 * A valid loop has at least 3 edges, all existing. Each edge must share one endpoint with the
	 * previous edge and its other endpoint with the next, wrapping from the last edge back to the
	 * first. Example: (A,B), (B,C), (C,A).
	 */
	private void checkFaceEdgeLoop(ArrayList<Integer> edgeIDs) throws Exception {
		if (edgeIDs.size() < 3) throw new Exception("cannot generate a face from less than 3 edges");
		for (int i = 0; i < edgeIDs.size(); i++) {
			if ((edgeIDs.get(i) < 0) || (edgeIDs.get(i) >= this.edgeFaces.getNumArrays())) throw new Exception(L10N.translate("at least one of the given edge IDs is not valid"));
		}
		Edge currentEdge, previousEdge, nextEdge;
		Iterator<Integer> iter = edgeIDs.iterator();
		Integer edgeID;
		int iterPos = 0;
		while (iter.hasNext()) {
			edgeID = iter.next();
			currentEdge = this.getEdge(edgeID);
			if (iterPos == 0) {
				previousEdge = this.getEdge(edgeIDs.get(edgeIDs.size() - 1));
				nextEdge = this.getEdge(edgeIDs.get(1));
			}
			else if (iterPos == edgeIDs.size() - 1) {
				previousEdge = this.getEdge(edgeIDs.get(edgeIDs.size() - 2));
				nextEdge = this.getEdge(edgeIDs.get(0));
			}
			else {
				previousEdge = this.getEdge(edgeIDs.get(iterPos - 1));
				nextEdge = this.getEdge(edgeIDs.get(iterPos + 1));
			}
			boolean connected = false;
			if (currentEdge.vertexID[0] == previousEdge.vertexID[0] || currentEdge.vertexID[0] == previousEdge.vertexID[1]) {
				if (currentEdge.vertexID[1] == nextEdge.vertexID[0] || currentEdge.vertexID[1] == nextEdge.vertexID[1]) connected = true;
			}
			else if (currentEdge.vertexID[1] == previousEdge.vertexID[0] || currentEdge.vertexID[1] == previousEdge.vertexID[1]) {
				if (currentEdge.vertexID[0] == nextEdge.vertexID[0] || currentEdge.vertexID[0] == nextEdge.vertexID[1]) connected = true;
			}
			if (!connected) throw new Exception(L10N.translate("the list of given edges does not form a loop"));
			iterPos++;
		}
	}

	/**
	 * Add a Face to the Mesh
	 *
	 * @param edgeIDs the list of edges that are connecting the vertices, note that the edges have to form a loop
	 * @param check if the given list of edges has to be checked if it _really_ forms a loop - or this check can be skipped
	 * @return the ID of the newly inserted face
	 * @throws Exception the Exception that is thrown if the operation is not possible with the provided input parameters
	 */
	public int addFace(ArrayList<Integer> edgeIDs, boolean check) throws Exception {
		// With check false the edge list is stored as given. Later walks such as getVertexIDs then
		// assume it already forms a loop.
		if (check) this.checkFaceEdgeLoop(edgeIDs);
		// Insert the face to the internal data list:
		int[] array = new int[edgeIDs.size()];
		for (int i = 0; i < edgeIDs.size(); i++) {
			array[i] = edgeIDs.get(i);
		}
		int newFaceID = this.faceEdges.append(array);
		// Update the face reference of the edges:
		for (int i = 0; i < edgeIDs.size(); i++) {
			// The face is registered on every edge before normals are computed, because the normal
			// update reaches faces through vertex, edge and face links.
			int oldLength = this.edgeFaces.getArrayLength(edgeIDs.get(i));
			this.edgeFaces.resize(edgeIDs.get(i), oldLength + 1);
			this.edgeFaces.setArrayElement(edgeIDs.get(i), oldLength, newFaceID);
		}

		// Now expand the UV values of all UV maps:
		double[] newUVValues = new double[2 * edgeIDs.size()];
		for (String key : this.uvMaps.keySet()) {
			this.uvMaps.get(key).append(newUVValues);
		}
		// Also add entries for the "Normal Mode" for each vertex and for every actual normal as "void" vector:
		byte[] newValue = new byte[edgeIDs.size()];
		// Initially all normals are created "smooth":
		for (int i = 0; i < edgeIDs.size(); i++) {
			newValue[i] = NORMAL_MODE_SMOOTH;
		}
		this.normalMode.append(newValue);
		Vector3D[] newInit = new Vector3D[edgeIDs.size()];
		for (int i = 0; i < edgeIDs.size(); i++) {
			newInit[i] = new Vector3D(0, 0, 0);
		}
		this.normals.append(newInit);
		// normalMode and normals must already hold this face's arrays here, because the recompute
		// reads the mode of every corner around each vertex.
		for (Integer vertexID : this.getVertexIDs(this.getFace(newFaceID))) {
			this.transformFaceVertexNormals(vertexID);
		}
		return newFaceID;
	}

	/**
	 * Add a Face to the Mesh
	 *
	 * @param edgeIDs the list of edges that are connecting the vertices, note that the edges have to form a loop
	 * @return the ID of the newly inserted face
	 * @throws Exception the Exception that is thrown if the operation is not possible with the provided input parameters
	 */
	public int addFace(ArrayList<Integer> edgeIDs) throws Exception {
		return this.addFace(edgeIDs, true);
	}

	/**
	 * Request the number of Faces that are part of the Mesh
	 *
	 * @return the number of Faces
	 */
	public int getNumFaces() {
		return this.faceEdges.getNumArrays();
	}

	/**
	 * Get a Face instance for a given face ID.
	 *
	 * @param faceID the Face to return
	 * @return the Face instance that represents the desired face, or NULL if there is no Face with the given ID
	 */
	public Face getFace(int faceID) {
		if (faceID < 0 || faceID >= this.faceEdges.getNumArrays()) return null;
		Face f = new Face();
		f.faceID = faceID;
		f.edgeIDs = this.faceEdges.getArray(faceID);
		return f;
	}

	/**
	 * Return the Edges connected to a Face, given the face ID.
	 *
	 * @param faceID the ID of the face to return the vertices for
	 * @return an integer array with the edge IDs
	 */
	public int[] getFaceEdges(int faceID) {
		return this.faceEdges.getArray(faceID);
	}

	public byte getFaceVertexNormalMode(int faceID, int fVi) {
		return this.normalMode.getArrayElement(faceID, fVi);
	}

	public void setFaceVertexNormalMode(int faceID, int fVi, byte mode) {
		this.normalMode.setArrayElement(faceID, fVi, mode);
		// Any mode changes which neighbours average together, so every face around the vertex is
		// recomputed; a locked corner keeps its stored normal.
		this.transformFaceVertexNormals(this.getVertexIDs(faceID).get(fVi));
	}

	public Vector3D getFaceVertexNormal(int faceID, int fVi) {
		return this.normals.getArrayElement(faceID, fVi);
	}

	public void setFaceVertexNormal(int faceID, int fVi, Vector3D normal) {
		// Only locked corners accept explicit normals, since any other mode is overwritten by the
		// next recompute.
		if (this.normalMode.getArrayElement(faceID, fVi) != NORMAL_MODE_LOCKED) {
			throw new java.lang.IllegalStateException(L10N.translate("vertex normals that are in modes other than locked cannot be set to specific values"));
		}
		this.normals.setArrayElement(faceID, fVi, normal);
	}

	/**
	 * Return the index of a vertex in a face a specified face. The index of the first vertex of the provided Face instance is zero.
	 *
	 * @param faceID the ID of the face
	 * @param vertexID the ID of the vertex to look for
	 * @return the index of the vertex in the face
	 * @throws IllegalArgumentException if there is no such vertex in the face
	 */
	public int getFaceVertexIndex(int faceID, int vertexID) {

		int edgeID;
		// Repeats the walk of getVertexIDs and returns the position at which that walk emits
		// vertexID. The result is a corner index into the per-face arrays of normals, normal modes
		// and UV coordinates, so both methods must keep the same order.
		int[] currentEdgeVertexIDs = this.getEdgeVertices(this.faceEdges.getArrayElement(faceID, 0));
		int[] nextEdgeVertexIDs = this.getEdgeVertices(this.faceEdges.getArrayElement(faceID, 1));

		if (nextEdgeVertexIDs[0] == currentEdgeVertexIDs[0] || nextEdgeVertexIDs[1] == currentEdgeVertexIDs[0]) {
			if (currentEdgeVertexIDs[1] == vertexID) return 0;
			else if (currentEdgeVertexIDs[0] == vertexID) return 1;
		}
		else {
			if (currentEdgeVertexIDs[0] == vertexID) return 0;
			else if (currentEdgeVertexIDs[1] == vertexID) return 1;
		}
		int index = 2;
		int lastVertexID1;
		int lastVertexID2;
		for (int i = 1; i < this.faceEdges.getArrayLength(faceID) - 1; i++) {
			edgeID = this.faceEdges.getArrayElement(faceID, i);
			lastVertexID1 = currentEdgeVertexIDs[0];
			lastVertexID2 = currentEdgeVertexIDs[1];
			this.getEdgeVertices(edgeID, currentEdgeVertexIDs);
			if (currentEdgeVertexIDs[0] == lastVertexID1 || currentEdgeVertexIDs[0] == lastVertexID2) {
				if (currentEdgeVertexIDs[1] == vertexID) return index;
			}
			else {
				if (currentEdgeVertexIDs[0] == vertexID) return index;
			}
			index++;
		}
		throw new IllegalArgumentException(L10N.translate("the given vertex is not part of the given face"));
	}

	/**
	 * Return a list of the surrounding Vertex IDs of an Face, given that the face is represented as polygon
	 *
	 * @param face the Face to extract the Vertex IDs of
	 * @return for each Vertex of the Face, an integer with the ID.
	 */
	public ArrayList<Integer> getVertexIDs(Face face) {
		ArrayList<Integer> result = new ArrayList<Integer>();
		// Fill the list with the IDs of the surrounding vertices. The first two vertices are defined by edge #0, ordered so that
		// the second one is the vertex shared with edge #1.
		// Notice that consecutive edges include each other vertex, so if the orientation is defined for the edge, the orientation
		// of all consecutive edges is implicitly given
		int[] currentEdgeVertexIDs = this.getEdgeVertices(face.edgeIDs[0]);
		int[] nextEdgeVertexIDs = this.getEdgeVertices(face.edgeIDs[1]);
		if (nextEdgeVertexIDs[0] == currentEdgeVertexIDs[0] || nextEdgeVertexIDs[1] == currentEdgeVertexIDs[0]) {
			result.add(currentEdgeVertexIDs[1]);
			result.add(currentEdgeVertexIDs[0]);
		}
		else {
			result.add(currentEdgeVertexIDs[0]);
			result.add(currentEdgeVertexIDs[1]);
		}
		// For each following edge, add the vertex that is not shared with the previous edge:
		int lastVertexID1;
		int lastVertexID2;
		// The last edge is skipped because its far vertex is the first vertex already listed, so a
		// face with n edges yields n vertex IDs. Example: the edges (A,B), (C,B), (C,D), (D,A)
		// yield A, B, C, D.
		for (int i = 1; i < face.edgeIDs.length - 1; i++) {
			int nextEdgeID = face.edgeIDs[i];
			// The previous edge's vertices are saved before getEdgeVertices overwrites the shared
			// array.
			lastVertexID1 = currentEdgeVertexIDs[0];
			lastVertexID2 = currentEdgeVertexIDs[1];
			this.getEdgeVertices(nextEdgeID, currentEdgeVertexIDs);
			if (currentEdgeVertexIDs[0] == lastVertexID1 || currentEdgeVertexIDs[0] == lastVertexID2) {
				result.add(currentEdgeVertexIDs[1]);
			}
			else {
				result.add(currentEdgeVertexIDs[0]);
			}
		}
		return result;
	}

	/**
	 * Return a list of the surrounding Vertex IDs of an Face, given that the face is represented as polygon
	 *
	 * @param faceID the Face to extract the Vertex IDs of
	 * @return for each Vertex of the Face, an integer with the ID.
	 */
	public ArrayList<Integer> getVertexIDs(int faceID) {
		ArrayList<Integer> result = new ArrayList<Integer>();
		// Fill the list with the IDs of the surrounding vertices. The first two vertices are defined by edge #0, ordered so that
		// the second one is the vertex shared with edge #1.
		// Notice that consecutive edges include each other vertex, so if the orientation is defined for the edge, the orientation
		// of all consecutive edges is implicitly given
		int[] currentEdgeVertexIDs = this.getEdgeVertices(this.faceEdges.getArrayElement(faceID, 0));
		int[] nextEdgeVertexIDs = this.getEdgeVertices(this.faceEdges.getArrayElement(faceID, 1));
		if (nextEdgeVertexIDs[0] == currentEdgeVertexIDs[0] || nextEdgeVertexIDs[1] == currentEdgeVertexIDs[0]) {
			result.add(currentEdgeVertexIDs[1]);
			result.add(currentEdgeVertexIDs[0]);
		}
		else {
			result.add(currentEdgeVertexIDs[0]);
			result.add(currentEdgeVertexIDs[1]);
		}
		// For each following edge, add the vertex that is not shared with the previous edge:
		int lastVertexID1;
		int lastVertexID2;
		// Must give the same order as getVertexIDs(Face), because corner indices of normals,
		// normal modes and UV data depend on it.
		for (int i = 1; i < this.faceEdges.getArrayLength(faceID) - 1; i++) {
			int nextEdgeID = this.faceEdges.getArrayElement(faceID, i);
			lastVertexID1 = currentEdgeVertexIDs[0];
			lastVertexID2 = currentEdgeVertexIDs[1];
			this.getEdgeVertices(nextEdgeID, currentEdgeVertexIDs);
			if (currentEdgeVertexIDs[0] == lastVertexID1 || currentEdgeVertexIDs[0] == lastVertexID2) {
				result.add(currentEdgeVertexIDs[1]);
			}
			else {
				result.add(currentEdgeVertexIDs[0]);
			}
		}
		return result;
	}

	/**
	 * Candidate i is an ear when the segment between its two neighbours crosses no polygon edge,
	 * except edges touching those neighbours, and the segment's midpoint lies inside the polygon.
	 * Falls back to index 0 when no candidate qualifies.
	 */
	private int findEar(ArrayList<Vector2D> pShape) {
		boolean isEar;
		Vector2D[] pShapeCpy = pShape.toArray(new Vector2D[pShape.size()]);
		for (int i = 0; i < pShape.size(); i++) {
			Vector2D earP1, earP2;
			if (i - 1 < 0) earP1 = pShape.get(pShape.size() + i - 1);
			else earP1 = pShape.get(i - 1);
			earP2 = pShape.get((i + 1) % pShape.size());

			Line2D tempLine = new Line2D(earP1, earP2);
			isEar = true;
			for (int j = 0; j < pShape.size(); j++) {
				// Vertices are compared by reference, so every Vector2D in the list must be a
				// distinct instance.
				if (pShape.get(j) == earP1 || pShape.get(j) == earP2) continue;
				if (pShape.get((j + 1) % pShape.size()) == earP1 || pShape.get((j + 1) % pShape.size()) == earP2) continue;
				Line2D tempLine2 = new Line2D(pShape.get(j), pShape.get((j + 1) % pShape.size()));
				if (tempLine.getIntersectionPoint(tempLine2) != null) {
					isEar = false;
					break;
				}
			}
			if (isEar) isEar = this.isInsideProjectedFace(pShapeCpy, earP1.add(earP2).multiply(0.5));
			if (isEar) return i;
		}
		return 0;
	}

	/**
	 * Clips one ear per call and recurses until three vertices remain. pShape and vertexIDs must
	 * stay index-parallel and both lose the ear's entry. A polygon of n vertices yields n - 2
	 * triangles, so a pentagon gives 9 IDs.
	 */
	private void splitEar(ArrayList<Vector2D> pShape, ArrayList<Integer> vertexIDs, ArrayList<Integer> result) {
		if (pShape.size() == 3) {
			for (int i = 0; i < 3; i++) {
				result.add(vertexIDs.get(i));
			}
			return;
		}
		int earIndex = this.findEar(pShape);
		int lastEarIndex = earIndex - 1;
		if (lastEarIndex < 0) lastEarIndex = pShape.size() - 1;
		int nextEarIndex = (earIndex + 1) % pShape.size();
		result.add(vertexIDs.get(lastEarIndex));
		result.add(vertexIDs.get(earIndex));
		result.add(vertexIDs.get(nextEarIndex));
		// This shrinks the caller's lists. triangulated passes a fresh list from getVertexIDs.
		pShape.remove(earIndex);
		vertexIDs.remove(earIndex);
		this.splitEar(pShape, vertexIDs, result);
	}

	/**
	 * Return a list of Vertex IDs for each triangle of a (potential) polygon of a given Face
	 *
	 * @param f the Face to tesselate
	 * @return for each triangle, 3 vertex IDs
	 */
	public ArrayList<Integer> triangulated(Face f) {
		// Returns the list already carried by the Face when there is one.
		if (f.triangulated != null) return f.triangulated;
		ArrayList<Integer> result = new ArrayList<Integer>();
		// Get the vertex IDs of the face:
		ArrayList<Integer> vertexIDs = this.getVertexIDs(f);
		// Project the face points to 2D for the following construction steps. An internal structure is not supported
		Vector2D[] pShape = this.projectFace(vertexIDs);
		// The face is split into triangles by recursively clipping ears from the projected polygon.
		ArrayList<Vector2D> pShapeList = new ArrayList<Vector2D>();
		for (int i = 0; i < pShape.length; i++) {
			pShapeList.add(pShape[i]);
		}
		splitEar(pShapeList, vertexIDs, result);
		return result;
	}

	/**
	 * Remove a face from the Mesh
	 *
	 * @param faceID the face to remove
	 * @throws IllegalArgumentException throws an Exception if the given face is outside of the interval of valid faces
	 */
	public void removeFace(int faceID) throws IllegalArgumentException {
		// Check for the validity of faceID:
		if (faceID < 0 || faceID >= this.faceEdges.getNumArrays()) {
			throw new IllegalArgumentException(L10N.translate("given face ID is invalid"));
		}
		// Get edges list of the face:
		int[] faceEdges = this.faceEdges.getArray(faceID);
		for (int i = 0; i < faceEdges.length; i++) {
			// Iterate over face references belonging to a certain edge of the face, search for the current faceID and eliminate it from the list:
			int numFaceIDs = this.edgeFaces.getArrayLength(faceEdges[i]);
			int newFaceIDCount = 0;
			for (int j = 0; j < numFaceIDs; j++) {
				int currentFaceID = this.edgeFaces.getArrayElement(faceEdges[i], j);
				if (currentFaceID != faceID) {
					this.edgeFaces.setArrayElement(faceEdges[i], newFaceIDCount, currentFaceID);
					newFaceIDCount++;
				}
			}
			this.edgeFaces.resize(faceEdges[i], numFaceIDs - 1);
		}
		// Remove the face from the Mesh:
		this.faceEdges.remove(faceID);
		// Update the face index of all edges:
		int[][] edgeFaceData = this.edgeFaces.getRawData();
		// Face IDs are dense positions, so every reference above the removed ID drops by one.
		for (int i = 0; i < this.edgeFaces.getNumArrays(); i++) {
			for (int j = 0; j < edgeFaceData[i].length; j++) {
				if (edgeFaceData[i][j] > faceID) edgeFaceData[i][j] -= 1;
			}
		}
		// Removing the UV map from all maps:
		for (String uvMapName : this.uvMaps.keySet()) {
			this.uvMaps.get(uvMapName).remove(faceID);
		}
		// Removing the normal mode information:
		this.normalMode.remove(faceID);
		// Removing the vertex normal vectors:
		this.normals.remove(faceID);
	}

	/**
	 * Add a UV (texuture) map to this Mesh with a defined name
	 *
	 * @param name the name of the map to be unique
	 */
	public void addUVMap(String name) {
		if (this.uvMaps.get(name) != null) {
			throw new IllegalArgumentException(L10N.translate("a UV map with the given name already exists"));
		}
		DoubleArrayBuffer newUVMap = new DoubleArrayBuffer();
		double[] nullBuffer = {};
		// Fill any existing faces with zeroed UV coordinates
		for (int i = 0; i < this.faceEdges.getNumArrays(); i++) {
			newUVMap.append(nullBuffer);
			newUVMap.resize(i, 2 * this.faceEdges.getArrayLength(i));
		}
		this.uvMaps.put(name, newUVMap);
	}

	/**
	 * Remove the UV (texture) map with the specified name
	 *
	 * @param name the name of the map to delete
	 * @throws IllegalArgumentException if the map name doesn't exist
	 */
	public void removeUVMap(String name) {
		if (this.uvMaps.get(name) == null) {
			throw new IllegalArgumentException(L10N.translate("there is no UV map with the given name"));
		}
		this.uvMaps.remove(name);
	}

	/**
	 * Returns a list of the names of the UV-maps attached to the Mesh
	 *
	 * @return a list of the names of the UV-maps attached to the Mesh
	 */
	public ArrayList<String> getUVMaps() {
		ArrayList<String> result = new ArrayList<String>();
		for (String uvMapName : this.uvMaps.keySet()) {
			result.add(uvMapName);
		}
		return result;
	}

	/**
	 * Set the UV map coordinate values for a vertex of the face
	 *
	 * @param name the name of the UV map to set values for
	 * @param faceID the ID of the face to set values for
	 * @param faceVertexIndex the index of the face vertex to set values for
	 * @param u the U coordinate of the texture
	 * @param v the V coordinate of the texture
	 * @throws IllegalArgumentException if the specified UV map doesn't exist
	 */
	public void setUVCoordinates(String name, int faceID, int faceVertexIndex, double u, double v) {
		if (this.uvMaps.get(name) == null) {
			throw new IllegalArgumentException(L10N.translate("there is no UV map with the given name"));
		}
		// Example: on a triangle, corner 2 stores u at index 4 and v at index 5 of the face's
		// array.
		this.uvMaps.get(name).setArrayElement(faceID, 2 * faceVertexIndex, u);
		this.uvMaps.get(name).setArrayElement(faceID, 2 * faceVertexIndex + 1, v);
	}

	/**
	 * Get the U and V coordinate values for a vertex of the face
	 *
	 * @param name the name of the UV map to get values for
	 * @param faceID the ID of the face
	 * @param faceVertexIndex the index of the face vertex
	 * @return a double array of size 2 with the texture coordinates per index 0 = U, 1 = V
	 * @throws IllegalArgumentException if the specified UV map doesn't exist
	 */
	public double[] getUVCoordinates(String name, int faceID, int faceVertexIndex) {
		if (this.uvMaps.get(name) == null) {
			throw new IllegalArgumentException(L10N.translate("there is no UV map with the given name"));
		}
		double[] result = new double[2];
		result[0] = this.uvMaps.get(name).getArrayElement(faceID, 2 * faceVertexIndex);
		result[1] = this.uvMaps.get(name).getArrayElement(faceID, 2 * faceVertexIndex + 1);
		return result;
	}

	/**
	 * Set a reserve for all internal data-structures to reduce overhead. This should be called before mass-adding vertices, edges or
	 * faces, as the main performance bottleneck in adding more data to the Mesh are allocations of new arrays
	 *
	 * @param numVertices the total number of vertices to add
	 * @param numEdges the total number of edges to add
	 * @param numFaces the total number of faces to add
	 * @param avgNumEdgesPerFace the average number of edges per face, you can set the max edges per face here to be safe
	 */
	public void setReserves(int numVertices, int numEdges, int numFaces, int avgNumEdgesPerFace) {
		this.vertexPosition.setReserve(numVertices);
		// Every edge is referenced from both of its vertices, hence twice the edge count.
		this.vertexEdges.setReserve(numVertices, 2 * numEdges);
		this.edgeVertices.setReserve(2 * numEdges);
		this.edgeFaces.setReserve(numEdges, avgNumEdgesPerFace);
		this.faceEdges.setReserve(numFaces, avgNumEdgesPerFace);
		for (String uvName : this.uvMaps.keySet()) {
			this.uvMaps.get(uvName).setReserve(numFaces, 2 * avgNumEdgesPerFace);
		}
	}

	public void setAutoNormalsUpdate(boolean state) {
		// Re-enabling triggers one full recompute, so edits made while updates were off get
		// correct normals at once.
		if (this.autoNormalsUpdate == state) return;
		this.autoNormalsUpdate = state;
		if (state) this.transformFaceVertexNormals();
	}

	public boolean getAutoNormalsUpdate() {
		return this.autoNormalsUpdate;
	}

	/**
	 * Reset the reserves of all internal data-structures to zero
	 */
	public void resetReserves() {
		this.setReserves(0, 0, 0, 0);
	}

	/**
	 * isValidAppendixName
	 *
	 * Checks, if the given appendix name represents a valid Mesh element
	 *
	 * @param name the appendix name, e.g. vertices[1] or edges[5]
	 * @return a boolean if the appendix is valid in this specific node instance
	 */
	public boolean isValidAppendixName(String name) {
		// Names have the form prefix[N]. Example: "edges[12]" parses substring(6, 8) = "12", and
		// "vertices[3]" parses substring(9, 10) = "3". UV names have the form uv[name], read up to
		// the first ']'.
		if (name.startsWith("faces")) {
			int faceID = Integer.parseInt(name.substring(6, name.length() - 1));
			if (this.getFace(faceID) != null) return true;
		}
		else if (name.startsWith("edges")) {
			int edgeID = Integer.parseInt(name.substring(6, name.length() - 1));
			if (this.getEdge(edgeID) != null) return true;
		}
		else if (name.startsWith("vertices")) {
			int vertexID = Integer.parseInt(name.substring(9, name.length() - 1));
			if (vertexID >= 0 && vertexID < this.vertexPosition.getLength()) return true;
		}
		else if (name.startsWith("uv")) {
			String uvMapName = name.substring(3, name.indexOf(']'));
			if (this.uvMaps.get(uvMapName) != null) return true;
		}
		return false;
	}

	/**
	 * getFromAppendix
	 *
	 * Returns a (possibly clones) Object instance of the data pointed to by the given appendix name, if the appendix is valid. As this
	 * method is only supposed to return relatively short data-structures, the caller is allowed to make a clone of it anyway to
	 * support copies if desired. In scenarios where more than one element is requested, the data should be copied directly from the
	 * Buffer
	 *
	 * @param name the appendix name, e.g. vertices[0] or edges[1]
	 * @return an instance of the resulting data-structure or NULL, if the appendix is invalid
	 */
	@Override
	public Object getFromAppendix(String name) {
		// UV names are not handled here and yield null.
		if (name.startsWith("faces")) {
			int faceID = Integer.parseInt(name.substring(6, name.length() - 1));
			return this.getFace(faceID);
		}
		else if (name.startsWith("edges")) {
			int edgeID = Integer.parseInt(name.substring(6, name.length() - 1));
			return this.getEdge(edgeID);
		}
		else if (name.startsWith("vertices")) {
			int vertexID = Integer.parseInt(name.substring(9, name.length() - 1));
			return this.getVertex(vertexID);
		}
		return null;
	}

	@Override
	protected void loadXMLData(Element e) throws Exception {
		NodeList elements = e.getElementsByTagName("vertex");
		Element currentE;
		Vector3D vertexPos = new Vector3D();
		int vertexID;
		int edgeID;
		int len = elements.getLength();
		int arr[] = {};
		int[] temp;
		for (int i = 0; i < len; i++) {
			currentE = (Element) elements.item(i);
			vertexID = Integer.parseInt(currentE.getAttribute("id"));
			// Vertices must appear in ID order starting at 0, since IDs are array positions.
			if (i != vertexID) throw new Exception(L10N.translate("unsorted vertex elements in mesh data"));
			vertexPos.X1 = Double.parseDouble(currentE.getAttribute("x"));
			vertexPos.X2 = Double.parseDouble(currentE.getAttribute("y"));
			vertexPos.X3 = Double.parseDouble(currentE.getAttribute("z"));
			this.vertexPosition.append(vertexPos);
			this.vertexEdges.append(arr);
		}

		elements = e.getElementsByTagName("edge");
		len = elements.getLength();
		int[] vertexIDs = new int[2];
		int[] currentEFaces;
		String strIDs;
		for (int i = 0; i < len; i++) {
			currentE = (Element) elements.item(i);
			edgeID = Integer.parseInt(currentE.getAttribute("id"));
			// Load the two vertices of the edge:
			vertexIDs[0] = Integer.parseInt(currentE.getAttribute("vertex1"));
			vertexIDs[1] = Integer.parseInt(currentE.getAttribute("vertex2"));
			this.edgeVertices.append(vertexIDs[0]);
			this.edgeVertices.append(vertexIDs[1]);
			// Create the references for both vertices (using resize on the vertexEdges property):
			for (int vertexRefLoop = 0; vertexRefLoop < 2; vertexRefLoop++) {
				this.vertexEdges.resize(vertexIDs[vertexRefLoop], this.vertexEdges.getArrayLength(vertexIDs[vertexRefLoop]) + 1);
				this.vertexEdges.setArrayElement(vertexIDs[vertexRefLoop], this.vertexEdges.getArrayLength(vertexIDs[vertexRefLoop]) - 1, edgeID);
			}
			// Load the face references from the edge element:
			strIDs = currentE.getAttribute("faceIDs");
			// An empty faceIDs attribute means an edge with no faces, matching what saveXMLData
			// writes.
			if (strIDs.equals("")) {
				currentEFaces = new int[0];
			}
			else {
				String[] parts = strIDs.split(";");
				currentEFaces = new int[parts.length];
				for (int i2 = 0; i2 < currentEFaces.length; i2++) {
					currentEFaces[i2] = Integer.parseInt(parts[i2]);
				}
			}
			// The append position must equal the declared ID. The edge is already referenced from
			// its vertices under that ID before this check.
			if (this.edgeFaces.append(currentEFaces) != edgeID) throw new Exception(L10N.translate("unsorted edge elements in mesh data"));
		}

		elements = e.getElementsByTagName("face");
		len = elements.getLength();
		int faceID;
		for (int i = 0; i < len; i++) {
			currentE = (Element) elements.item(i);
			faceID = Integer.parseInt(currentE.getAttribute("id"));
			strIDs = currentE.getAttribute("edgeIDs");
			if (strIDs.equals("")) throw new Exception(L10N.translate("invalid face with no edges found in mesh data"));
			String[] parts = strIDs.split(";");
			temp = new int[parts.length];
			for (int i2 = 0; i2 < temp.length; i2++) {
				temp[i2] = Integer.parseInt(parts[i2]);
			}
			// Faces must likewise appear in ID order.
			if (this.faceEdges.append(temp) != faceID) throw new Exception(L10N.translate("unsorted face elements in mesh data"));
		}

		// Transform all faces (of which the face-edges markup was loaded before) and fill the normals with void vectors:
		for (int i = 0; i < this.getNumFaces(); i++) {
			// Normals and modes get one entry per edge of each face, matching the corner count.
			Vector3D[] newInit = new Vector3D[this.faceEdges.getArrayLength(i)];
			for (int i2 = 0; i2 < newInit.length; i2++) {
				newInit[i2] = new Vector3D(0, 0, 0);
			}
			this.normals.append(newInit);
			// Initialize the normal mode of all vertices of the face as smooth:
			byte[] newModes = new byte[this.faceEdges.getArrayLength(i)];
			for (int i2 = 0; i2 < newModes.length; i2++) {
				newModes[i2] = Mesh.NORMAL_MODE_SMOOTH;
			}
			this.normalMode.append(newModes);
		}

		elements = e.getElementsByTagName("normal");
		len = elements.getLength();
		// When normal entries are present they replace both the default mode and the vector per
		// corner. Otherwise all normals are computed from the geometry.
		if (len > 0) {
			// load face normal information:
			int vertexIndex;
			for (int i = 0; i < len; i++) {
				currentE = (Element) elements.item(i);
				faceID = Integer.parseInt(currentE.getAttribute("faceID"));
				vertexIndex = Integer.parseInt(currentE.getAttribute("vertexIndex"));
				byte normalMode = Byte.parseByte(currentE.getAttribute("mode"));
				Vector3D normal = new Vector3D();
				normal.X1 = Double.parseDouble(currentE.getAttribute("x"));
				normal.X2 = Double.parseDouble(currentE.getAttribute("y"));
				normal.X3 = Double.parseDouble(currentE.getAttribute("z"));
				this.normalMode.setArrayElement(faceID, vertexIndex, normalMode);
				this.normals.setArrayElement(faceID, vertexIndex, normal);
			}
		}
		else {
			// Calculate normals on well-defined entities:
			this.transformFaceVertexNormals();
		}

		elements = e.getElementsByTagName("uvmap");
		len = elements.getLength();
		// UV maps are read after the faces because addUVMap sizes each map from the loaded face
		// edge lists.
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				currentE = (Element) elements.item(i);
				// Load the UV maps, search for all UV-entries:
				String name = currentE.getAttribute("name");
				if (name.equals("")) throw new Exception(L10N.translate("found an UV map with no name"));
				// Add an empty buffer to the correct place in the list of UV maps:
				this.addUVMap(name);
				// Fill the buffer with data:
				NodeList nodes = currentE.getElementsByTagName("uv");
				int numNodes = nodes.getLength();
				for (int i2 = 0; i2 < numNodes; i2++) {
					Element uvE = (Element) nodes.item(i2);
					this.setUVCoordinates(name, Integer.parseInt(uvE.getAttribute("faceID")), Integer.parseInt(uvE.getAttribute("vertexIndex")), Double.parseDouble(uvE.getAttribute("u")), Double.parseDouble(uvE.getAttribute("v")));
				}
			}
		}
	}

	@Override
	protected void saveXMLData(org.w3c.dom.Document doc, Element e) {
		Element currentE;
		double[] vertexData = this.vertexPosition.getRawData();
		int vertexID;
		int edgeID;
		for (int i = 0; i < this.vertexPosition.getLength(); i++) {
			currentE = doc.createElement("vertex");
			vertexID = i;
			currentE.setAttribute("id", Integer.toString(vertexID));
			currentE.setAttribute("x", Double.toString(vertexData[3 * i]));
			currentE.setAttribute("y", Double.toString(vertexData[3 * i + 1]));
			currentE.setAttribute("z", Double.toString(vertexData[3 * i + 2]));
			e.appendChild(currentE);
		}
		for (int i = 0; i < this.edgeFaces.getNumArrays(); i++) {
			currentE = doc.createElement("edge");
			edgeID = i;
			currentE.setAttribute("id", Integer.toString(edgeID));
			currentE.setAttribute("vertex1", Integer.toString(this.edgeVertices.getElement(edgeID * 2)));
			currentE.setAttribute("vertex2", Integer.toString(this.edgeVertices.getElement(edgeID * 2 + 1)));
			String faceIDs;
			// Face IDs are joined with ';' and no trailing separator. An empty string stands for
			// no faces.
			if (this.edgeFaces.getArrayLength(i) == 0) {
				faceIDs = "";
			}
			else {
				int[] facesRef = this.edgeFaces.getArray(i);
				faceIDs = Integer.toString(facesRef[0]);
				for (int i2 = 1; i2 < facesRef.length; i2++) {
					faceIDs += ";" + Integer.toString(facesRef[i2]);
				}
			}
			currentE.setAttribute("faceIDs", faceIDs);
			e.appendChild(currentE);
		}
		int faceID;
		for (int i = 0; i < this.faceEdges.getNumArrays(); i++) {
			currentE = doc.createElement("face");
			faceID = i;
			currentE.setAttribute("id", Integer.toString(faceID));
			int[] edgeRef = this.faceEdges.getArray(i);
			// A stored face always has at least one edge, because the loader rejects faces with an
			// empty edge list.
			String edgeIDs = Integer.toString(edgeRef[0]);
			for (int i2 = 1; i2 < edgeRef.length; i2++) {
				edgeIDs += ";" + Integer.toString(edgeRef[i2]);
			}
			currentE.setAttribute("edgeIDs", edgeIDs);
			e.appendChild(currentE);
		}
		for (int i = 0; i < this.getNumFaces(); i++) {
			// Corner indices follow the getVertexIDs order, and the mode is written as its numeric
			// value.
			for (int fV = 0; fV < this.faceEdges.getArrayLength(i); fV++) {
				currentE = doc.createElement("normal");
				currentE.setAttribute("faceID", Integer.toString(i));
				currentE.setAttribute("vertexIndex", Integer.toString(fV));
				currentE.setAttribute("mode", Integer.toString(this.normalMode.getArrayElement(i, fV)));
				currentE.setAttribute("x", Double.toString(this.normals.getArrayElement(i, fV).X1));
				currentE.setAttribute("y", Double.toString(this.normals.getArrayElement(i, fV).X2));
				currentE.setAttribute("z", Double.toString(this.normals.getArrayElement(i, fV).X3));
				e.appendChild(currentE);
			}
		}

		for (String uvMapName : this.uvMaps.keySet()) {
			currentE = doc.createElement("uvmap");
			currentE.setAttribute("name", uvMapName);
			DoubleArrayBuffer uvData = this.uvMaps.get(uvMapName);
			for (int i = 0; i < this.getNumFaces(); i++) {
				for (int fV = 0; fV < this.faceEdges.getArrayLength(i); fV++) {
					Element uvE = doc.createElement("uv");
					uvE.setAttribute("faceID", Integer.toString(i));
					uvE.setAttribute("vertexIndex", Integer.toString(fV));
					uvE.setAttribute("u", Double.toString(uvData.getArrayElement(i, 2 * fV)));
					uvE.setAttribute("v", Double.toString(uvData.getArrayElement(i, 2 * fV + 1)));
					currentE.appendChild(uvE);
				}
			}
			e.appendChild(currentE);
		}
	}
}
