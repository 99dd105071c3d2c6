package eu.alnerio.framework.document;

import eu.alnerio.framework.helper.FileType;
import eu.alnerio.framework.helper.PropertyContainer;

/**
 * Creates and opens documents of one type. Plugins register their factories with the DocumentManager.
 */
public interface DocumentFactory {

    /**
     * DocumentManager asks factories in registration order and uses the first one that returns
     * true.
     */
    public boolean canOpenDocument(String filename);

    public Document createNewDocument();

    public Document createNewDocument(PropertyContainer properties);

    /**
     * Gets the settings a new document can be created with.
     */
    public PropertyContainer createNewDocumentProperties();

    public String getDisplayName();

    public FileType getFileType();

    public String getTypeName();

    /**
     * DocumentManager.newDocument uses only factories that return true here.
     */
    public boolean canCreateNew();

    public boolean canSaveFiles();

    /**
     * Called before any listener hears of the open, so a throw leaves the main document unchanged.
     */
    public Document openDocument(String filename) throws Exception;
}
