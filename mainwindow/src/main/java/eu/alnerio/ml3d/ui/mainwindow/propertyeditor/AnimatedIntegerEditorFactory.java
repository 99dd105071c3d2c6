package eu.alnerio.ml3d.ui.mainwindow.propertyeditor;

/**
 * Creates the property editor's editors of Integer properties.
 */
public class AnimatedIntegerEditorFactory extends AnimatedEditorFactory
{
}
