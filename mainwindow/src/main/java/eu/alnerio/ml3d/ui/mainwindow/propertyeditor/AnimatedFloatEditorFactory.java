package eu.alnerio.ml3d.ui.mainwindow.propertyeditor;

/**
 * Creates the property editor's editors of Float properties.
 */
public class AnimatedFloatEditorFactory extends AnimatedEditorFactory
{
}
