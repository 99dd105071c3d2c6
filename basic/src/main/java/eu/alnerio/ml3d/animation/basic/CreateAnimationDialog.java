/*
 * Shows a dialog of six fields for naming and timing a new animation, and creates that animation
 * in the main document when OK is pressed. Start, end and duration stay tied together: editing
 * start or end recomputes duration as end minus start, and editing duration moves the end time.
 * The frame count is recomputed from (end - start) * fps whenever start, end, duration or fps
 * changes. Only name, start, end and fps reach the created Animation. Closing the dialog, by OK or
 * Cancel, ends the exec() call in CreateAnimationAction.
 */
package eu.alnerio.ml3d.animation.basic;

import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QDoubleValidator;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIntValidator;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.ml3d.backend.threedim.anim.Animation;
import eu.alnerio.ml3d.backend.threedim.document.Document;

public class CreateAnimationDialog extends QDialog {

	/**
	 * The text of this field is passed unchanged to createAnimation as the animation's name.
	 */
	private QLineEdit name;
	private QLineEdit startTime;
	private QLineEdit endTime;
	/**
	 * Editable, but also rewritten as end minus start whenever start or end changes.
	 */
	private QLineEdit duration;
	private QLineEdit framesPerSecond;
	/**
	 * Holds the truncated product (end - start) * fps, which updateNumFrames writes back after the
	 * other fields change.
	 */
	private QLineEdit numFrames;
	
	private QPushButton ok;
	private QPushButton cancel;
	
	public CreateAnimationDialog(QWidget parent) {
		super(parent);
		
		this.setWindowTitle(L10N.translate("Create new animation"));

		QLabel nameLabel = new QLabel(L10N.translate("Animation name:"));		
		name = new QLineEdit(this);
		name.setText("Animation");
		
		QHBoxLayout nameLayout = new QHBoxLayout();
		nameLayout.addWidget(nameLabel);
		// The stretch pushes the line edit to the right edge, so the fields line up in one column
		// whatever the label widths.
		nameLayout.addStretch(1);
		nameLayout.addWidget(name);
				
		QLabel startLabel = new QLabel(L10N.translate("Start time:"));
		
		startTime = new QLineEdit(this);
		// A line edit with a validator emits editingFinished only when its text is acceptable, so
		// the handlers below run on numeric text.
		startTime.setValidator(new QDoubleValidator(startTime));
		startTime.setText("0.0");
		// The slot is resolved by its name string, so renaming startTimeChanged breaks this
		// connection without a compile error.
		startTime.editingFinished.connect(this, "startTimeChanged()");
		
		QHBoxLayout startLayout = new QHBoxLayout();
		startLayout.addWidget(startLabel);
		startLayout.addStretch(1);
		startLayout.addWidget(startTime);		
		
		QLabel endLabel = new QLabel(L10N.translate("End time:"));		
		endTime = new QLineEdit(this);
		endTime.setValidator(new QDoubleValidator(endTime));
		endTime.setText("5.0");
		endTime.editingFinished.connect(this, "endTimeChanged()");
		
		QHBoxLayout endLayout = new QHBoxLayout();
		endLayout.addWidget(endLabel);
		endLayout.addStretch(1);
		endLayout.addWidget(endTime);
		
		QLabel durationLabel = new QLabel(L10N.translate("Duration:"));
		duration = new QLineEdit(this);
		duration.setValidator(new QDoubleValidator(endTime));
		duration.setText("5.0");
		duration.editingFinished.connect(this, "durationChanged()");
		
		QHBoxLayout durationLayout = new QHBoxLayout();
		durationLayout.addWidget(durationLabel);
		durationLayout.addStretch(1);
		durationLayout.addWidget(duration);
		
		QLabel fpsLabel = new QLabel(L10N.translate("Frames per second:"));
		framesPerSecond = new QLineEdit(this);
		framesPerSecond.setValidator(new QDoubleValidator(framesPerSecond));
		framesPerSecond.setText("24.0");
		framesPerSecond.editingFinished.connect(this, "framesPerSecondChanged()");
		
		QHBoxLayout fpsLayout = new QHBoxLayout();
		fpsLayout.addWidget(fpsLabel);
		fpsLayout.addStretch(1);
		fpsLayout.addWidget(framesPerSecond);
		
		QLabel numFramesLabel = new QLabel(L10N.translate("Number of frames:"));
		numFrames = new QLineEdit();
		numFrames.setValidator(new QIntValidator(numFrames));
		numFrames.setText("120");
		numFrames.editingFinished.connect(this, "numFramesChanged()");
		
		QHBoxLayout numFramesLayout = new QHBoxLayout();
		numFramesLayout.addWidget(numFramesLabel);
		numFramesLayout.addStretch(1);
		numFramesLayout.addWidget(numFrames);
		
		ok = new QPushButton(L10N.translate("OK"));
		ok.clicked.connect(this,"okClicked()");
		cancel = new QPushButton(L10N.translate("Cancel"));
		cancel.clicked.connect(this,"cancelClicked()");
		
		QHBoxLayout okCancelLayout = new QHBoxLayout();
		okCancelLayout.addStretch(1);
		okCancelLayout.addWidget(cancel);
		okCancelLayout.addWidget(ok);
		
		QVBoxLayout layout = new QVBoxLayout(this);
		layout.addLayout(nameLayout);
		layout.addLayout(startLayout);		
		layout.addLayout(endLayout);
		layout.addLayout(durationLayout);
		layout.addLayout(fpsLayout);
		layout.addLayout(numFramesLayout);
		layout.addStretch(1);
		layout.addLayout(okCancelLayout);
		
		setLayout(layout);
	}
	
