package eu.alnerio.ml3d.backend.threedim.sg;

/**
 * A material, attached as a child of the geometry node it applies to.
 */
public abstract class MaterialNode extends Node {
}
