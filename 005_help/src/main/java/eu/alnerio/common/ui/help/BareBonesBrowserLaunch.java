package eu.alnerio.common.ui.help;

import java.io.File;

/**
 * Opens a location in the system's web browser.
 */
public class BareBonesBrowserLaunch {

    /**
     * Opens the URL, or the file at the given path, in the browser: on Windows through the URL
     * protocol handler, on macOS with "open", elsewhere with the command named by the system
     * property "browser" (default "xdg-open").
     */
    public static void openURL(String location) throws Exception {
        // A scheme has two letters at least, so a Windows drive letter is read as part of a path.
        String url = location.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*") ? location : new File(location).toURI().toString();
        String os = System.getProperty("os.name");
        String[] command = os.startsWith("Windows") ? new String[] { "rundll32", "url.dll,FileProtocolHandler", url }
                : os.startsWith("Mac") ? new String[] { "open", url }
                : new String[] { System.getProperty("browser", "xdg-open"), url };
        new ProcessBuilder(command).inheritIO().start();
    }
}
