/*
 * Shows a dock widget for stepping and playing through the frames of the main document's current
 * animation. The current animation, held in the shared field animation, follows the document's
 * "animationSelection": the combo box writes to that selection, and SelectionListener reads it
 * back to make the animation current and register AnimationListener on it. detailBeginFrame and
 * detailEndFrame form a window of frames. TimelineCoarse lets the user move or resize that window
 * by dragging a bar, and TimelineDetail draws it as one tick per frame and turns clicks into frame
 * jumps. Transport buttons and a single-shot timer move the current frame through gotoFrame, and
 * LifecycleListener attaches the manager and selection listeners when a document is created or
 * opened and detaches them on close.
 */
package eu.alnerio.ml3d.animation.basic;

import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.QTimer;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QBrush;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QMouseEvent;
import com.trolltech.qt.gui.QPaintEvent;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.colour.Colour;
import eu.alnerio.framework.State;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.preferences.PreferencesGroup;
import eu.alnerio.framework.ui.DockWidget;
import eu.alnerio.framework.ui.ExceptionDialog;
import eu.alnerio.ml3d.backend.selection.Manager;
import eu.alnerio.ml3d.backend.selection.Selection;
import eu.alnerio.ml3d.backend.threedim.anim.Animation;
import eu.alnerio.ml3d.backend.threedim.anim.AnimationTrack;
import eu.alnerio.ml3d.backend.threedim.document.Document;

import java.util.List;

/**
 * This class represents the dock widget where one can browse through the
 * frames of an animation.
 */
public class TimelineView extends DockWidget
{
	/**
	 * Keeps the current animation in step with the document's "animationSelection"; every
	 * notification, whatever element it names, is handled the same way by re-reading the
	 * selection.
	 */
	private class SelectionListener implements eu.alnerio.ml3d.backend.selection.SelectionListener
	{
		private void handleSelectionChange()
		{
			// The combo box is brought to the selected name before the animation itself is
			// switched.
			updateAnimationList();

			Document document = State.getInstance().getDocumentManager().getMainDocument();
			try
			{
				Selection animationSelection = document.getSelectionManager().getSelection("animationSelection");
				// With no active object the view drops its current animation, which also
				// unregisters AnimationListener from the previous one.
				if (animationSelection.getActiveObject() == null)
				{
					makeAnimationCurrent(null);
					return;
				}
				// The active object is a selection string that the selection resolves to the
				// object it names; the cast relies on this selection holding animations.
				Animation newAnimation = (Animation) animationSelection.getObjectFromSelectionString(animationSelection
						.getActiveObject());
				makeAnimationCurrent(newAnimation);
			}
			catch (Exception e)
			{
				ExceptionDialog.run(e);
			}
		}

		// --- PUBLIC INTERFACE - SelectionListener -----------------------------------------------

		@Override
		public void elementAdded(String elementName)
		{
			handleSelectionChange();
		}

		@Override
		public void elementRemoved(String elementName)
		{
			handleSelectionChange();
		}

		@Override
		public void elementUpdated(String oldName, String newName)
		{
			handleSelectionChange();
		}

		@Override
		public void elementsAdded(List<String> elementNames)
		{
			handleSelectionChange();
		}

		@Override
		public void selectionCleared()
		{
			handleSelectionChange();
		}
	}

	/**
	 * Part of the coarse bar grabbed by the current drag; the field holding it is null while no
	 * drag is under way.
	 */
	private enum RoughDragMode
	{
		WholeArea, Start, End
	}

	/**
	 * Draws the whole animation as a strip in which a bar marks the frames of the detail window;
	 * dragging the bar moves the window, and dragging the handle at either end moves only that
	 * edge.
	 */
	private class TimelineCoarse extends QWidget
	{
		/**
		 * Bar and handle rectangles, recomputed from the widget size and the window before each
		 * paint and each press, so they are only valid right after updateAreaPositions.
		 */
		private QRect barArea = new QRect();
		private QRect start = new QRect();
		private QRect end = new QRect();
		private RoughDragMode roughDragMode;
		/**
		 * Press position and the window at press time; each move computes the new window from
		 * these rather than from the previous move, so truncation does not add up over a drag.
		 */
		private int dragStartX;
		private int oldDetailBeginFrame;
		private int oldDetailEndFrame;

