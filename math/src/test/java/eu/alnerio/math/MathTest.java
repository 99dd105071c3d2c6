/*
 * Checks the math classes with small worked cases: vector products, instance forms against static
 * in-place forms, matrix product order, the homogeneous divide and the column-major exchange with
 * OpenGL. It then checks quaternion rotation, ray-plane and segment crossings with their null
 * misses, and a project/unProject round trip through a perspective view. Each test builds its own
 * objects.
 */
package eu.alnerio.math;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The math rules the jobs rest on. */
class MathTest {
    private static final double EPS = 1e-9;

    private static void assertVector(double x1, double x2, double x3, Vector3D v) {
        assertArrayEquals(new double[] {x1, x2, x3}, new double[] {v.X1, v.X2, v.X3}, 1e-6);
    }

    /**
     * Identity with the offset written into column 3, the column getTranslation reads.
     */
    private static Matrix4 translation(double x, double y, double z) {
        Matrix4 m = new Matrix4();
        m.setIdentity();
        m.X[0][3] = x;
        m.X[1][3] = y;
        m.X[2][3] = z;
        return m;
    }

    private static Matrix4 rotation(Vector3D axis, double angle) {
        Quaternion q = new Quaternion();
        q.fromAxisAngle(axis, angle);
        return q.toRotationMatrix4();
    }

    @Test
    void productsAndTheirOrder() {
        Vector3D x = new Vector3D(1, 0, 0), y = new Vector3D(0, 1, 0);
        // 1*4 + 2*5 + 3*6 = 32.
        assertEquals(32.0, new Vector3D(1, 2, 3).multiply(new Vector3D(4, 5, 6)), EPS);
        assertVector(0, 0, 1, x.crossMultiply(y));
        assertVector(0, 0, -1, y.crossMultiply(x));
        // Instance forms leave their operands alone, static forms change the first argument.
        Vector3D sum = x.add(y).sub(new Vector3D(0, 0, 1)).multiply(2.0);
        assertVector(2, 2, -2, sum);
        assertVector(1, 0, 0, x);
        // x becomes (1,1,0), and scaling by 3 makes it (3,3,0).
        Vector3D.add(x, y);
        Vector3D.multiply(x, 3.0);
        assertVector(3, 3, 0, x);
        assertVector(0, 0, 0, new Vector3D(0, 0, 0).norm());
        // (3,4,12) has length 13, so its unit vector has length 1.
        assertEquals(1.0, new Vector3D(3, 4, 12).norm().abs(), EPS);

        // a.multiply(b) is a*b: b acts first, so the point is turned, then moved.
        Matrix4 turnThenMove = translation(10, 0, 0).multiply(rotation(new Vector3D(0, 0, 1), Math.PI / 2));
        Vector3D p = new Vector3D(1, 0, 0);
        // (1,0,0) turned 90 degrees about z is (0,1,0); moved 10 along x, it is (10,1,0).
        assertVector(10, 1, 0, turnThenMove.multiply(p));
        assertVector(1, 0, 0, p);
        assertVector(10, 0, 0, turnThenMove.getTranslation());
        Matrix4 homogeneous = translation(2, 4, 6);
        homogeneous.X[3][3] = 2.0;
        // With w set to 2, (1,0,0) maps to (3,4,6,2), and dividing by w gives (1.5,2,3).
        assertVector(1.5, 2, 3, homogeneous.multiply(new Vector3D(1, 0, 0)));

        // Column-major exchange with OpenGL: the translation lands in slots 12..14.
        double[] gl = turnThenMove.getOpenGLMatrix();
        assertEquals(10.0, gl[12], EPS);
        // The slot is c*4+r, so row 1, column 0 is slot 1, which holds sin(pi/2) = 1 of the turn.
        assertEquals(1.0, gl[1], EPS); // X[1][0]
        Matrix4 back = new Matrix4();
        back.setFromOpenGLMatrix(gl);
        assertVector(10, 1, 0, back.multiply(new Vector3D(1, 0, 0)));
    }

    @Test
    void quaternionRotatesByTheRightHandRuleInRadians() {
        Quaternion q = new Quaternion();
        // The axis has length 2, but fromAxisAngle normalises it, so only the angle sets the turn.
        q.fromAxisAngle(new Vector3D(0, 0, 2), Math.PI / 2);
        Vector3D p = new Vector3D(1, 0, 0);
        Matrix3.multiply(q.toRotationMatrix3(), p);
        assertVector(0, 1, 0, p);
        // 2*acos(w) with w = cos(pi/4) gives pi/2 back.
        assertEquals(Math.PI / 2, q.getRotationAngle(), EPS);
        // fromAxisAngle replaces the rotation rather than adding to it.
        q.fromAxisAngle(new Vector3D(1, 0, 0), Math.PI / 2);
        assertVector(0, 0, 1, q.toRotationMatrix3().multiply(new Vector3D(0, 1, 0)));
        assertVector(0, 0, 1, q.toRotationMatrix4().multiply(new Vector3D(0, 1, 0)));
        // A zero axis (the Rotate operators' default) rotates nothing.
        q.fromAxisAngle(new Vector3D(), 1.0);
        assertVector(1, 2, 3, q.toRotationMatrix3().multiply(new Vector3D(1, 2, 3)));
    }

