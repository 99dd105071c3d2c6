/*
 * Tests Mesh on two small fixtures made from vertex lists and vertex loops: a unit quad and a fold
 * of two triangles that share one edge. It checks that faces are closed loops of undirected edges,
 * that removal cascades and renumbers what is left, and that bad indices throw and leave the mesh
 * unchanged. It also covers normal modes, UV maps, triangulation, picking, bounds and transforms,
 * which run on a clone.
 */
package eu.alnerio.ml3d.modelling.mesh;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.alnerio.math.AxisAlignedBoundingBox;
import eu.alnerio.math.Matrix3;
import eu.alnerio.math.Ray;
import eu.alnerio.math.Vector3D;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The mesh's topology, normals, UV maps, triangulation, picking and transforms, with
 * the bookkeeping on removal and the errors for bad indices.
 */
class MeshTest {

	/** Adds the vertices, then one face per list of vertex IDs, its edges made as needed. */
	static Mesh mesh(double[][] vertices, int[]... faces) throws Exception {
		Mesh mesh = new Mesh();
		for (double[] v : vertices)
			mesh.addVertex(v[0], v[1], v[2]);
		for (int[] face : faces) {
			ArrayList<Integer> edges = new ArrayList<Integer>();
			// The modulo closes the loop back to the first vertex, and findOrCreateEdge reuses an
			// edge an earlier face made, which is how the fold's faces come to share one.
			for (int i = 0; i < face.length; i++)
				edges.add(mesh.findOrCreateEdge(face[i], face[(i + 1) % face.length]));
			mesh.addFace(edges);
		}
		return mesh;
	}

	static Mesh quad() throws Exception {
		return mesh(new double[][] { { 0, 0, 0 }, { 1, 0, 0 }, { 1, 1, 0 }, { 0, 1, 0 } }, new int[] { 0, 1, 2, 3 });
	}

	/** Two triangles on the edge 0-2 (edge 2): face 0 in the xy plane, face 1 in the yz plane. */
	static Mesh fold() throws Exception {
		// Edges are numbered in order of creation: 0 (0,1), 1 (1,2), 2 (2,0); face 1 reuses 2 and
		// adds 3 (0,3) and 4 (3,2).
		return mesh(new double[][] { { 0, 0, 0 }, { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } }, new int[] { 0, 1, 2 }, new int[] { 2, 0, 3 });
	}

	static void assertVector(double x, double y, double z, Vector3D v) {
		assertArrayEquals(new double[] { x, y, z }, new double[] { v.X1, v.X2, v.X3 }, 1e-9);
	}

	@Test
	void aFaceIsALoopOfEdges() throws Exception {
		Mesh mesh = quad();
		assertEquals(1, mesh.getNumFaces());
		assertEquals(List.of(0, 1, 2, 3), mesh.getVertexIDs(0));
		// Edge 0 joins vertices 0 and 1 and is found with its ends swapped.
		assertEquals(0, mesh.findEdge(1, 0));
		assertEquals(List.of(0), mesh.getAdjacentFaces(2));
		assertThrows(IllegalArgumentException.class, () -> mesh.addEdge(1, 0));
		// Edge 0 (0-1) and edge 2 (2-3) share no vertex, so that order is not a loop; a face of
		// two edges is refused too.
		assertThrows(Exception.class, () -> mesh.addFace(new ArrayList<Integer>(List.of(0, 2, 1))));
		assertThrows(Exception.class, () -> mesh.addFace(new ArrayList<Integer>(List.of(0, 1))));
	}

	@Test
	void removingAnElementRemovesWhatRestsOnItAndRenumbersTheRest() throws Exception {
		Mesh mesh = fold();
		// The surviving face is renumbered 0, which leaves edge 0 with no face and edge 2 with
		// only that one.
		mesh.removeFace(0);
		assertEquals(1, mesh.getNumFaces());
		assertArrayEquals(new int[] {}, mesh.getEdgeFaces(0));
		assertArrayEquals(new int[] { 0 }, mesh.getEdgeFaces(2));
		// Vertex 0 takes edges 0, 2 and 3 with it, and the face that uses them; vertices 1..3
		// become 0..2 and edges 1 and 4 become 0 and 1, so old edge 4 (3,2) reads (2,1).
		mesh.removeVertex(0);
		assertEquals(3, mesh.getNumVertices());
		assertEquals(0, mesh.getNumFaces());
		assertEquals(2, mesh.getNumEdges());
		assertArrayEquals(new int[] { 2, 1 }, mesh.getEdgeVertices(1));
		assertArrayEquals(new int[] { 0, 1 }, mesh.getVertexEdges(1));
	}

