package eu.alnerio.ml3d.animation.basic;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.ui.MainWidgetFactory;

/**
 * Creates the track editor, the central widget of the "trackeditor" layout.
 */
public class TrackEditorFactory implements MainWidgetFactory {

	/**
	 * Each call builds a new editor with its own listeners, which it drops when disposed.
	 */
	public QWidget createNew(QWidget parent) {
		return new TrackEditor(parent);
	}

	/**
	 * The name of the "trackeditor" layout, which Plugin.unload() unregisters too.
	 */
	public String getName() {
		return "trackeditor";
	}

}