		public TimelineCoarse(QWidget parent)
		{
			this.setMinimumHeight(16);
		}

		/**
		 * Maps frames to pixels by splitting the width into numFrames + 1 equal steps, one per
		 * frame from 0 to numFrames. With a width of 210 and 20 frames the step is 10, so a window
		 * 5 to 9 gives a bar from x 50 to x 100.
		 */
		private void updateAreaPositions()
		{
			int numFrames = (int) (animation.getFramesPerSecond() * (animation.getEndTime() - animation.getStartTime()));
			double stepX = (float) width() / (numFrames + 1);
			int startX = (int) (stepX * detailBeginFrame);
			int endX = (int) (stepX * (detailEndFrame + 1));
			barArea.setRect(startX, 3, endX - startX, height() - 6);
			// Handles are 8 pixels wide, inset 4 pixels inside each end of the bar and 3 pixels
			// further in at top and bottom than the bar.
			start.setRect(startX + 4, 6, 8, height() - 12);
			end.setRect(endX - 12, 6, 8, height() - 12);
		}

		@Override
		public void mouseMoveEvent(QMouseEvent arg__1)
		{
			if (animation == null)
			{
				return;
			}
			int dragDeltaX = arg__1.x() - dragStartX;
			int numFrames = (int) (animation.getFramesPerSecond() * (animation.getEndTime() - animation.getStartTime()));
			// The pixel distance since the press becomes whole frames by dividing by the same step
			// as updateAreaPositions and truncating toward zero: with a step of 10, a drag of 25
			// pixels is 2 frames and one of -25 is -2.
			int dragDeltaFrames = (int) ((double) dragDeltaX / ((float) width() / (numFrames + 1)));
			if (roughDragMode == RoughDragMode.Start)
			{
				detailBeginFrame = oldDetailBeginFrame + dragDeltaFrames;
				// A dragged handle stays at least one frame away from the other edge.
				if (detailBeginFrame >= detailEndFrame)
				{
					detailBeginFrame = detailEndFrame - 1;
				}
			}
			else if (roughDragMode == RoughDragMode.End)
			{
				detailEndFrame = oldDetailEndFrame + dragDeltaFrames;
				if (detailEndFrame <= detailBeginFrame)
				{
					detailEndFrame = detailBeginFrame + 1;
				}
			}
			else if (roughDragMode == RoughDragMode.WholeArea)
			{
				detailBeginFrame = oldDetailBeginFrame + dragDeltaFrames;
				detailEndFrame = oldDetailEndFrame + dragDeltaFrames;
			}
			// Reaching frame 0 pins the window there and gives it back the width it had when the
			// drag began, so the end is moved too, whichever part was dragged.
			if (detailBeginFrame < 0)
			{
				detailBeginFrame = 0;
				detailEndFrame = detailBeginFrame + (oldDetailEndFrame - oldDetailBeginFrame);
			}
			// The end may not pass the animation's truncated frame count; at that edge the window
			// again takes its width from the press, so its begin moves as well.
			numFrames = (int) (animation.getFramesPerSecond() * (animation.getEndTime() - animation.getStartTime()));
			if (detailEndFrame > numFrames)
			{
				detailEndFrame = numFrames;
				detailBeginFrame = detailEndFrame - (oldDetailEndFrame - oldDetailBeginFrame);
			}
			super.mouseMoveEvent(arg__1);
			update();
			// The detail row shows the same window, so it is repainted along with this bar.
			timelineDetail.update();
		}

