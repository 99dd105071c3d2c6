package eu.alnerio.ml3d.ui.mainwindow.propertyeditor;

/**
 * Creates the property editor's editors of Boolean properties.
 */
public class AnimatedBooleanEditorFactory extends AnimatedEditorFactory
{
}
