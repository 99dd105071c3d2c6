/*
 * Drives the Animation menu, its creation dialog, the Timeline dock, the track editor and the
 * property editor's K button through the running main window, then checks the document's
 * animations. Helpers find the timeline and its children by type, tool tip or class name and send
 * them mouse events, while create() adds animations straight through the animation manager instead
 * of the dialog. Each test hands its actions to User.run in order, some wrapped by step. Work that
 * must happen inside a modal dialog is queued with QApplication.invokeLater before the menu entry
 * is triggered, because triggering the entry runs the dialog's event loop and the queued lambda
 * then runs while the dialog is open.
 */
package eu.alnerio.app;

import static eu.alnerio.app.MainWindowSteps.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QPoint;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QAbstractButton;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QMouseEvent;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QTreeWidget;
import com.trolltech.qt.gui.QTreeWidgetItem;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.math.Vector3D;
import eu.alnerio.ml3d.animation.basic.TimelineView;
import eu.alnerio.ml3d.animation.basic.TrackEditor;
import eu.alnerio.ml3d.backend.threedim.anim.Animation;
import eu.alnerio.ml3d.backend.threedim.anim.AnimationListener;
import eu.alnerio.ml3d.backend.threedim.anim.AnimationTrack;
import eu.alnerio.ml3d.ui.mainwindow.propertyeditor.PropertyEditorView;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 15-20, 23 and 76: the Animation menu and its dialog, the Timeline dock (choosing, frames,
 * playback, zoom and pan), the track editor, and a property keyed with the main window's K button
 * at frames of the timeline.
 */
class AnimationJobsTest {

    /** Creates the animation (from 0) as the dialog does: the manager first, then its times. */
    static Animation create(String name, double end, double fps) {
        // For example create("Walk", 2, 24) gives 48 frames, and the last of them is at 47/24 s.
        Animation animation = document().getAnimationManager().createAnimation(name);
        animation.setEndTime(end);
        animation.setFramesPerSecond(fps);
        return animation;
    }

    static TimelineView timeline() {
        return find(TimelineView.class);
    }

    static QComboBox animationList() {
        // The animation chooser is the first combo box among the timeline's children, so another
        // combo box placed ahead of it would change what every test reads.
        return timeline().findChildren(QComboBox.class).get(0);
    }

    static List<String> items(QComboBox box) {
        // Collects the texts in index order, so assertions check both the entries and their order.
        List<String> items = new ArrayList<>();
        for (int i = 0; i < box.count(); i++)
            items.add(box.itemText(i));
        return items;
    }

    /** Clicks the button with the tool tip (timeline) or text (dialogs) in the widget. */
    static void press(QWidget widget, String name) {
        // Each button's tool tip is checked before its text. The first match is clicked and ends
        // the search, and no match fails the test.
        for (QAbstractButton button : widget.findChildren(QAbstractButton.class))
            if (name.equals(button.toolTip()) || name.equals(button.text())) {
                button.click();
                return;
            }
        throw new AssertionError("no button " + name);
    }

    /** The timeline row "TimelineCoarse" (the bar) or "TimelineDetail" (the frames). */
    static QWidget row(String name) {
        // Matches on the simple class name, so the row classes need not be visible here; the first
        // child of that class is returned.
        for (QWidget widget : timeline().findChildren(QWidget.class))
            if (widget.getClass().getSimpleName().equals(name))
                return widget;
        throw new AssertionError("no row " + name);
    }

    static void mouse(QWidget widget, QEvent.Type type, int x) {
        // The event goes to the widget at once with the left button, always at y = 10, so only x
        // decides which frame or handle is hit.
        QApplication.sendEvent(widget, new QMouseEvent(type, new QPoint(x, 10), Qt.MouseButton.LeftButton));
    }

    /** Clicks the detail row, 640 pixels wide, at x. */
    static void clickFrameAt(int x) {
        // With 20 frames shown across 640 pixels each slot is 32 pixels wide, so x = n * 32 + 5
        // lands just inside frame n; for example 12 * 32 + 5 = 389 hits frame 12.
        mouse(row("TimelineDetail"), QEvent.Type.MouseButtonPress, x);
    }

