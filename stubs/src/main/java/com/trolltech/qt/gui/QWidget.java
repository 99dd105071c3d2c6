// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QCoreApplication;
import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QObject;
import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.core.Qt;
import java.util.ArrayList;
import java.util.List;

/**
 * A headless widget: nothing is drawn, but it keeps its state (title, tool tip, enabled, visible,
 * focus, size 640x480 unless resized, layout, actions). event() hands events to the protected
 * handlers; update() queues a paint event for a visible widget, repaint() paints a visible widget
 * and its children at once. A widget without a parent widget, or a dialog, is a window; shown
 * windows are tracked for QApplication.activeWindow() and activeModalWidget().
 */
public class QWidget extends QObject implements QPaintDevice {
    private static final List<QWidget> shownWindows = new ArrayList<>();

    private QLayout layout;
    private final List<QAction> actions = new ArrayList<>();
    private String windowTitle = "";
    private String toolTip = "";
    private boolean enabled = true;
    private boolean shown;
    private boolean hidden;
    private boolean focus;
    private boolean paintPending;
    private int width = 640, height = 480;
    private int minimumWidth, minimumHeight;
    private int maximumWidth = Integer.MAX_VALUE, maximumHeight = Integer.MAX_VALUE;

    public QWidget() {
    }

    public QWidget(QWidget parent) {
        super(parent);
    }

    /** The parent if it is a widget, else null. */
    public QWidget parentWidget() {
        return parent() instanceof QWidget ? (QWidget) parent() : null;
    }

    /** Installs the layout; the widgets in it become children of this widget. */
    public void setLayout(QLayout layout) {
        // A second layout replaces the first; Qt refuses it while one is installed.
        this.layout = layout;
        layout.setParent(this);
        layout.adoptWidgets();
    }

    public QLayout layout() {
        return layout;
    }

    public void setWindowTitle(String title) {
        windowTitle = title;
    }

