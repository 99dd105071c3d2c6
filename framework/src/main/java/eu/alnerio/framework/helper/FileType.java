package eu.alnerio.framework.helper;

import java.nio.file.FileSystems;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * A named file type with shell-style patterns such as "*.obj", as shown in file dialog filters.
 */
public class FileType {

    private final String name;
    private final ArrayList<String> patterns;

    public FileType(String name, ArrayList<String> patterns) {
        this.name = name;
        // The list is kept, not copied, and getPatterns returns it live, so changes made through
        // either show up in matches.
        this.patterns = patterns;
    }

    public String getName() {
        return name;
    }

    public List<String> getPatterns() {
        return patterns;
    }

    /**
     * Tells whether the file name (without its folder) matches one of the patterns, ignoring case.
     */
    public boolean matches(String filename) {
        // The folder is dropped and both sides are lower-cased, so "*.OBJ" matches "dir/x.Obj".
        String baseName = Paths.get(filename).getFileName().toString().toLowerCase();
        for (String pattern : patterns)
            if (FileSystems.getDefault().getPathMatcher("glob:" + pattern.toLowerCase()).matches(Paths.get(baseName)))
                return true;
        return false;
    }
}