		@Override
		public void mousePressEvent(QMouseEvent arg__1)
		{
			if (animation == null)
			{
				return;
			}
			// Areas are refreshed because the widget may have been resized since its last paint.
			updateAreaPositions();
			dragStartX = arg__1.x();
			oldDetailBeginFrame = detailBeginFrame;
			oldDetailEndFrame = detailEndFrame;
			// Handles lie inside the bar, so they are tested first; a press outside all three
			// areas leaves the mode as it was, normally null.
			if (start.contains(arg__1.pos()))
			{
				roughDragMode = RoughDragMode.Start;
			}
			else if (end.contains(arg__1.pos()))
			{
				roughDragMode = RoughDragMode.End;
			}
			else if (barArea.contains(arg__1.pos()))
			{
				roughDragMode = RoughDragMode.WholeArea;
			}
			super.mousePressEvent(arg__1);
		}

		@Override
		public void mouseReleaseEvent(QMouseEvent arg__1)
		{
			if (animation == null)
			{
				return;
			}
			// Clearing the mode ends the drag; a later press outside the bar then moves neither
			// edge.
			if (roughDragMode != null)
			{
				roughDragMode = null;
			}
			super.mouseReleaseEvent(arg__1);
		}

		@Override
		public void paintEvent(QPaintEvent arg__1)
		{
			QPainter painter = new QPainter(this);
			if (animation != null)
			{
				updateAreaPositions();
				painter.setPen(QColor.black);
				painter.drawRect(0, 0, width() - 1, height() - 1);

				// Bar and handle colours are read from the "Timeline View" preferences on every
				// paint, so a changed preference shows on the next repaint.
				PreferencesGroup timelineViewPrefs = State.getInstance().getPreferencesManager().getCurrentPreferences()
						.getGroupByName("Timeline View");
				Colour barCol = timelineViewPrefs.getProperty("timelineCoarseBarColour").getColourValue();
				Colour handleCol = timelineViewPrefs.getProperty("timelineCoarseHandleColour").getColourValue();
				// Colours are taken as 8-bit sRGB components because the QColor constructor used
				// here takes 0 to 255 channel values.
				Colour.RGB rgb = barCol.getsRGB8();
				QColor barColour = new QColor(rgb.red, rgb.green, rgb.blue);
				rgb = handleCol.getsRGB8();
				QColor handleColour = new QColor(rgb.red, rgb.green, rgb.blue);

				painter.fillRect(barArea, new QBrush(barColour));
				painter.fillRect(start, new QBrush(handleColour));
				painter.fillRect(end, new QBrush(handleColour));
			}
			painter.end();
		}
	}

	/**
	 * Draws the frames of the detail window as one labelled tick each and jumps to the frame under
	 * a click.
	 */
	private class TimelineDetail extends QWidget
	{
		public TimelineDetail(QWidget parent)
		{
			super(parent);
			this.setMinimumHeight(16);
		}

		@Override
		public void mousePressEvent(QMouseEvent arg__1)
		{
			if (animation == null)
			{
				return;
			}
			int numFrames = detailEndFrame - detailBeginFrame;
			double stepX = (float) width() / numFrames;

			// The click's x is divided by the width of one frame and truncated: a width of 200 for
			// frames 10 to 30 gives 10 pixels per frame, so a click at x 47 goes to frame 14.
			int frame = (int) (detailBeginFrame + (arg__1.x() / stepX));
			gotoFrame(frame);
		}

		public void paintEvent(QPaintEvent paintEvent)
		{
			QPainter painter = new QPainter(this);
			painter.setBrush(this.palette().window());
			painter.fillRect(0, 0, width(), height(), painter.brush());
			if (animation != null)
			{
				int numFrames = detailEndFrame - detailBeginFrame;
				double stepX = (float) width() / numFrames;
				// -1 matches no drawn frame, so while no current time is set no tick turns red;
				// otherwise the time is rounded to the nearest frame.
				int currentFrame = -1;
				if (animation.getCurrentTime() != null)
				{
					currentFrame = (int) Math.round((animation.getCurrentTime() - animation.getStartTime()) * animation
							.getFramesPerSecond());
				}
				// Frames detailBeginFrame to detailEndFrame - 1 are drawn, so the frame at
				// detailEndFrame itself gets no tick here.
				for (int i = 0; i < numFrames; i++)
				{
					int x = (int) (i * stepX);
					if (detailBeginFrame + i == currentFrame)
					{
						painter.setPen(QColor.red);
					}
					else
					{
						painter.setPen(QColor.black);
					}
					painter.drawLine(x, 0, x, this.height());
					// Labels count from 1 while frame indices count from 0, so frame 0 is labelled
					// "1"; the text's baseline sits on the widget's bottom edge.
					painter.drawText(x + 1, this.height(), Integer.toString(detailBeginFrame + i + 1));
				}
			}
			painter.end();
		}
	}