    /** Drags on the coarse bar from x by dx pixels. */
    static void drag(int x, int dx) {
        QWidget bar = row("TimelineCoarse");
        // Press, move and release are sent in that order. The move carries the drag, and the
        // release at the same x ends it.
        mouse(bar, QEvent.Type.MouseButtonPress, x);
        mouse(bar, QEvent.Type.MouseMove, x + dx);
        mouse(bar, QEvent.Type.MouseButtonRelease, x + dx);
    }

    /**
     * Builds the scene, creates "Walk" (48 frames), goes to its first frame and keys the
     * displacement of MoveVertices1 with its K button; gives the displacement's editor row.
     */
    static QWidget keyDisplacementAtTheFirstFrame() throws Exception {
        // The scene is built first so that MoveVertices1 exists before it is clicked.
        buildScene();
        create("Walk", 2, 24);
        clickNode("MoveVertices1");
        QWidget displacement = editorOf(find(PropertyEditorView.class), "displacement");
        press(timeline(), "Go to first frame");
        // The K button is the first push button in the displacement's row. Clicking it at frame 0
        // sets a key there, which the track editor test reads back as time 0.0 with value 0.0 0.0
        // 0.0.
        displacement.findChildren(QPushButton.class).get(0).click();
        return displacement;
    }

    static String activeAnimation() throws Exception {
        // The active object has the form "Animation/<name>", which is how the tests compare it.
        return document().getSelectionManager().getSelection("animationSelection").getActiveObject();
    }

    @Test
    void createAnimationKeepsItsFieldsInStepAndAddsTheAnimationToTheTimeline() throws Exception {
        // The dialog work is queued first, so it runs while the modal dialog opened by the menu
        // entry below is showing.
        User.run(() -> {
            QApplication.invokeLater(() -> {
                QWidget dialog = QApplication.activeModalWidget();
                // name, start, end, duration, frames per second, number of frames
                List<QLineEdit> fields = dialog.findChildren(QLineEdit.class);
                // An emptied field keeps the dialog open and creates nothing.
                fields.get(2).setText("");
                press(dialog, "OK");
                // OK with an emptied end field left the manager without any animation.
                assertTrue(document().getAnimationManager().getAnimations().isEmpty());
                type(fields.get(0), "Walk");
                // An end of 2 fills a duration of 2.0 and, at the dialog's starting rate of 24, 48
                // frames. A rate of 10 then gives 2 * 10 = 20 frames, and a duration of 4 moves
                // the end to 4.0 and the frames to 4 * 10 = 40.
                type(fields.get(2), "2");
                assertEquals(List.of("2.0", "48"), List.of(fields.get(3).text(), fields.get(5).text()));
                type(fields.get(4), "10");
                assertEquals("20", fields.get(5).text());
                type(fields.get(3), "4");
                assertEquals(List.of("4.0", "40"), List.of(fields.get(2).text(), fields.get(5).text()));
                press(dialog, "OK");
            });
            User.entry("Animation", "Create Animation...").trigger();
            Animation walk = document().getAnimationManager().getAnimation("Walk");
            // The created animation keeps start 0, the end set through the duration and the typed
            // rate.
            assertEquals(List.of(0.0, 4.0, 10.0), List.of(walk.getStartTime(), walk.getEndTime(), walk.getFramesPerSecond()));
            assertEquals(List.of("Walk"), items(animationList()));
            // Cancel closes the second dialog without adding anything, so Walk stays the only
            // animation.
            QApplication.invokeLater(() -> press(QApplication.activeModalWidget(), "Cancel"));
            User.entry("Animation", "Create Animation...").trigger();
            assertEquals(1, document().getAnimationManager().getAnimations().size());
        });
    }

    @Test
    void deleteAnimationRemovesTheAnimationChosenInTheTimeline() throws Exception {
        User.run(step(() -> {
            create("Walk", 2, 24);
            create("Run", 1, 10);
            // Walk is at index 0 and Run at index 1. Choosing in the timeline decides which
            // animation Delete Animation removes, and afterwards Run becomes the active one.
            animationList().setCurrentIndex(0);
            User.entry("Animation", "Delete Animation").trigger();
            assertNull(document().getAnimationManager().getAnimation("Walk"));
            assertEquals(List.of("Run"), items(animationList()));
            assertEquals("Animation/Run", activeAnimation());
        }));
    }

