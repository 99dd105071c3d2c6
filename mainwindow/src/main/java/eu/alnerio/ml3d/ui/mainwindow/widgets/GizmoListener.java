/*
 * Callbacks for gizmo manipulation: begin receives the drag mode, and translation, rotation about
 * an axis and scale about an origin are reported separately.
 */
package eu.alnerio.ml3d.ui.mainwindow.widgets;

import eu.alnerio.math.Quaternion;
import eu.alnerio.math.Vector3D;

/**
 * Listens to Gizmo manipulations.
 */
public interface GizmoListener
{
    void begin(Gizmo.DragMode dragMode);

    void translate(Vector3D amount);

    void rotate(Vector3D axis, Quaternion rotation);

    void scale(Vector3D amount, Vector3D origin);

    void apply();

    void end();
}
