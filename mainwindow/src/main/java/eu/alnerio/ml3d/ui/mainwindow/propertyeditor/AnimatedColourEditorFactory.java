package eu.alnerio.ml3d.ui.mainwindow.propertyeditor;

/**
 * Creates the property editor's editors of Colour properties.
 */
public class AnimatedColourEditorFactory extends AnimatedEditorFactory
{
}
