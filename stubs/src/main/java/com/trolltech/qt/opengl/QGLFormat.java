// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.opengl;

/** The format of an OpenGL context; headless, there are no options. */
public class QGLFormat {
    public QGLFormat() {
    }
}