    @Test
    void theTimelineFollowsTheAnimationChosenThereAlsoAfterASave(@TempDir Path dir) throws Exception {
        // A one-element array carries Walk from the first step to the last, since a lambda can
        // only capture effectively final locals.
        Animation[] walk = new Animation[1];
        User.run(step(() -> {
            walk[0] = create("Walk", 2, 24);
            create("Run", 1, 10);
            animationList().setCurrentIndex(0);
            assertEquals("Animation/Walk", activeAnimation());
            User.entry("File", "Save As...").trigger();
        }), () -> User.chooseFile(dir.resolve("walk.3d").toString()), step(() -> {
            // After Save As the chooser keeps both animations in creation order and still shows
            // Walk.
            assertEquals(List.of("Walk", "Run"), items(animationList()));
            assertEquals("Walk", animationList().currentText());
            // Only Walk moves, to frame 47 of its 48 at 24 fps; Run was never moved and has no
            // current time.
            press(timeline(), "Go to last frame");
            assertEquals(47 / 24.0, walk[0].getCurrentTime());
            assertNull(document().getAnimationManager().getAnimation("Run").getCurrentTime());
        }));
    }

    @Test
    void theTimelineGoesToTheClickedFrameAndStepsWithinTheAnimation() throws Exception {
        User.run(step(() -> {
            // With no animation the transport buttons do nothing.
            for (String button : List.of("Go to first frame", "Go back one frame", "Play animation", "Go forward one frame", "Go to last frame"))
                press(timeline(), button);
            // Blink runs 1 s at 1 fps, a single frame. Walk has 1.2 * 25 = 30 frames, 0 to 29, and
            // it is the animation the timeline shows after creation, as the first step forward
            // shows.
            Animation blink = create("Blink", 1, 1);
            Animation walk = create("Walk", 1.2, 25);
            press(timeline(), "Go forward one frame");
            assertEquals(1 / 25.0, walk.getCurrentTime());
            clickFrameAt(2 * 32 + 5);
            assertEquals(2 / 25.0, walk.getCurrentTime());
            // Switching to Blink and back to Walk must leave the timeline working on Walk again.
            animationList().setCurrentIndex(0);
            animationList().setCurrentIndex(1);
            clickFrameAt(2 * 32 + 5);
            assertEquals(2 / 25.0, walk.getCurrentTime());
            press(timeline(), "Go forward one frame");
            assertEquals(3 / 25.0, walk.getCurrentTime());
            // Stepping forward from the last frame stays at 29/25, and stepping back from the
            // first frame stays at 0.
            press(timeline(), "Go to last frame");
            press(timeline(), "Go forward one frame");
            assertEquals(29 / 25.0, walk.getCurrentTime());
            press(timeline(), "Go back one frame");
            assertEquals(28 / 25.0, walk.getCurrentTime());
            press(timeline(), "Go to first frame");
            press(timeline(), "Go back one frame");
            assertEquals(0.0, walk.getCurrentTime());
            // Blink's only frame is frame 0, so a click at x = 5 leaves it at time 0.
            animationList().setCurrentIndex(0);
            clickFrameAt(5);
            assertEquals(0.0, blink.getCurrentTime());
        }));
    }

    @Test
    void playAdvancesFrameByFrameAndWrapsUntilStop() throws Exception {
        List<Long> frames = new ArrayList<>();
        User.run(step(() -> {
            // 0.5 s at 10 fps gives frames 0 to 4, so playback from 0 goes 1, 2, 3, 4 and then
            // wraps to 0.
            Animation walk = create("Walk", 0.5, 10);
            walk.registerAnimationListener(new AnimationListener() {
                public void currentTimeUpdated(double oldTime, double newTime) {
                    // At 10 fps the time times 10, rounded, is the frame number.
                    frames.add(Math.round(newTime * 10));
                    // Stop is pressed from inside the listener once seven frames are recorded. The
                    // list is checked only after User.run returns.
                    if (frames.size() == 7)
                        press(timeline(), "Stop animation playback");
                }
                public void defaultsSet() { }
                public void endTimeUpdated(double oldTime, double newTime) { }
                public void startTimeUpdated(double oldTime, double newTime) { }
                public void trackAdded(AnimationTrack newTrack) { }
                public void trackRemoved(AnimationTrack oldTrack) { }
                public void framesPerSecondUpdated(double oldFps, double newFps) { }
            });
            press(timeline(), "Play animation");
        }));
        assertEquals(List.of(1L, 2L, 3L, 4L, 0L, 1L, 2L), frames);
    }

