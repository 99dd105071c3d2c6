/*
 * Tests the shared file-format Manager with stub formats that differ only in name. It also tests
 * SettingsDialog by queuing a callback that answers the dialog while its modal exec() runs.
 */
package eu.alnerio.common.file.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QPushButton;

import eu.alnerio.framework.helper.FileType;
import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.PropertyContainer;
import eu.alnerio.framework.helper.Value;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The file-format registry and the importer settings dialog.
 */
class FileFormatTest {

    /**
     * A stub whose only distinguishing feature is its file-type name; every other method returns a
     * constant or does nothing.
     */
    static FileFormat format(String name) {
        return new FileFormat() {
            public FileType getFileType() { return new FileType(name, new ArrayList<>(List.of("*.x"))); }
            public boolean canImport() { return true; }
            public boolean canExport() { return false; }
            public PropertyContainer getImportProperties() { return null; }
            public PropertyContainer getExportProperties() { return null; }
            public void importFile(String filePath) { }
            public void exportFile(String filePath) { }
        };
    }

    @Test
    void registryListsACopyAndUnregistersTheFirstFormatOfAName() {
        Manager manager = Manager.getInstance();
        FileFormat first = format("A"), other = format("B"), second = format("A");
        manager.registerFileFormat(first);
        manager.registerFileFormat(other);
        manager.registerFileFormat(second);
        // Clearing the returned list must not change the registry, so getFileFormats() has to
        // return a copy. The equality check below also requires the shared Manager to hold no
        // other formats when the test starts.
        manager.getFileFormats().clear();
        assertEquals(List.of(first, other, second), manager.getFileFormats());

        // With two formats named "A", only the first one registered is removed.
        manager.unregisterFileFormat("A");
        assertEquals(List.of(other, second), manager.getFileFormats());
        // Removes the remaining "A", and then "B", which leaves the registry empty.
        manager.unregisterFileFormat("A");
        manager.unregisterFileFormat("B");
        assertEquals(List.of(), manager.getFileFormats());
    }

    /** Types the text into the dialog's only field, then clicks the button labelled answer. */
    static void answer(String text, String answer) {
        // Runs inside the dialog's modal loop, so the active modal widget is the settings dialog.
        QDialog dialog = (QDialog) QApplication.activeModalWidget();
        QLineEdit entry = dialog.findChildren(QLineEdit.class).get(0);
        entry.setText(text);
        // setText does not emit editingFinished, so it is emitted by hand to finish the edit.
        entry.editingFinished.emit();
        // The button is matched by its label, so the answer must equal the dialog's text exactly,
        // such as "OK"; get() throws if no button matches.
        dialog.findChildren(QPushButton.class).stream().filter(b -> b.text().equals(answer)).findFirst().get().click();
    }

    @Test
    void settingsDialogKeepsTheEditsOnOkAndIsRejectedByCancel() {
        PropertyContainer settings = new PropertyContainer();
        Property scale = new Property(settings);
        scale.setName("scale");
        scale.setType(Value.Type.Float);
        scale.setValue(1.0);

        // exec() blocks until the dialog closes, so the answer is queued first and then runs
        // inside exec()'s event loop.
        QApplication.invokeLater(() -> answer("2.5", "OK"));
        assertEquals(QDialog.DialogCode.Accepted.value(), new SettingsDialog(null, settings, "Importer settings").exec());
        // OK has written 2.5 into the float property.
        assertEquals(2.5, scale.getFloatValue());

        QApplication.invokeLater(() -> answer("3", "Cancel"));
        // Cancel ends exec() with the rejected code.
        assertEquals(QDialog.DialogCode.Rejected.value(), new SettingsDialog(null, settings, "Importer settings").exec());
    }
}
