package eu.alnerio.framework.helper;

/**
 * Named as a value type of per-element data maps; no member of it is used.
 */
public class BooleanBuffer {
}
