package eu.alnerio.framework.document;

import eu.alnerio.framework.localization.L10N;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Holds the main document and the registered document factories. New and open create the document
 * first, so a failure leaves the main document as it was; then listeners hear onClose (the old
 * document still main), the old document is closed, and they hear beforeNew/beforeOpen, the new
 * document becomes main, and afterNew/afterOpen. Save fires beforeSave and afterSave.
 */
public class DocumentManager {

    /**
     * Registration order matters, because newDocument and openDocument take the first match.
     */
    private final ArrayList<DocumentFactory> factories = new ArrayList<DocumentFactory>();
    private final ArrayList<LifecycleListener> listeners = new ArrayList<LifecycleListener>();
    /**
     * Null until the first new or open, and saveDocument needs it to be set.
     */
    private Document mainDocument;
    private String filename;

    public void registerDocumentFactory(DocumentFactory factory) {
        factories.add(factory);
    }

    public void unregisterDocumentFactory(DocumentFactory factory) {
        factories.remove(factory);
    }

    /**
     * Gets the registered factories in registration order (a copy of the list).
     */
    public List<DocumentFactory> getDocumentFactories() {
        // A copy, so callers cannot change what is registered.
        return new ArrayList<DocumentFactory>(factories);
    }

    public void addLifecycleListener(LifecycleListener listener) {
        listeners.add(listener);
    }

    public void removeLifecycleListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    /**
     * Gets the main document, typed as the caller expects it.
     */
    @SuppressWarnings("unchecked")
    public <T extends Document> T getMainDocument() {
        // Unchecked: a wrong type fails with ClassCastException at the caller's assignment, not
        // here.
        return (T) mainDocument;
    }

    /**
     * Gets the file the main document was opened from or last saved to, or null.
     */
    public String getMainDocumentFilename() {
        return filename;
    }

    /**
     * Replaces the main document by a new one from the first factory that can create documents.
     */
    public void newDocument() throws Exception {
        for (DocumentFactory factory : factories)
            if (factory.canCreateNew()) {
                // The document is created before replace, so a throw keeps the current one.
                replace(factory.createNewDocument(), null);
                return;
            }
        // Also thrown when no factory is registered.
        throw new Exception(L10N.translate("no document type can create new documents"));
    }

    /**
     * Replaces the main document by the file, read by the first factory that can open it, and
     * updates it once the listeners have heard afterOpen.
     */
    public void openDocument(String filename) throws Exception {
        for (DocumentFactory factory : factories)
            if (factory.canOpenDocument(filename)) {
                replace(factory.openDocument(filename), filename);
                // Runs after afterOpen, so listeners see the document before its derived data is
                // refreshed. New documents are not updated here.
                mainDocument.update();
                return;
            }
        throw new Exception(L10N.translate("no document type can open ") + filename);
    }

    /**
     * Saves the main document to the file.
     */
    public void saveDocument(String filename) throws Exception {
        fire(listener -> listener.beforeSave(filename));
        // If save throws, the filename keeps its old value and afterSave is not fired.
        mainDocument.save(filename);
        this.filename = filename;
        fire(listener -> listener.afterSave(filename));
    }

    private void replace(Document document, String filename) {
        if (mainDocument != null) {
            // onClose comes before close(), while the old document is still main.
            fire(LifecycleListener::onClose);
            mainDocument.close();
        }
        // A null filename marks a new document, so new gets beforeNew and afterNew, and open gets
        // the open events.
        fire(filename == null ? LifecycleListener::beforeNew : listener -> listener.beforeOpen(filename));
        mainDocument = document;
        this.filename = filename;
        fire(filename == null ? LifecycleListener::afterNew : listener -> listener.afterOpen(filename));
    }

    private void fire(Consumer<LifecycleListener> event) {
        // Iterates over a copy, so a listener may add or remove listeners during an event. A
        // throwing listener stops the later ones and the calling step.
        for (LifecycleListener listener : new ArrayList<LifecycleListener>(listeners))
            event.accept(listener);
    }
}
