/*
 * Returns adjusted gizmo translation, rotation and scale values; the translation and scale calls
 * also receive the 2D mouse delta.
 */
package eu.alnerio.ml3d.ui.mainwindow.widgets;

import eu.alnerio.math.Quaternion;
import eu.alnerio.math.Vector3D;

public interface GizmoSnapper 
{
    Vector3D snapTranslation(Vector3D translation, Vector3D mouse2dDelta);
    Quaternion snapRotation(Vector3D center, Quaternion quaternion);
    Vector3D snapScale(Vector3D amount, Vector3D mouse2dDelta);
}
