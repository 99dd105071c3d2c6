/*
 * Holds a single shared registry of file formats, created on the first getInstance call; formats
 * are appended as given, removed by their file type's name, and handed out as a copy.
 */
package eu.alnerio.common.file.core;

import java.util.ArrayList;
import java.util.List;

public class Manager {
    
    private static Manager instance;
    
    private ArrayList<FileFormat> fileFormats;
    
    public static Manager getInstance() {
        if(instance == null)
            instance = new Manager();
        return instance;
    }
    
    private Manager() {
        fileFormats = new ArrayList<FileFormat>();
    }
    
    
    public void registerFileFormat(FileFormat fileFormat) {
        fileFormats.add(fileFormat);
    }
    
    public void unregisterFileFormat(String fileFormatName) {
        for(FileFormat format : fileFormats) {
            if(format.getFileType().getName().equals(fileFormatName)) {
                // Removes only the first match; breaking right away keeps the loop from iterating
                // a changed list.
                fileFormats.remove(format);
                break;
            }
        }
    }
    
    public List<FileFormat> getFileFormats() {
        return (ArrayList<FileFormat>) fileFormats.clone();
    }
    
}
