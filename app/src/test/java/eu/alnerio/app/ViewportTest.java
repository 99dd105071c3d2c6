/*
 * Drives the main window's viewports by sending them Qt events, mostly the Top viewport, and
 * checks what the view event handler, its widgets, the selection and the cameras make of them.
 * Gizmos built by gizmo() report to one shared Recorder, whose call list gives the order of begin,
 * translate, scale, rotate, apply and end. addHandles puts one handle per operator node into a
 * handle widget and keeps them in the handles list for the selection checks. Each test runs as a
 * single User.run step, so widgets and document change inside the running program.
 */
package eu.alnerio.app;

import static eu.alnerio.app.MainWindowSteps.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QPoint;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QMouseEvent;
import com.trolltech.qt.gui.QWheelEvent;

import eu.alnerio.framework.State;
import eu.alnerio.math.Quaternion;
import eu.alnerio.math.Vector3D;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.ui.mainwindow.view.OpenGLConverter;
import eu.alnerio.ml3d.ui.mainwindow.view.ViewEventHandler;
import eu.alnerio.ml3d.ui.mainwindow.view.Viewport;
import eu.alnerio.ml3d.ui.mainwindow.widgets.Gizmo;
import eu.alnerio.ml3d.ui.mainwindow.widgets.GizmoListener;
import eu.alnerio.ml3d.ui.mainwindow.widgets.GizmoSnapper;
import eu.alnerio.ml3d.ui.mainwindow.widgets.Handle;
import eu.alnerio.ml3d.ui.mainwindow.widgets.HandleContainer;
import eu.alnerio.ml3d.ui.mainwindow.widgets.HandleContainerPopulator;
import eu.alnerio.ml3d.ui.mainwindow.widgets.HandleWidget;
import eu.alnerio.ml3d.ui.mainwindow.widgets.Widget;
import eu.alnerio.ml3d.ui.mainwindow.widgets.WidgetViewEventHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Jobs 78-81: the viewports, handle selection, the gizmo and the widget layer, driven by events
 * handed to the Top viewport. It is 640x480 with an orthographic scale of 3, so world (x, y, 0)
 * shows at pixel (320 + 320x/3, 240 - 320y/3); a gizmo's axes are 3/3.5 long there, so its X tip
 * is at pixel (411, 240).
 */
class ViewportTest {

    /** Records what a gizmo reports. */
    static class Recorder implements GizmoListener {
        /**
         * Filled in call order and compared whole, so an extra or missing callback fails the test.
         */
        final List<String> calls = new ArrayList<>();

        public void begin(Gizmo.DragMode dragMode) { calls.add("begin " + dragMode); }
        public void translate(Vector3D amount) { calls.add("translate " + text(amount)); }
        /**
         * Records only that a rotation came, not its axis or angle.
         */
        public void rotate(Vector3D axis, Quaternion rotation) { calls.add("rotate"); }
        public void scale(Vector3D amount, Vector3D origin) { calls.add("scale " + text(amount) + " at " + text(origin)); }
        public void apply() { calls.add("apply"); }
        public void end() { calls.add("end"); }
    }

    static String text(Vector3D v) {
        // Two decimals keep floating-point noise out of the compared strings.
        return String.format("%.2f %.2f %.2f", v.X1, v.X2, v.X3);
    }

    static WidgetViewEventHandler handler() {
        // The cast expects the current view event handler to be a WidgetViewEventHandler, which
        // the widgets and gizmos here are built on.
        return (WidgetViewEventHandler) ViewEventHandler.getEventHandler();
    }

    /**
     * JUnit makes a new test instance for each test, so each test starts with an empty call list.
     */
    final Recorder recorder = new Recorder();
    final List<Handle> handles = new ArrayList<>();

    /** A handle widget of OGNode handles, the one of the n-th operator at (n, 0, 0). */
    void addHandles() {
        HandleWidget widget = new HandleWidget(handler(), "OGNode");
        widget.setPopulator(new HandleContainerPopulator(widget) {
            // Rebuilds from the current operator nodes each time, clearing both the container and
            // the test's own list, so index i in handles is node i.
            public void repopulate(HandleContainer container) {
                container.clearAllHandles();
                handles.clear();
                List<Node> nodes = document().getOGManager().getNodes();
                for (int i = 0; i < nodes.size(); i++) {
                    Handle handle = new Handle();
                    handle.setElementName("OperatorGraph/" + nodes.get(i).getName());
                    // Node i sits at world (i, 0, 0), so in the Top view node 0 is at pixel (320,
                    // 240) and node 1 at about (427, 240).
                    handle.setPosition(new Vector3D(i, 0, 0));
                    container.addHandle(handle);
                    handles.add(handle);
                }
            }
        });
    }