    @Test
    void rayPlaneIntersectionAndMisses() {
        Plane plane = new Plane();
        // (1,0,0) x (0,1,0) = (0,0,1), which gives the plane z = 1.
        plane.fromPoints(new Vector3D(0, 0, 1), new Vector3D(1, 0, 1), new Vector3D(0, 1, 1));
        assertVector(0, 0, 1, plane.normal);
        Ray ray = new Ray();
        ray.start = new Vector3D(2, 3, 5);
        ray.direction = new Vector3D(0, 0, -2);
        // t = (1 - 5)/(-2) = 2, so start + 2*(0,0,-2) = (2,3,1).
        assertVector(2, 3, 1, plane.getIntersectionPoint(ray));
        ray.direction = new Vector3D(0, 0, 1);
        // With the ray pointing up, t = (1 - 5)/1 = -4, which is negative.
        assertNull(plane.getIntersectionPoint(ray), "plane behind the start");
        ray.direction = new Vector3D(1, 0, 0);
        assertNull(plane.getIntersectionPoint(ray), "parallel");
    }

    private static Vector2D v(double x1, double x2) {
        Vector2D v = new Vector2D();
        v.X1 = x1;
        v.X2 = x2;
        return v;
    }

    @Test
    void segmentIntersectionAndMisses() {
        Line2D diagonal = new Line2D(v(0, 0), v(2, 2));
        // The two diagonals of the square from (0,0) to (2,2) cross halfway along each, at (1,1).
        Vector2D hit = diagonal.getIntersectionPoint(new Line2D(v(0, 2), v(2, 0)));
        assertEquals(1.0, hit.X1, EPS);
        assertEquals(1.0, hit.X2, EPS);
        // The full lines meet at (2.5,2.5), at 1.25 along the diagonal and -0.5 along the other,
        // so both values lie outside 0..1.
        assertNull(diagonal.getIntersectionPoint(new Line2D(v(3, 0), v(4, -5))), "lines cross outside the segments");
        assertNull(diagonal.getIntersectionPoint(new Line2D(v(1, 0), v(3, 2))), "parallel");
        Vector2D mid = v(1, 2).add(v(3, 4)).multiply(0.5);
        assertEquals(2.0, mid.X1, EPS);
        assertEquals(3.0, mid.X2, EPS);
    }

    @Test
    void projectAndUnProjectAgree() {
        // The default view of the 3D window: moved 5 back, turned about X and Z; a GL perspective.
        Matrix4 modelView = translation(0, 0, -5).multiply(rotation(new Vector3D(1, 0, 0), Math.PI / 4))
                .multiply(rotation(new Vector3D(0, 0, 1), -Math.PI / 4));
        // f = 1/tan(22.5 degrees) gives a 45 degree vertical field; the entries below follow the
        // GL perspective layout for near 0.5, far 400 and aspect 800/600.
        double f = 1.0 / Math.tan(Math.toRadians(45) / 2), near = 0.5, far = 400, aspect = 800.0 / 600.0;
        Matrix4 projection = new Matrix4();
        projection.X[0][0] = f / aspect;
        projection.X[1][1] = f;
        projection.X[2][2] = (far + near) / (near - far);
        projection.X[2][3] = 2 * far * near / (near - far);
        projection.X[3][2] = -1;

        // The world origin stays in the centre of that view.
        Vector3D centre = Helper.project(modelView, projection, new Vector3D());
        // The rotations leave the origin in place and the translation moves it to (0,0,-5), on the
        // view axis, so it projects to x = y = 0.
        assertEquals(0.0, Math.hypot(centre.X1, centre.X2), 1e-9);
        // Pixel (200,150) of 800x600 is NDC x = 400/800 - 1 = -0.5 and y = 1 - 300/600 = 0.5.
        Ray ray = Helper.unProject(modelView, projection, 200, 150, 800, 600);
        Vector3D onRay = ray.start.add(ray.direction.multiply(3.0));
        Vector3D ndc = Helper.project(modelView, projection, onRay);
        // Reversing that mapping gives back the pixel, so the ray passes through it.
        assertEquals(200.0, (ndc.X1 + 1) / 2 * 800, 1e-6);
        assertEquals(150.0, (1 - ndc.X2) / 2 * 600, 1e-6);
        // The ray points away from the viewer: farther along it means deeper.
        assertTrue(Helper.project(modelView, projection, ray.start.add(ray.direction.multiply(6.0))).X3 > ndc.X3);
        assertEquals(0.0, ray.direction.angleTo(onRay.sub(ray.start)), 1e-6);
    }
}
