package eu.alnerio.framework.document;

/**
 * A document of the program, such as the main document that the DocumentManager holds.
 */
public interface Document {

    /**
     * Releases what the document holds; called when it is replaced or closed.
     */
    public void close();

    public String getTypeName();

    public boolean hasUnsavedChanges();

    /**
     * An exception here leaves the manager's filename unchanged and skips afterSave.
     */
    public void save(String filename) throws Exception;

    /**
     * Brings the document's derived data up to date after a change.
     */
    public void update();
}
