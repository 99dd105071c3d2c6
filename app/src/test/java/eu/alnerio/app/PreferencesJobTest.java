package eu.alnerio.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QListWidget;
import com.trolltech.qt.gui.QPushButton;

import eu.alnerio.framework.State;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Jobs 10 and 21: File > Preferences... lists the preference groups, the timeline's colours among
 * them, and edits the current preferences; OK keeps the edits, Cancel drops them.
 */
class PreferencesJobTest {

    /** The red of the timeline's bar colour in the current preferences. */
    static double barRed() {
        return State.getInstance().getPreferencesManager().getCurrentPreferences()
                .getGroupByName("Timeline View").getProperty("timelineCoarseBarColour").getColourValue().red;
    }

    /** In the open dialog, picks the group, types the text into its field and clicks the button. */
    static void edit(String group, String text, String button) {
        // The dialog is modal, so while it is open the step queued after the one that opened it
        // runs inside it and finds it here.
        QDialog dialog = (QDialog) QApplication.activeModalWidget();
        // The first list holds the groups; if no item matches, the current group stays picked.
        QListWidget groups = dialog.findChildren(QListWidget.class).get(0);
        for (int i = 0; i < groups.count(); i++)
            if (groups.item(i).text().equals(group))
                groups.setCurrentItem(groups.item(i));
        // Takes the first line edit in the dialog, the field of the picked group.
        QLineEdit entry = dialog.findChildren(QLineEdit.class).get(0);
        entry.setText(text);
        // setText does not emit editingFinished, so it is emitted here to make the dialog take the
        // typed value.
        entry.editingFinished.emit();
        // get() throws if no button has that text, which fails the step.
        dialog.findChildren(QPushButton.class).stream().filter(b -> b.text().equals(button)).findFirst().get().click();
    }

    @Test
    void preferencesDialogEditsTheCurrentPreferencesOnOkOnly() throws Exception {
        List<Double> red = new ArrayList<>();
        // Each edit step runs inside the dialog opened by the step before it. The first reading
        // comes after Cancel, and the second after OK.
        User.run(() -> User.entry("File", "Preferences...").trigger(), () -> edit("Timeline View", "1 0 0 1", "Cancel"), () -> {
            red.add(barRed());
            User.entry("File", "Preferences...").trigger();
        }, () -> edit("Timeline View", "1 0 0 1", "OK"), () -> red.add(barRed()));
        // The red of "1 0 0 1" is 1.0. The first reading must still be the red the preferences
        // held before any edit.
        assertEquals(List.of(0.156, 1.0), red);
    }
}
