/*
 * Lets the user import a file through whichever loaded file format can import it. When triggered,
 * run() keeps only the formats that report they can import, builds one file-dialog filter per
 * format plus a final "By filename" choice, and then picks the importer from the filter the user
 * selected. If the chosen importer has settings, they are shown in a dialog before the import
 * runs.
 */
package eu.alnerio.common.file.importfile;

import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QFileDialog;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.common.file.core.FileFormat;
import eu.alnerio.common.file.core.Manager;
import eu.alnerio.common.file.core.SettingsDialog;
import eu.alnerio.framework.State;
import eu.alnerio.framework.helper.FileType;
import eu.alnerio.framework.helper.PropertyContainer;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.ui.Action;

import java.util.HashMap;
import java.util.List;

/**
 * Performs import of files. Displays a list of all loaded importers and searches
 * for a corresponding loader.
 */
public class ImportAction extends Action {

    public ImportAction(QWidget mainWindow) {
        super("ImportAction", L10N.translate("Import file"), mainWindow);
        // Connects the inherited triggered signal to run(), so each activation of the action
        // starts a fresh import.
        triggered.connect(this, "run()");
    }

    public void run() throws Exception {
        State state = State.getInstance();
        List<FileFormat> importers = Manager.getInstance().getFileFormats();
        // Decrementing i after a removal keeps the index on the element that slid into slot i, so
        // no format is skipped.
        for (int i = 0; i < importers.size(); i++) {
            if (!importers.get(i).canImport()) {
                importers.remove(i);
                i--;
            }
        }
        if (importers.size() == 0) {
            String title = L10N.translate("No file import handlers present");
            String message = L10N.translate("There are no file import handlers loaded. " +
                    "No file can be imported.");
            QMessageBox.warning(state.getMainWindow(), title, message);
            return;
        }

        // Keys are the exact filter strings built below, so the text the dialog reports as
        // selected can be looked up directly.
        HashMap<String, FileFormat> lookupMap = new HashMap<String, FileFormat>();
        String filters = "";
        for (FileFormat importer : importers) {
            FileType ft = importer.getFileType();

            // For a type named Text with patterns *.txt and *.csv, this builds "Text (*.txt *.csv
            // )"; the trailing space is also part of the lookup key.
            String filter = ft.getName() + " (";
            for (String s : ft.getPatterns()) {
                filter += s + " ";
            }
            filter += ")";
            lookupMap.put(filter, importer);
            filters += filter + ";;";
        }
        // Filters are separated by ";;", and "By filename" is always the last entry, after every
        // format's filter.
        filters = filters + L10N.translate("By filename");
        QFileDialog.Filter filter = new QFileDialog.Filter(filters);
        String filename = QFileDialog.getOpenFileName(state.getMainWindow(),
                L10N.translate("Import file"),
                "", filter);
        // The dialog returns an empty string when it is cancelled, so nothing is imported.
        if (filename.equals("")) {
            return;
        }
        FileFormat chosenImporter = null;
        if (filter.selectedFilter.equals(L10N.translate("By filename"))) {
            // The first importer in list order whose type matches the file name wins, even if
            // later importers also match.
            for (FileFormat importer : importers) {
                if (importer.getFileType().matches(filename)) {
                    chosenImporter = importer;
                    break;
                }
            }
        } else {
            chosenImporter = lookupMap.get(filter.selectedFilter);
        }
        if (chosenImporter == null) {
            String title = L10N.translate("No matching import handler");
            String message = L10N.translate("There seems to be no suitable import handler " +
                    "for the given file. The file cannot be imported.");
            QMessageBox.critical(state.getMainWindow(), title, message);
            return;
        }
        //show settings dialog
        PropertyContainer settings = chosenImporter.getImportProperties();
        // The dialog only appears for a non-empty property set, and rejecting it cancels the whole
        // import.
        if (settings != null && settings.getNumProperties() != 0) {
            SettingsDialog settingsDialog = new SettingsDialog(
                    state.getMainWindow(), settings,
                    L10N.translate("Importer settings"));
            if (settingsDialog.exec() == QDialog.DialogCode.Rejected.value()) {
                return;
            }
        }
        //do the import
        chosenImporter.importFile(filename);
    }
}
