package eu.alnerio.common.ui.coreactions;

import com.trolltech.qt.gui.QFileDialog;
import com.trolltech.qt.gui.QMessageBox;

import eu.alnerio.framework.State;
import eu.alnerio.framework.document.Document;
import eu.alnerio.framework.document.DocumentFactory;
import eu.alnerio.framework.document.DocumentManager;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.ui.Action;
import eu.alnerio.framework.ui.ExceptionDialog;

import java.util.ArrayList;

/**
 * The File menu's document actions, told apart by their ids: "NewAction", "OpenAction",
 * "SaveAction" and "SaveAsAction". File names are asked for with the file types of the registered
 * document factories. Before the main document is replaced, unsaved changes must be confirmed.
 * Failures are shown in the exception dialog.
 */
public class DocumentAction extends Action {

    public DocumentAction(String id, String text) {
        super(id, text, null);
        triggered.connect(this, "run()");
    }

    @Override
    public void run() {
        DocumentManager documentManager = State.getInstance().getDocumentManager();
        try {
            switch (getId()) {
            case "NewAction":
                if (mayDiscard(documentManager))
                    documentManager.newDocument();
                break;
            case "OpenAction":
                // Consent is asked before the file dialog, so declining asks for no file.
                if (mayDiscard(documentManager)) {
                    String filename = QFileDialog.getOpenFileName(State.getInstance().getMainWindow(), L10N.translate("Open"), "", new QFileDialog.Filter(filter(documentManager)));
                    // An empty or null name means the dialog was cancelled; the current document
                    // stays open.
                    if (filename != null && !filename.isEmpty())
                        documentManager.openDocument(filename);
                }
                break;
            // Every id other than New and Open saves. Only "SaveAction" reuses the current file
            // name.
            default:
                String filename = getId().equals("SaveAction") ? documentManager.getMainDocumentFilename() : null;
                // A null name, from Save As or from a document never saved, opens the save dialog.
                if (filename == null)
                    filename = QFileDialog.getSaveFileName(State.getInstance().getMainWindow(), L10N.translate("Save As"), "", new QFileDialog.Filter(filter(documentManager)));
                if (filename != null && !filename.isEmpty())
                    documentManager.saveDocument(filename);
            }
        } catch (Exception e) {
            // Errors from the dialogs or the document manager are shown here and not rethrown.
            ExceptionDialog.run(e);
        }
    }

    /**
     * Asks whether unsaved changes of the main document may be discarded; true if there are none.
     */
    private boolean mayDiscard(DocumentManager documentManager) {
        Document document = documentManager.getMainDocument();
        if (document == null || !document.hasUnsavedChanges())
            return true;
        // Only Yes allows discarding. No, or closing the box, keeps the document.
        return QMessageBox.question(State.getInstance().getMainWindow(), L10N.translate("Unsaved changes"),
                L10N.translate("The document has unsaved changes. Discard them?"),
                new QMessageBox.StandardButtons(QMessageBox.StandardButton.Yes, QMessageBox.StandardButton.No)) == QMessageBox.StandardButton.Yes;
    }

    /**
     * Builds a file dialog filter such as "Name (*.a *.b)" per document factory.
     */
    private static String filter(DocumentManager documentManager) {
        ArrayList<String> filters = new ArrayList<String>();
        for (DocumentFactory factory : documentManager.getDocumentFactories())
            filters.add(factory.getDisplayName() + " (" + String.join(" ", factory.getFileType().getPatterns()) + ")");
        // ";;" separates the entries of a Qt file filter. Example: two factories give "A (*.a);;B
        // (*.b *.c)".
        return String.join(";;", filters);
    }
}
