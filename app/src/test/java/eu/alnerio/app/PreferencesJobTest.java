package eu.alnerio.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QListWidget;
import com.trolltech.qt.gui.QPushButton;

import eu.alnerio.framework.State;
import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.Value;
import eu.alnerio.framework.preferences.PreferencesGroup;

import org.junit.jupiter.api.Test;

/**
 * Job 10: File > Preferences... lists the preference groups and edits the current preferences;
 * OK keeps the edits, Cancel drops them.
 */
class PreferencesJobTest {

    Property title;

    /** In the open dialog, picks the group, types the text into its field and clicks the button. */
    static void edit(String group, String text, String button) {
        QDialog dialog = (QDialog) QApplication.activeModalWidget();
        QListWidget groups = dialog.findChildren(QListWidget.class).get(0);
        for (int i = 0; i < groups.count(); i++)
            if (groups.item(i).text().equals(group))
                groups.setCurrentItem(groups.item(i));
        QLineEdit entry = dialog.findChildren(QLineEdit.class).get(0);
        entry.setText(text);
        entry.editingFinished.emit();
        dialog.findChildren(QPushButton.class).stream().filter(b -> b.text().equals(button)).findFirst().get().click();
    }

    @Test
    void preferencesDialogEditsTheCurrentPreferencesOnOkOnly() throws Exception {
        User.run(() -> {
            // A group as a plugin registers it.
            PreferencesGroup group = new PreferencesGroup();
            group.setName("Test");
            title = new Property(group);
            title.setName("title");
            title.setType(Value.Type.String);
            title.setValue("old");
            State.getInstance().getPreferencesManager().getCurrentPreferences().addPreferencesGroup(group);
            User.entry("File", "Preferences...").trigger();
        }, () -> edit("Test", "cancelled", "Cancel"), () -> {
            assertEquals("old", title.getStringValue());
            User.entry("File", "Preferences...").trigger();
        }, () -> edit("Test", "new", "OK"));
        assertEquals("new", title.getStringValue());
    }
}
