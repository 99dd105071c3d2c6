// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.opengl;

import com.trolltech.qt.gui.QPaintEvent;
import com.trolltech.qt.gui.QResizeEvent;
import com.trolltech.qt.gui.QWidget;

/**
 * A widget for OpenGL drawing. It holds no context itself (the GL comes from JOGL's
 * GLDrawableFactory), so makeCurrent and swapBuffers do nothing. updateGL() and a paint event call
 * paintGL(), a resize calls resizeGL(); initializeGL() runs once before the first of them.
 */
public class QGLWidget extends QWidget {
    private boolean initialized;

    public QGLWidget(QGLFormat format, QWidget parent) {
        super(parent);
    }

    /**
     * shareWidget is ignored; Qt shares the display lists of its context.
     */
    public QGLWidget(QGLFormat format, QWidget parent, QGLWidget shareWidget) {
        super(parent);
    }

    public void makeCurrent() {
    }

    public void swapBuffers() {
    }

    public void updateGL() {
        initializeOnce();
        paintGL();
    }

    @Override
    protected void paintEvent(QPaintEvent event) {
        updateGL();
    }

    @Override
    protected void resizeEvent(QResizeEvent event) {
        initializeOnce();
        resizeGL(event.size().width(), event.size().height());
    }

    protected void initializeGL() {
    }

    protected void paintGL() {
    }

    protected void resizeGL(int width, int height) {
    }

    private void initializeOnce() {
        if (!initialized) {
            initialized = true;
            initializeGL();
        }
    }
}
