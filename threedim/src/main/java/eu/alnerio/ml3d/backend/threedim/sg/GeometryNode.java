package eu.alnerio.ml3d.backend.threedim.sg;

/**
 * A node holding visible geometry, e.g. a mesh; materials are assigned to such nodes as children.
 */
public abstract class GeometryNode extends TransformableNode {
}