    @Test
    void draggingTheBarsHandleZoomsAndDraggingTheBarPansTheFramesShown() throws Exception {
        User.run(step(() -> {
            // 120 frames in 121 slots of 640 / 121 pixels; frames 0-19 shown, the end handle at 99-107
            Animation walk = create("Walk", 5, 24);
            // Dragging the end handle from 103 by 53 pixels, about ten slots of 640 / 121, widens
            // the view to frames 0 to 29, so each frame takes 640 / 30 pixels. x = 25 * 640 / 30 +
            // 5 = 538 in integer arithmetic then hits frame 25.
            drag(103, 53);
            clickFrameAt(25 * 640 / 30 + 5);
            assertEquals(25 / 24.0, walk.getCurrentTime());
            // A drag from x = 60, on the bar and away from the end handle, shifts the 30-frame
            // view by the same ten slots to start at frame 10, so a click at x = 5 gives 10/24.
            drag(60, 53);
            clickFrameAt(5);
            assertEquals(10 / 24.0, walk.getCurrentTime());
        }));
    }

    @Test
    void aPropertyKeyedWithTheKButtonAtTwoFramesIsReadBackThroughTheTimeline() throws Exception {
        User.run(step(() -> {
            QWidget displacement = keyDisplacementAtTheFirstFrame();
            QPushButton k = displacement.findChildren(QPushButton.class).get(0);
            // Frame 12 has no key yet, so K is unchecked there.
            clickFrameAt(12 * 32 + 5);
            assertFalse(k.isChecked());
            typeKeys(displacement, "2 4 6");
            // With "2 4 6" typed, K keys frame 12. Back at frame 0, the key set by the helper
            // shows K checked again.
            k.click();
            assertTrue(k.isChecked());
            press(timeline(), "Go to first frame");
            assertTrue(k.isChecked());
            clickFrameAt(6 * 32 + 5);
            // Frame 6 lies halfway between the key at 0 with value 0 0 0 and the key at 12 with
            // value 2 4 6, so it reads back as 1 2 3.
            Vector3D value = document().getOGManager().getNodeByName("MoveVertices1").getProperty("displacement").getVectorValue();
            assertEquals(List.of(1.0, 2.0, 3.0), List.of(value.X1, value.X2, value.X3));
        }));
    }

    @Test
    void openTrackEditorShowsTheTracksOfTheActiveAnimationWithTheirKeys() throws Exception {
        User.run(step(() -> {
            // The editor is opened before any key exists, so its tree must pick up the new track
            // while it is open.
            State.getInstance().getUIManager().getAction("OpenTrackEditorAction").trigger();
            assertEquals("Track Editor", QApplication.activeWindow().windowTitle());
            QTreeWidget tracks = QApplication.activeWindow().findChildren(TrackEditor.class).get(0).findChildren(QTreeWidget.class).get(0);
            QPushButton k = keyDisplacementAtTheFirstFrame().findChildren(QPushButton.class).get(0);
            QTreeWidgetItem track = tracks.topLevelItem(0);
            assertEquals("MoveVertices1/displacement", track.text(0));
            // Each track is a top-level item and each of its keys is a child, with the time in
            // column 0 and the value in column 1.
            assertEquals(List.of("0.0", "0.0 0.0 0.0"), List.of(track.child(0).text(0), track.child(0).text(1)));
            // K clicked again at the same frame removes the key, which leaves the track with no
            // children.
            k.click();
            assertEquals(0, tracks.topLevelItem(0).childCount());
            // Yes is queued for the message box that File > New opens; the new document then has
            // no tracks.
            QApplication.invokeLater(() -> User.answer(QMessageBox.StandardButton.Yes));
            User.entry("File", "New").trigger();
            assertEquals(0, tracks.topLevelItemCount());
        }));
    }
}
