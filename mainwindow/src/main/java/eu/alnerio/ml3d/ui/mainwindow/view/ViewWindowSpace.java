package eu.alnerio.ml3d.ui.mainwindow.view;

import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;
import com.trolltech.qt.opengl.QGLFormat;

/**
 * The 3D view: four viewports in two rows, showing the standard views Perspective and Top, then
 * Front and Right. The first viewport shares its GL context with the others.
 */
public class ViewWindowSpace extends QWidget {

	public ViewWindowSpace(QWidget parent) {
		super(parent);
		Viewport.StandardPerspective[] perspectives = { Viewport.StandardPerspective.Perspective,
				Viewport.StandardPerspective.Top, Viewport.StandardPerspective.Front, Viewport.StandardPerspective.Right };
		QHBoxLayout[] rows = { new QHBoxLayout(), new QHBoxLayout() };
		Viewport first = null;
		for (int i = 0; i < perspectives.length; i++) {
			// Only the first viewport is built without a share widget, and the other three share
			// GL resources with it.
			Viewport viewport = first == null ? new Viewport(this, new QGLFormat()) : new Viewport(this, new QGLFormat(), first);
			viewport.setStandardPerspective(perspectives[i]);
			// i / 2 puts viewports 0 and 1 in the top row and viewports 2 and 3 in the bottom row.
			rows[i / 2].addWidget(viewport);
			if (first == null)
				first = viewport;
		}
		QVBoxLayout layout = new QVBoxLayout(this);
		layout.setMargin(0);
		layout.addLayout(rows[0]);
		layout.addLayout(rows[1]);
		setLayout(layout);
	}
}
