/*
 * Factory the plugin registers so the UI manager can create ScriptEditor widgets under the name
 * "scripteditor".
 */
package eu.alnerio.ml3d.scripting.scripteditor;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.ui.MainWidgetFactory;

public class ScriptEditorFactory implements MainWidgetFactory
{
	@Override
	public QWidget createNew(QWidget parent)
	{
		return new ScriptEditor(parent);
	}
	
	@Override
	public String getName()
	{
		return "scripteditor";
	}
}