	private void updateNumFrames()
	{
		double sTime = Double.parseDouble(startTime.text());
		double eTime = Double.parseDouble(endTime.text());
		
		double fps = Double.parseDouble(framesPerSecond.text());
		
		// The cast truncates toward zero: the defaults 0.0, 5.0 and 24.0 give 5.0 * 24.0 = 120,
		// and 2.5 s at 25.3 fps gives 63.25, stored as 63. An end before the start gives a
		// negative count.
		int fs = (int)((eTime-sTime) * fps);
		
		numFrames.setText(Integer.toString(fs));
	}
	
	private void updateDuration()
	{
		double sTime = Double.parseDouble(startTime.text());
		double eTime = Double.parseDouble(endTime.text());
		
		// With start 1.5 and end 4.0, the duration field becomes "2.5".
		double d = eTime-sTime;
		
		duration.setText(Double.toString(d));
	}
	
	/**
	 * Both helpers read only start, end and fps, so their order here has no effect on the result.
	 */
	protected void startTimeChanged() {		
		updateNumFrames();
		updateDuration();
	}
	
	protected void endTimeChanged() {
		updateNumFrames();
		updateDuration();
	}
	
	/**
	 * Example: start 1.0 and duration 2.0 set the end field to "3.0".
	 */
	public void updateEndTime() {
		double sTime = Double.parseDouble(startTime.text());
		double d = Double.parseDouble(duration.text());
		double eTime = sTime + d;
		endTime.setText(Double.toString(eTime));
	}
	
	/**
	 * updateEndTime has to run first because updateNumFrames reads the end field: start 1.0,
	 * duration 2.0 and 24 fps give end 3.0, then 48 frames.
	 */
	protected void durationChanged() {
		updateEndTime();
		updateNumFrames();
	}
	
	protected void framesPerSecondChanged() {
		updateNumFrames();
	}
	
	protected void numFramesChanged() {

	}
	
	/**
	 * Creates the animation in the main document with the current field values; duration and frame
	 * count are not stored. A field that does not hold a number, such as an emptied one, keeps the
	 * dialog open and creates nothing.
	 */
	protected void okClicked() {
		double start, end, fps;
		try {
			start = Double.parseDouble(startTime.text());
			end = Double.parseDouble(endTime.text());
			fps = Double.parseDouble(framesPerSecond.text());
		} catch (NumberFormatException e) {
			return;
		}
		// The animation goes to the main document, so it exists as soon as createAnimation
		// returns, before its times and fps are set.
		Document doc = State.getInstance().getDocumentManager().getMainDocument();
		Animation anim = doc.getAnimationManager().createAnimation(name.text());
		anim.setStartTime(start);
		anim.setEndTime(end);
		anim.setFramesPerSecond(fps);
		
		// Closing ends the blocking exec() in CreateAnimationAction, which then disposes the
		// dialog.
		close();
	}
	
	/**
	 * Cancel closes the dialog and leaves the document unchanged.
	 */
	protected void cancelClicked() {
		close();
	}
}
