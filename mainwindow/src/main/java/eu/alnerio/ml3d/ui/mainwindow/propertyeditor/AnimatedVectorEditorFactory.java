package eu.alnerio.ml3d.ui.mainwindow.propertyeditor;

/**
 * Creates the property editor's editors of Vector3D properties.
 */
public class AnimatedVectorEditorFactory extends AnimatedEditorFactory
{
}