	/**
	 * Follows animations added to or removed from the main document's animation manager and
	 * refreshes the combo box.
	 */
	private class AnimationManagerListener implements eu.alnerio.ml3d.backend.threedim.anim.AnimationManagerListener
	{
		/**
		 * Unlike makeAnimationCurrent, this also writes the animation into "animationSelection",
		 * replacing any selected animations with "Animation/" plus its name, or clearing them when
		 * the argument is null. Selection failures are only printed to the error stream.
		 */
		private void setAnimation(Animation newAnimation)
		{
			if (animation != null)
			{
				animation.unregisterAnimationListener(animationListener);
			}
			animation = newAnimation;
			if (animation != null)
			{

				/* Select this animation */
				Document document = State.getInstance().getDocumentManager().getMainDocument();
				try
				{
					Selection animationSelection = document.getSelectionManager().getSelection("animationSelection");
					String selString = "Animation/" + newAnimation.getName();
					animationSelection.clearSelection(Manager.getSelectionType("Animation"));
					animationSelection.add(selString);
				}
				catch (Exception exception)
				{
					exception.printStackTrace();
				}

				animation.registerAnimationListener(animationListener);
				// A new current animation opens with a window over its first frames, at most 20:
				// at 25 fps over 2 seconds the count is 50, so the window runs from 0 to 20.
				detailBeginFrame = 0;
				detailEndFrame = (int) (animation.getFramesPerSecond() * (animation.getEndTime() - animation
						.getStartTime()));
				if (detailEndFrame > 20)
				{
					detailEndFrame = 20;
				}
			}
			else
			{

				Document document = State.getInstance().getDocumentManager().getMainDocument();
				try
				{
					Selection animationSelection = document.getSelectionManager().getSelection("animationSelection");
					animationSelection.clearSelection(Manager.getSelectionType("Animation"));
				}
				catch (Exception exception)
				{
					exception.printStackTrace();
				}
			}
			update();
		}

		// ---------------------------------- PUBLIC INTERFACE - AnimationManagerListener ----------

		@Override
		public void animationAdded(Animation animation)
		{
			/* Set it as current animation as well. */
			rebuildAnimationList();
			// A newly added animation becomes current and selected at once.
			setAnimation(animation);
		}

		@Override
		public void animationRemoved(Animation animation)
		{
			// Only the list is rebuilt; the current animation is not changed here, even when it
			// was the one removed.
			rebuildAnimationList();
		}
	}

	/**
	 * Ties the view's listeners to the main document: they are attached after a new document is
	 * created or a file is opened, and detached on close.
	 */
	private class LifecycleListener implements eu.alnerio.framework.document.LifecycleListener
	{
		/**
		 * Registers the listener objects held in the fields, so animationManagerListener and
		 * selectionListener must be set before this runs.
		 */
		private void attachListeners()
		{
			Document document = State.getInstance().getDocumentManager().getMainDocument();
			document.getAnimationManager().registerAnimationManagerListener(animationManagerListener);
			try
			{
				document.getSelectionManager().getSelection("animationSelection").registerListener(selectionListener);
			}
			catch (Exception exception)
			{
				ExceptionDialog.run(exception);
			}
		}

