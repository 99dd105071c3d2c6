package eu.alnerio.ml3d.modelling.lighting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import eu.alnerio.math.Ray;
import eu.alnerio.math.Vector3D;
import eu.alnerio.ml3d.backend.threedim.sg.TransformableNode;

import org.junit.jupiter.api.Test;

/**
 * Ray picking of the sphere and spot lights: each is a sphere of radius 0.1 around its position.
 */
class LightPickingTest {

    @Test
    void aRayHitsTheNearSideOfTheSphereAroundEachLightAndMissesBesideIt() {
        // Both types take the same expectations, since their picking code is the same.
        for (TransformableNode light : new TransformableNode[] { new SphereLight(), new SpotLight() }) {
            light.translate(new Vector3D(1, 0, 0));
            Ray ray = new Ray();
            ray.start = new Vector3D(1, 0.05, -5);
            // A direction of length 2 checks that a direction that is not unit length still gives
            // the right point.
            ray.direction = new Vector3D(0, 0, 2);
            Vector3D hit = light.getIntersectionPoint(ray);
            assertEquals(1, hit.X1, 1e-9, light.getType());
            assertEquals(0.05, hit.X2, 1e-9, light.getType());
            // The near side has y = 0.05 and y² + z² = 0.01, so z = -sqrt(0.0075), about -0.087.
            assertEquals(-Math.sqrt(0.0075), hit.X3, 1e-9, light.getType());
            // 0.11 off the axis lies outside the 0.1 radius.
            ray.start = new Vector3D(1, 0.11, -5);
            assertNull(light.getIntersectionPoint(ray), light.getType());
            // A light behind the ray's start is missed; from inside its sphere the far side is hit.
            ray.start = new Vector3D(1, 0.05, 5);
            assertNull(light.getIntersectionPoint(ray), light.getType());
            ray.start = new Vector3D(1, 0, 0);
            assertEquals(0.1, light.getIntersectionPoint(ray).X3, 1e-9, light.getType());
        }
    }
}