    /**
     * Builds a gizmo on the current handler with only the chosen handle kinds enabled and the
     * shared recorder attached.
     */
    Gizmo gizmo(boolean translate, boolean rotate, boolean scale) {
        Gizmo gizmo = new Gizmo(handler());
        gizmo.setTranslateEnabled(translate);
        gizmo.setRotateEnabled(rotate);
        gizmo.setScaleEnabled(scale);
        gizmo.addListener(recorder);
        return gizmo;
    }

    /**
     * The pointer is moved to fromX before the press, so the press lands there; then it moves to
     * toX on the same row and is released.
     */
    static void drag(Viewport viewport, int fromX, int toX, int y) {
        move(viewport, fromX, y);
        button(viewport, true, Qt.MouseButton.LeftButton);
        move(viewport, toX, y);
        button(viewport, false, Qt.MouseButton.LeftButton);
    }

    @Test
    void theViewportsShowTheStandardViewsAndHandTheirInputToTheViewHandler() throws Exception {
        User.run(step(() -> {
            List<Viewport.ProjectionType> types = new ArrayList<>();
            for (Viewport viewport : State.getInstance().getMainWindow().findChildren(Viewport.class))
                types.add(viewport.getProjectionType());
            assertEquals(List.of(Viewport.ProjectionType.Perspective, Viewport.ProjectionType.Orthographic,
                    Viewport.ProjectionType.Orthographic, Viewport.ProjectionType.Orthographic), types);
            assertEquals(1.0, viewport(3).getModelViewMatrix().X[2][0]);
            // The Perspective view, too, shows world +Z up the screen.
            assertEquals(Math.sqrt(0.5), viewport(0).getModelViewMatrix().X[1][2], 1e-9);
            Viewport top = viewport(1);
            // A delta of 120 is one wheel step in Qt; here it takes the orthographic scale from 3
            // to 2.7, a factor of 0.9.
            QApplication.sendEvent(top, new QWheelEvent(new QPoint(320, 240), 120));
            assertEquals(2.7, top.getOrthographicScale(), 1e-9);
            // Repaints first, so the projection matrix is read with the new scale and its X entry
            // is 1/2.7.
            top.repaint();
            assertEquals(1 / 2.7, top.getProjectionMatrix().X[0][0], 1e-9);
            List<Qt.MouseButton> doubleClicks = new ArrayList<>();
            // The anonymous widget only records double clicks; add returns true, and that is what
            // the method gives back.
            new Widget(handler()) {
                public boolean mouseDoubleClick(Qt.MouseButton button) {
                    return doubleClicks.add(button);
                }
            };
            QApplication.sendEvent(top, new QMouseEvent(QEvent.Type.MouseButtonDblClick, new QPoint(320, 240), Qt.MouseButton.LeftButton));
            assertEquals(List.of(Qt.MouseButton.LeftButton), doubleClicks);
        }));
    }

    @Test
    void shiftClickAddsARightClickClearsAndALassoSelectsTheHandlesInside() throws Exception {
        User.run(step(() -> {
            buildScene();
            addHandles();
            Viewport top = viewport(1);
            // (427, 240) is node 1, MoveVertices1. With Shift held, the click at the centre then
            // adds node 0, CopyFromCache1.
            click(top, 427, 240, Qt.MouseButton.LeftButton);
            key(top, true, Qt.Key.Key_Shift);
            click(top, 320, 240, Qt.MouseButton.LeftButton);
            key(top, false, Qt.Key.Key_Shift);
            // The selection keeps click order; both handles are selected, but only handle 0,
            // clicked last, is active.
            assertEquals(List.of("OperatorGraph/MoveVertices1", "OperatorGraph/CopyFromCache1"), viewSelection().getSelection());
            assertEquals(List.of(true, true, true, false), List.of(handles.get(0).getSelected(), handles.get(1).getSelected(),
                    handles.get(0).getActive(), handles.get(1).getActive()));
            // A right click away from any handle clears the selection and the handles' flags.
            click(top, 10, 10, Qt.MouseButton.RightButton);
            assertEquals(List.of(), viewSelection().getSelection());
            assertFalse(handles.get(1).getSelected());
            // The lasso is the rectangle from (280, 200) to (480, 280). It covers pixels 320 and
            // 427 on row 240, so both nodes fall inside.
            move(top, 280, 200);
            button(top, true, Qt.MouseButton.LeftButton);
            move(top, 480, 200);
            move(top, 480, 280);
            move(top, 280, 280);
            button(top, false, Qt.MouseButton.LeftButton);
            // After the lasso the selection comes back in node order, not in the order of the
            // earlier clicks.
            assertEquals(List.of("OperatorGraph/CopyFromCache1", "OperatorGraph/MoveVertices1"), viewSelection().getSelection());
        }));
    }