		private void detachListeners()
		{
			Document document = State.getInstance().getDocumentManager().getMainDocument();
			document.getAnimationManager().unregisterAnimationManagerListener(animationManagerListener);
			try
			{
				document.getSelectionManager().getSelection("animationSelection")
						.unregisterListener(selectionListener);
			}
			catch (Exception exception)
			{
				ExceptionDialog.run(exception);
			}
		}

		// --- PUBLIC INTERFACE - LifecycleListener -----------------------------------------------

		@Override
		public void afterNew()
		{
			// Listeners go to the new main document, then the combo box is refilled from its
			// animations.
			attachListeners();
			rebuildAnimationList();
		}

		@Override
		public void afterOpen(String fileName)
		{
			attachListeners();
			rebuildAnimationList();
		}

		@Override
		public void afterSave(String fileName)
		{
			// Nothing to do here.
		}

		@Override
		public void beforeNew()
		{
			// The combo box is emptied before the document is replaced; any index change this
			// fires reaches animationChanged, which ignores it while the list is empty.
			animationList.clear();
		}

		@Override
		public void beforeOpen(String fileName)
		{
			animationList.clear();
		}

		@Override
		public void beforeSave(String fileName)
		{
		}

		@Override
		public void onClose()
		{
			// Listeners are detached first, then the current animation is dropped so
			// AnimationListener is also unregistered from it, then the list is emptied.
			detachListeners();
			makeAnimationCurrent(null);
			animationList.clear();
		}
	}

	/**
	 * Repaints the view when the current animation changes, and keeps the detail window within the
	 * animation when its length or frame rate changes.
	 */
	private class AnimationListener implements eu.alnerio.ml3d.backend.threedim.anim.AnimationListener
	{

		private void checkDetailRange()
		{
			// Only the end of the window is trimmed when the animation gets shorter or its frame
			// rate drops. The begin frame is left unchanged. An empty window, as an animation has
			// when it is added before its times are set, opens to at most 20 frames.
			int numFrames = (int) (animation.getFramesPerSecond() * (animation.getEndTime() - animation
					.getStartTime()));
			if (detailEndFrame <= detailBeginFrame)
			{
				detailEndFrame = detailBeginFrame + 20;
			}
			if (detailEndFrame > numFrames)
			{
				detailEndFrame = numFrames;
			}
		}

		// -------------------------------------------------------------
		// PUBLIC METHODS - AnimationListener
		// -------------------------------------------------------------

		@Override
		public void currentTimeUpdated(double oldTime, double newTime)
		{
			// A current-time change only moves the red tick, so a repaint is enough.
			update();
		}

		@Override
		public void defaultsSet()
		{
			update();
		}

		@Override
		public void endTimeUpdated(double oldTime, double newTime)
		{
			// Shortening the animation can leave the window past its end, so the range is
			// rechecked before repainting.
			checkDetailRange();
			update();
		}

		@Override
		public void startTimeUpdated(double oldTime, double newTime)
		{
			checkDetailRange();
			update();
		}

		@Override
		public void trackAdded(AnimationTrack newTrack)
		{
			/* Nothing happens here. */
		}

		@Override
		public void trackRemoved(AnimationTrack oldTrack)
		{
			/* Nothing happens here. */
		}

		@Override
		public void framesPerSecondUpdated(double oldFps, double newFps)
		{
			checkDetailRange();
			update();
		}
	}

	/**
	 * Combo box of the main document's animation names; its current entry drives
	 * "animationSelection" through animationChanged.
	 */
	private QComboBox animationList;
	private QPushButton startButton;
	private QPushButton frameBackButton, playButton, stopButton;
	private QPushButton frameForwardButton, endButton;
	/**
	 * Single-shot timer that playbackTimeout restarts for each frame while playing.
	 */
	private QTimer playbackTimer;
	/**
	 * Animation shown and moved by the view, or null; nearly every handler returns early when it
	 * is null.
	 */
	private Animation animation;
	/**
	 * Window of frames shown by the detail row; the coarse bar edits it, and making an animation
	 * current resets it.
	 */
	private int detailBeginFrame;
	private int detailEndFrame;
	private LifecycleListener lifecycleListener;
	private AnimationManagerListener animationManagerListener;
	private AnimationListener animationListener;
	private SelectionListener selectionListener;
	private TimelineCoarse timelineCoarse;
	private TimelineDetail timelineDetail;