    public String windowTitle() {
        return windowTitle;
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    public String toolTip() {
        return toolTip;
    }

    /** Headless: nothing is drawn, so the font is not kept. */
    public void setFont(QFont font) {
    }

    /** Headless: there is no pointer, so the cursor is not kept. */
    public void setCursor(QCursor cursor) {
    }

    /** Headless: focus comes only from FocusIn and FocusOut events, whatever the policy. */
    public void setFocusPolicy(Qt.FocusPolicy policy) {
    }

    /** Headless: mouse moves are whatever events are sent. */
    public void setMouseTracking(boolean enable) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Enabled unless this widget or an ancestor was disabled. */
    public boolean isEnabled() {
        return enabled && (parentWidget() == null || parentWidget().isEnabled());
    }

    public boolean hasFocus() {
        return focus;
    }

    public void addAction(QAction action) {
        // Adding the same action twice lists it twice; Qt keeps a single entry.
        actions.add(action);
    }

    public List<QAction> actions() {
        return new ArrayList<>(actions);
    }

    // Geometry

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public QSize size() {
        return new QSize(width, height);
    }

    public QRect rect() {
        return new QRect(0, 0, width, height);
    }

    /** Resizes within the minimum and maximum size; a change sends a resize event. */
    public void resize(int w, int h) {
        w = Math.max(minimumWidth, Math.min(maximumWidth, w));
        h = Math.max(minimumHeight, Math.min(maximumHeight, h));
        if (w != width || h != height) {
            QSize old = size();
            width = w;
            height = h;
            // Sent at once even while hidden; Qt delays a hidden widget's resize event until it is
            // shown.
            QCoreApplication.sendEvent(this, new QResizeEvent(size(), old));
        }
    }

    public void setMinimumSize(int w, int h) {
        minimumWidth = w;
        minimumHeight = h;
        resize(width, height);
    }

    public void setMinimumHeight(int h) {
        setMinimumSize(minimumWidth, h);
    }

    public void setMaximumWidth(int w) {
        maximumWidth = w;
        resize(width, height);
    }

    public void setFixedSize(int w, int h) {
        minimumWidth = maximumWidth = w;
        minimumHeight = maximumHeight = h;
        resize(w, h);
    }

    public QPalette palette() {
        return new QPalette();
    }

    // Visibility

    /** A widget without a parent widget, or a dialog, is a window. */
    public boolean isWindow() {
        return parentWidget() == null || this instanceof QDialog;
    }

    /** The window this widget is in. */
    public QWidget window() {
        QWidget w = this;
        while (!w.isWindow()) {
            w = w.parentWidget();
        }
        return w;
    }

    /** A shown window, or a child not hidden inside a visible widget. */
    public boolean isVisible() {
        // A child added to a visible parent counts as visible here; Qt needs show() for it.
        return isWindow() ? shown : !hidden && parentWidget().isVisible();
    }

    public void show() {
        if (isWindow()) {
            shown = true;
            shownWindows.remove(this);
            shownWindows.add(this);
        }
        hidden = false;
        update();
    }

    public void hide() {
        shown = false;
        hidden = true;
        shownWindows.remove(this);
    }

    /** Hides the widget; answers true. */
    public boolean close() {
        // No close event is sent, so nothing can refuse; Qt sends one and answers false when it is
        // ignored.
        hide();
        return true;
    }

    /** Hides the widget, then disposes it and its children. */
    @Override
    public void dispose() {
        hide();
        super.dispose();
    }

    /** The most recently shown window still visible (a modal dialog only, if asked), or null. */
    static QWidget lastShownWindow(boolean modal) {
        for (int i = shownWindows.size() - 1; i >= 0; i--) {
            QWidget w = shownWindows.get(i);
            if (!modal || w instanceof QDialog && ((QDialog) w).isModal()) {
                return w;
            }
        }
        return null;
    }

    // Painting and events

    /** Queues one paint event while the widget is visible. */
    public void update() {
        if (isVisible() && !paintPending) {
            paintPending = true;
            QCoreApplication.invokeLater(() -> {
                paintPending = false;
                repaint();
            });
        }
    }

    /** Paints a visible widget at once, then its visible child widgets. */
    public void repaint() {
        if (isVisible()) {
            QCoreApplication.sendEvent(this, new QPaintEvent(rect()));
            for (QObject child : children()) {
                if (child instanceof QWidget && !((QWidget) child).isWindow()) {
                    ((QWidget) child).repaint();
                }
            }
        }
    }

    /** Hands the event to its handler; input events reach enabled widgets only. */
    @Override
    public boolean event(QEvent event) {
        switch (event.type()) {
        case Paint:
            paintEvent((QPaintEvent) event);
            return true;
        case Resize:
            resizeEvent((QResizeEvent) event);
            return true;
        case FocusIn:
            focus = true;
            focusInEvent((QFocusEvent) event);
            return true;
        case FocusOut:
            focus = false;
            focusOutEvent((QFocusEvent) event);
            return true;
        default:
            break;
        }
        if (!isEnabled()) {
            return false;
        }
        switch (event.type()) {
        case MouseButtonPress:
            mousePressEvent((QMouseEvent) event);
            break;
        case MouseButtonRelease:
            mouseReleaseEvent((QMouseEvent) event);
            break;
        case MouseButtonDblClick:
            mouseDoubleClickEvent((QMouseEvent) event);
            break;
        case MouseMove:
            mouseMoveEvent((QMouseEvent) event);
            break;
        case KeyPress:
            keyPressEvent((QKeyEvent) event);
            break;
        case KeyRelease:
            keyReleaseEvent((QKeyEvent) event);
            break;
        case Wheel:
            wheelEvent((QWheelEvent) event);
            break;
        case TabletPress:
        case TabletMove:
        case TabletRelease:
            tabletEvent((QTabletEvent) event);
            break;
        default:
            return false;
        }
        return true;
    }

    protected void paintEvent(QPaintEvent event) {
    }

    protected void resizeEvent(QResizeEvent event) {
    }

    protected void focusInEvent(QFocusEvent event) {
    }

    protected void focusOutEvent(QFocusEvent event) {
    }

    protected void mousePressEvent(QMouseEvent event) {
    }

    protected void mouseReleaseEvent(QMouseEvent event) {
    }

    protected void mouseDoubleClickEvent(QMouseEvent event) {
    }

    protected void mouseMoveEvent(QMouseEvent event) {
    }

    protected void keyPressEvent(QKeyEvent event) {
    }

    protected void keyReleaseEvent(QKeyEvent event) {
    }

    protected void wheelEvent(QWheelEvent event) {
    }

    protected void tabletEvent(QTabletEvent event) {
    }
}