    @Test
    void draggingTheGizmosXConeTranslatesAlongXBySnappedWorldUnits() throws Exception {
        List<String> snapped = new ArrayList<>();
        User.run(step(() -> {
            // A translate-only gizmo at the origin; its snapper records what it was given and
            // rounds X to the nearest half.
            gizmo(true, false, false).addSnapper(new GizmoSnapper() {
                public Vector3D snapTranslation(Vector3D translation, Vector3D mouse2dDelta) {
                    snapped.add(text(translation) + " by " + text(mouse2dDelta));
                    return new Vector3D(Math.round(translation.X1 * 2) / 2.0, translation.X2, translation.X3);
                }
                public Quaternion snapRotation(Vector3D center, Quaternion quaternion) { return quaternion; }
                public Vector3D snapScale(Vector3D amount, Vector3D mouse2dDelta) { return amount; }
            });
            // 64 pixels are a tenth of the width, three tenths of a world unit.
            drag(viewport(1), 411, 475, 240);
        }));
        // The snapper got 0.30 and returned round(0.6) / 2 = 0.50, and the recorder saw only that
        // snapped amount.
        assertEquals(List.of("begin TranslateX", "translate 0.50 0.00 0.00", "apply", "end"), recorder.calls);
        // The mouse delta is handed over as a fraction of the viewport width, 64 / 640 = 0.10.
        assertEquals("0.30 0.00 0.00 by 0.10 0.00 0.00", snapped.get(0));
    }

    @Test
    void gizmoHandlesAreHitWhereTheyAreDrawnAndScalingGivesItsAmountAndOrigin() throws Exception {
        User.run(step(() -> {
            Viewport top = viewport(1);
            Gizmo scale = gizmo(false, false, true);
            // Dragging the X tip 64 pixels right gives scale 1.30 on X only.
            drag(top, 411, 475, 240);
            // Dragging the centre to the left shrinks.
            drag(top, 320, 256, 240);
            // Removing the gizmo from the handler gives the single "end"; each drag closes with
            // apply alone.
            handler().removeWidget(scale);
            assertEquals(List.of("begin ScaleX", "scale 1.30 1.00 1.00 at 0.00 0.00 0.00", "apply",
                    "begin ScaleXYZ", "scale 0.70 0.70 0.70 at 0.00 0.00 0.00", "apply", "end"), recorder.calls);
            // Cleared so the next check sees only the rotate gizmo's calls, since the recorder is
            // shared.
            recorder.calls.clear();
            // A rotate-only gizmo draws its X handle at the tip, so 30 pixels beyond it still hit.
            gizmo(false, true, false);
            // 441 is 30 pixels past the X tip at 411.
            move(top, 441, 240);
            button(top, true, Qt.MouseButton.LeftButton);
            assertEquals(List.of("begin RotateX"), recorder.calls);
        }));
    }

    @Test
    void altSendsADragOverAGizmoToTheCameraAndANewDocumentRemovesTheWidgets() throws Exception {
        User.run(step(() -> {
            Gizmo gizmo = gizmo(true, false, false);
            Viewport top = viewport(1);
            key(top, true, Qt.Key.Key_Alt);
            // With Alt held the drag goes to the camera, so the gizmo reports nothing.
            drag(top, 411, 475, 240);
            key(top, false, Qt.Key.Key_Alt);
            // The view turns instead: 64 of 640 pixels is a tenth, and a tenth of half a turn is
            // 0.1π, so X[0][0] is cos(0.1π).
            assertEquals(List.of(), recorder.calls);
            // A drag over a tenth of the width turns the scene by a tenth of half a turn.
            assertEquals(Math.cos(0.1 * Math.PI), top.getModelViewMatrix().X[0][0], 1e-9);
            // File > New must end the gizmo's drag state, giving one "end", and take the gizmo out
            // of the scene.
            User.entry("File", "New").trigger();
            assertEquals(List.of("end"), recorder.calls);
            assertFalse(OpenGLConverter.getInstance().getScene().getSceneNodes().contains(gizmo));
        }));
    }
}