	/**
	 * Places the two timeline rows beside a column with the combo box above the transport buttons;
	 * the rows get a stretch factor of 2, so they take the spare width. The combo box and buttons
	 * are connected to slots by method signature strings, so the protected methods below must keep
	 * those names.
	 */
	public TimelineView()
	{
		setDefaultArea(Qt.DockWidgetArea.BottomDockWidgetArea);
		setTitle(L10N.translate("Timeline"));

		/* Timeline rows */
		timelineCoarse = new TimelineCoarse(this);
		timelineDetail = new TimelineDetail(this);
		QVBoxLayout timelineRowLayout = new QVBoxLayout();
		timelineRowLayout.addWidget(timelineCoarse);
		timelineRowLayout.addWidget(timelineDetail);

		State state = State.getInstance();
		String installationDirectory = state.getInstallationDirectory();

		/* Animation list */
		animationList = new QComboBox(this);
		animationList.setEditable(false);
		animationList.currentIndexChanged.connect(this, "animationChanged()");

		/* Transport controls */
		startButton = new QPushButton(new QIcon(installationDirectory + "/icons/start.png"), "");
		startButton.setToolTip(L10N.translate("Go to first frame"));
		startButton.clicked.connect(this, "start()");
		frameBackButton = new QPushButton(new QIcon(installationDirectory + "/icons/back.png"), "");
		frameBackButton.setToolTip(L10N.translate("Go back one frame"));
		frameBackButton.clicked.connect(this, "frameBack()");
		playButton = new QPushButton(new QIcon(installationDirectory + "/icons/play.png"), "");
		playButton.setToolTip(L10N.translate("Play animation"));
		playButton.clicked.connect(this, "play()");
		stopButton = new QPushButton(new QIcon(installationDirectory + "/icons/stop.png"), "");
		// Stop is only enabled while playback runs; play and stop switch the two buttons against
		// each other.
		stopButton.setEnabled(false);
		stopButton.setToolTip(L10N.translate("Stop animation playback"));
		stopButton.clicked.connect(this, "stop()");
		frameForwardButton = new QPushButton(new QIcon(installationDirectory + "/icons/forward.png"), "");
		frameForwardButton.setToolTip(L10N.translate("Go forward one frame"));
		frameForwardButton.clicked.connect(this, "frameForward()");
		endButton = new QPushButton(new QIcon(installationDirectory + "/icons/end.png"), "");
		endButton.setToolTip(L10N.translate("Go to last frame"));
		endButton.clicked.connect(this, "end()");

		/* Main layout */
		QHBoxLayout mainLayout = new QHBoxLayout();
		mainLayout.setWidgetSpacing(1);
		mainLayout.addLayout(timelineRowLayout);
		mainLayout.setStretchFactor(timelineRowLayout, 2);

		/* Layout with animation list and transport controls */
		QVBoxLayout auxLayout = new QVBoxLayout();
		auxLayout.addWidget(animationList);
		QHBoxLayout controlLayout = new QHBoxLayout();
		controlLayout.addWidget(startButton);
		controlLayout.addWidget(frameBackButton);
		controlLayout.addWidget(playButton);
		controlLayout.addWidget(stopButton);
		controlLayout.addWidget(frameForwardButton);
		controlLayout.addWidget(endButton);
		controlLayout.setMargin(0);
		auxLayout.addLayout(controlLayout);
		auxLayout.setMargin(0);

		mainLayout.addLayout(auxLayout);
		mainLayout.setMargin(0);

		setLayout(mainLayout);

		lifecycleListener = new LifecycleListener();
		state.getDocumentManager().addLifecycleListener(lifecycleListener);
		// The document present at construction gets the same listeners as the documents created
		// or opened later.
		animationManagerListener = new AnimationManagerListener();
		// These two must exist before attachListeners registers them; AnimationListener is only
		// registered once an animation becomes current.
		selectionListener = new SelectionListener();
		lifecycleListener.attachListeners();
		animationListener = new AnimationListener();

		playbackTimer = new QTimer(this);
		playbackTimer.timeout.connect(this, "playbackTimeout()");
		// Single shot: playbackTimeout starts it again on each tick, and stop simply stops it.
		playbackTimer.setSingleShot(true);
	}