	@Test
	void badIndicesAreRefusedAndChangeNothing() throws Exception {
		Mesh mesh = quad();
		assertThrows(IllegalArgumentException.class, () -> mesh.removeFace(1));
		assertThrows(IllegalArgumentException.class, () -> mesh.addEdge(0, 4));
		assertThrows(IllegalArgumentException.class, () -> mesh.getAdjacentFaces(4));
		assertThrows(IllegalArgumentException.class, () -> mesh.removeEdge(4));
		assertThrows(Exception.class, () -> mesh.removeVertex(4));
		assertEquals(1, mesh.getNumFaces());
		assertEquals(4, mesh.getNumEdges());
		// Vertex 0 still lies on edge 0 and on the closing edge 3.
		assertArrayEquals(new int[] { 0, 3 }, mesh.getVertexEdges(0));
	}

	@Test
	void normalsAreSmoothHardOrLocked() throws Exception {
		Mesh mesh = fold();
		// Corner 0 of face 0 is vertex 0, and its smooth normal is the mean of the face normals
		// (0,0,1) and (-1,0,0), not scaled to unit length.
		assertVector(-0.5, 0, 0.5, mesh.getFaceVertexNormal(0, 0));
		mesh.setFaceVertexNormalMode(0, 0, Mesh.NORMAL_MODE_HARD);
		assertVector(0, 0, 1, mesh.getFaceVertexNormal(0, 0));
		assertVector(-1, 0, 0, mesh.getFaceVertexNormal(1, 1));
		// A normal can only be set on a corner that is locked.
		assertThrows(IllegalStateException.class, () -> mesh.setFaceVertexNormal(0, 1, new Vector3D(0, 1, 0)));
		mesh.setFaceVertexNormalMode(0, 1, Mesh.NORMAL_MODE_LOCKED);
		mesh.setFaceVertexNormal(0, 1, new Vector3D(0, 1, 0));
		// Moving vertex 1 would tilt face 0, but the locked corner keeps the normal it was given.
		mesh.setVertexPosition(1, new Vector3D(2, 0, 0));
		assertVector(0, 1, 0, mesh.getFaceVertexNormal(0, 1));
	}

	@Test
	void uvMapsHoldTwoCoordinatesPerFaceCorner() throws Exception {
		Mesh mesh = quad();
		mesh.addUVMap("UVMap");
		// Corner 2 of face 0 gets (u, v) = (0.25, 0.75).
		mesh.setUVCoordinates("UVMap", 0, 2, 0.25, 0.75);
		assertArrayEquals(new double[] { 0.25, 0.75 }, mesh.getUVCoordinates("UVMap", 0, 2));
		assertEquals(List.of("UVMap"), mesh.getUVMaps());
		assertThrows(IllegalArgumentException.class, () -> mesh.addUVMap("UVMap"));
		mesh.removeUVMap("UVMap");
		assertThrows(IllegalArgumentException.class, () -> mesh.getUVCoordinates("UVMap", 0, 2));
		mesh.addUVMap("m");
		// A map named m is addressed as the appendix uv[m].
		assertTrue(mesh.isValidAppendixName("uv[m]"));
	}

	@Test
	void aQuadIsTriangulatedPickedAndBounded() throws Exception {
		Mesh mesh = quad();
		ArrayList<Integer> triangles = mesh.triangulated(mesh.getFace(0));
		assertEquals(6, triangles.size());
		// Two triangles make six indices, and together they use all four corners.
		assertEquals(4, triangles.stream().distinct().count());
		Ray ray = new Ray();
		ray.start = new Vector3D(0.5, 0.25, 1);
		ray.direction = new Vector3D(0, 0, -1);
		assertVector(0.5, 0.25, 0, mesh.getIntersectionPoint(ray));
		ray.start = new Vector3D(2, 2, 1);
		assertNull(mesh.getIntersectionPoint(ray));
		AxisAlignedBoundingBox box = mesh.getBoundingBox();
		assertVector(0, 0, 0, box.min);
		assertVector(1, 1, 0, box.max);
	}

	@Test
	void transformsMoveEveryVertexOfACopyAndRecomputeItsNormals() throws Exception {
		Mesh mesh = quad();
		Mesh copy = (Mesh) mesh.clone();
		// Vertex 2 goes from (1,1,0) to (2,1,0), then to (3,2,0) when scaled by 2 about (1,0,0),
		// and the matrix then maps (x,y,z) to (x,-z,y), which gives (3,0,2).
		copy.translate(new Vector3D(1, 0, 0));
		copy.scale(new Vector3D(1, 0, 0), new Vector3D(2, 2, 2));
		Matrix3 rotation = new Matrix3();
		rotation.X = new double[][] { { 1, 0, 0 }, { 0, 0, -1 }, { 0, 1, 0 } };
		copy.applyMatrix(rotation);
		assertVector(3, 0, 2, copy.getVertexPosition(2));
		// The same matrix turns the normal (0,0,1) into (0,-1,0).
		assertVector(0, -1, 0, copy.getFaceVertexNormal(0, 0));
		// The original is expected to keep its position and normal while the copy is transformed.
		assertVector(1, 1, 0, mesh.getVertexPosition(2));
		assertVector(0, 0, 1, mesh.getFaceVertexNormal(0, 0));
	}
}
