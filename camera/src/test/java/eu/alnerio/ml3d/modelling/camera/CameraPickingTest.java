/*
 * Places a camera at (1,0,0) and casts rays along +z at two heights, checking the hit point of one
 * and the miss of the other.
 */
package eu.alnerio.ml3d.modelling.camera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import eu.alnerio.math.Ray;
import eu.alnerio.math.Vector3D;

import org.junit.jupiter.api.Test;

/**
 * Ray picking of a camera: a sphere of radius 0.1 around its position.
 */
class CameraPickingTest {

    @Test
    void aRayHitsTheNearSideOfTheSphereAroundThePositionAndMissesBesideIt() {
        Camera camera = new Camera();
        camera.translate(new Vector3D(1, 0, 0));
        Ray ray = new Ray();
        ray.start = new Vector3D(1, 0.05, -5);
        ray.direction = new Vector3D(0, 0, 2);
        Vector3D hit = camera.getIntersectionPoint(ray);
        assertEquals(1, hit.X1, 1e-9);
        assertEquals(0.05, hit.X2, 1e-9);
        // At 0.05 off the centre, z² = 0.1² − 0.05² = 0.0075. The near side is z = −√0.0075 ≈
        // −0.0866, and a direction of length 2 does not move that point.
        assertEquals(-Math.sqrt(0.0075), hit.X3, 1e-9);
        ray.start = new Vector3D(1, 0.11, -5);
        // A height of 0.11 is beyond the radius 0.1, so the ray misses and null is returned.
        assertNull(camera.getIntersectionPoint(ray));
    }
}