	/**
	 * Sets the specified frame as current and updates the document accordingly.
	 * 
	 * @param frame
	 *            the frame
	 */
	private void gotoFrame(int frame)
	{
		if (animation == null)
		{
			return;
		}
		// Frames count from the animation's start time: at 25 fps, frame 10 is the start time plus
		// 0.4 seconds.
		double newTime = animation.getStartTime() + (frame / animation.getFramesPerSecond());
		try
		{
			// Setting the time and refreshing the document both come before the repaint; any
			// failure is shown in a dialog and skips the repaint.
			animation.setToTime(newTime);
			Document document = State.getInstance().getDocumentManager().getMainDocument();
			document.getOGManager().update();
			update();
		}
		catch (Exception exception)
		{
			ExceptionDialog.run(exception);
		}
	}

	/**
	 * Changes the current animation time by the specified number of frames.
	 * 
	 * @param numFrames
	 *            the number of frames
	 * @param loop
	 *            whether to loop
	 */
	private void moveNumFrames(int numFrames, boolean loop)
	{
		if (animation == null)
		{
			return;
		}
		// The current frame is the nearest to the current time (at 25 fps, frame 29's time gives
		// 28.999...), or the first while none is set, and the animation length truncates to a frame
		// count, so valid indices run from 0 to numAnimFrames - 1.
		int frame = (animation.getCurrentTime() == null ? 0 : (int) Math.round((animation.getCurrentTime() - animation.getStartTime()) * animation.getFramesPerSecond()))
				+ numFrames;
		int numAnimFrames = (int) ((animation.getEndTime() - animation.getStartTime()) * animation
				.getFramesPerSecond());
		// Looping wraps the frame into 0 to numAnimFrames - 1 by adding or subtracting the length:
		// with 50 frames, frame 50 becomes 0 and -1 becomes 49.
		if (loop)
		{
			if (frame < 0)
			{
				while (frame < 0)
				{
					frame += numAnimFrames;
				}
			}
			else if (frame >= numAnimFrames)
			{
				while (frame >= numAnimFrames)
				{
					frame -= numAnimFrames;
				}
			}
		}
		else
		{
			// Without looping, a step past either end does nothing, so single steps stop at the
			// first and last frames.
			if (frame < 0 || frame >= numAnimFrames)
			{
				return;
			}
		}
		gotoFrame(frame);
	}

	/**
	 * Adds the animations to the selection box.
	 */
	private void rebuildAnimationList()
	{
		// Entries follow the order of the animation manager's list; the current entry is then set
		// from the selection.
		animationList.clear();
		Document document = State.getInstance().getDocumentManager().getMainDocument();
		for (Animation animationLoop : document.getAnimationManager().getAnimations())
		{
			animationList.addItem(animationLoop.getName());
		}
		updateAnimationList();
	}

	/**
	 * Makes the specified animation current.
	 * 
	 * @param newAnimation
	 *            the animation, or null for none
	 */
	private void makeAnimationCurrent(Animation newAnimation)
	{
		// Unlike setAnimation, this leaves the selection alone, so SelectionListener can call it
		// without changing the selection it is reacting to.
		if (animation != null)
		{
			animation.unregisterAnimationListener(animationListener);
		}
		animation = newAnimation;
		if (animation != null)
		{
			animation.registerAnimationListener(animationListener);
			// Same window reset as in setAnimation: the first frames, at most 20.
			detailBeginFrame = 0;
			detailEndFrame = (int) (animation.getFramesPerSecond() * (animation.getEndTime() - animation
					.getStartTime()));
			if (detailEndFrame > 20)
			{
				detailEndFrame = 20;
			}
		}
		update();
	}

