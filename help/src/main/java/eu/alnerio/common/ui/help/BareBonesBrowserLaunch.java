package eu.alnerio.common.ui.help;

import java.io.File;

/**
 * Opens a location in the system's web browser.
 */
public class BareBonesBrowserLaunch {

    /**
     * Opens the file at the given path in the browser, with the command named by the system
     * property "browser" (default "xdg-open").
     */
    public static void openURL(String location) throws Exception {
        // Returns once the process starts, without waiting for it. The path becomes an absolute
        // file URI, so a relative path resolves against the working directory.
        new ProcessBuilder(System.getProperty("browser", "xdg-open"), new File(location).toURI().toString()).inheritIO().start();
    }
}
