package eu.alnerio.common.file.core;

import eu.alnerio.framework.helper.FileType;
import eu.alnerio.framework.helper.PropertyContainer;

/**
 * This class describes a file format, which can be imported or exported.
 * 
 */
public abstract class FileFormat {
    /**
     * Gets the file type.
     * 
     * @return The file type.
     */
    public abstract FileType getFileType();
    
    
    /**
     * Checks whether this file format can be imported.
     * 
     * @return A value indicating whether this file format can be imported.
     */
    public abstract boolean canImport();
    
    /**
     * Checks whether this file format can be exported.
     * 
     * @return A value indicating whether this file format can be exported.
     */
    public abstract boolean canExport();
    
    
    /**
     * Gets the import properties of this file format.
     * 
     * @return The properties as a {@code PropertyContainer}.
     */
    public abstract PropertyContainer getImportProperties();
    
    /**
     * Gets the export properties of this file format.
     * 
     * @return The properties as a {@code PropertyContainer}.
     */
    public abstract PropertyContainer getExportProperties();
    
    
    /**
     * Imports a file in this format.
     * 
     * @param filePath A path to the file to import.
     * @throws Exception 
     */
    public abstract void importFile(String filePath) throws Exception;
    
    /**
     * Exports to a file in this format.
     * 
     * @param filePath A path to the file to export to.
     * @throws Exception 
     */
    public abstract void exportFile(String filePath) throws Exception;
}