	/**
	 * Updates the displayed selected animation according to the selection.
	 */
	private void updateAnimationList()
	{
		State.getInstance().logger().fine("TimelineView#updateAnimationList()");
		Document document = State.getInstance().getDocumentManager().getMainDocument();
		try
		{
			Selection animationSelection = document.getSelectionManager().getSelection("animationSelection");
			// With nothing active, the combo box keeps whatever entry it shows.
			if (animationSelection.getActiveObject() == null)
			{
				return;
			}
			Animation selectedAnimation = (Animation) animationSelection.getObjectFromSelectionString(animationSelection
					.getActiveObject());
			// Matching is by name; if no entry has the name, index -1 leaves the combo box with no
			// current entry.
			int animationIndex = -1;
			for (int i = 0; i < animationList.count(); i++)
			{
				if (animationList.itemText(i).equals(selectedAnimation.getName()))
				{
					animationIndex = i;
					break;
				}
			}
			animationList.setCurrentIndex(animationIndex);
		}
		catch (Exception exception)
		{
			ExceptionDialog.run(exception);
		}
	}

	/**
	 * Selects the animation chosen in the animation list.
	 */
	protected void animationChanged()
	{
		State.getInstance().logger().fine("TimelineView#animationChanged()");
		// Clearing or refilling the combo box can reach this slot; with no entries there is no
		// name to select.
		if (animationList.count() == 0)
		{
			return;
		}
		Document document = State.getInstance().getDocumentManager().getMainDocument();
		try
		{
			Selection animationSelection = document.getSelectionManager().getSelection("animationSelection");
			// Only entries of the Animation type are cleared before the chosen one is added;
			// SelectionListener reacts to changes of this selection and makes that animation
			// current.
			animationSelection.clearSelection(Manager.getSelectionType("Animation"));
			animationSelection.add("Animation/" + animationList.currentText());
		}
		catch (Exception exception)
		{
			ExceptionDialog.run(exception);
		}
	}

	/**
	 * Moves to the first frame.
	 */
	protected void start()
	{
		// Frame 0 is the animation's start time.
		gotoFrame(0);
	}

	/**
	 * Moves back one frame.
	 */
	protected void frameBack()
	{
		moveNumFrames(-1, false);
	}

	/**
	 * Starts the timer for animation playback.
	 */
	protected void play()
	{
		if (animation == null)
		{
			return;
		}
		// The buttons switch so that only stop can be pressed during playback.
		stopButton.setEnabled(true);
		playButton.setEnabled(false);
		// The interval is one frame's duration in whole milliseconds: 25 fps gives 40 ms, 30 fps
		// gives 33 ms.
		playbackTimer.setInterval((int) (1000.0 / animation.getFramesPerSecond()));
		playbackTimer.start();
	}

	/**
	 * Stops the timer for animation playback.
	 */
	protected void stop()
	{
		stopButton.setEnabled(false);
		playButton.setEnabled(true);
		playbackTimer.stop();
	}

	/**
	 * Moves forward one frame and restarts the playback timer.
	 */
	protected void playbackTimeout()
	{
		// The timer is restarted before the step, so the time gotoFrame takes falls inside the
		// next wait instead of adding to it. Playback wraps to the first frame past the end.
		playbackTimer.start();
		moveNumFrames(1, true);
	}

	/**
	 * Moves forward one frame.
	 */
	protected void frameForward()
	{
		moveNumFrames(1, false);
	}

	/**
	 * Moves to the last frame.
	 */
	protected void end()
	{
		if (animation == null)
		{
			return;
		}
		// The last frame is the truncated frame count minus one: at 25 fps over 2 seconds that is
		// frame 49.
		gotoFrame((int) (animation.getFramesPerSecond() * (animation.getEndTime() - animation.getStartTime())) - 1);
	}
}
