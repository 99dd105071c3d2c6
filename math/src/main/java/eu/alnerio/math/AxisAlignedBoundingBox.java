package eu.alnerio.math;

/** A box with edges parallel to the axes, given by its minimum and maximum corners. */
public class AxisAlignedBoundingBox {
    /**
     * Both corners start at the origin as separate instances. Mesh.getBoundingBox fills them.
     */
    public Vector3D min = new Vector3D();
    public Vector3D max = new Vector3D();
}
