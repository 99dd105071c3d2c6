package eu.alnerio.math;

/** The line segment between two points in the plane. */
public class Line2D {
    private final Vector2D p1, p2;

    /** Creates the segment from p1 to p2. */
    public Line2D(Vector2D p1, Vector2D p2) {
        this.p1 = p1;
        this.p2 = p2;
    }

    /**
     * Returns the point where the two segments cross (end points included), or null when they do
     * not cross or are parallel.
     */
    public Vector2D getIntersectionPoint(Line2D other) {
        double dx = p2.X1 - p1.X1, dy = p2.X2 - p1.X2;
        double ex = other.p2.X1 - other.p1.X1, ey = other.p2.X2 - other.p1.X2;
        // Zero for parallel or collinear segments. Both cases return null.
        double denominator = dx * ey - dy * ex;
        if (denominator == 0.0)
            return null;
        double fx = other.p1.X1 - p1.X1, fy = other.p1.X2 - p1.X2;
        // t is the position along this segment and u along other, with 0 at p1 and 1 at p2.
        // Example: (0,0)-(2,2) against (0,2)-(2,0) gives t = u = 0.5 and the point (1,1).
        double t = (fx * ey - fy * ex) / denominator;
        double u = (fx * dy - fy * dx) / denominator;
        if (t < 0.0 || t > 1.0 || u < 0.0 || u > 1.0)
            return null;
        Vector2D result = new Vector2D();
        result.X1 = p1.X1 + t * dx;
        result.X2 = p1.X2 + t * dy;
        return result;
    }
}
