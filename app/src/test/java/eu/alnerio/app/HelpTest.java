/*
 * Checks that Help > Online Help hands the installation's help page to the browser, by pointing
 * the "browser" property at a shell script that records its first argument in a file and by
 * pointing the installation directory at a temporary copy of the help page.
 */
package eu.alnerio.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 9: Help > Online Help opens the installation's help page in the browser.
 */
class HelpTest {

    @Test
    void onlineHelpOpensTheHelpPageInTheBrowser(@TempDir Path dir) throws Exception {
        Path opened = dir.resolve("opened");
        // The script writes a .part file and then renames it, so the polled file appears only once
        // its content is complete.
        Path browser = Files.writeString(dir.resolve("browser"), "#!/bin/sh\necho \"$1\" > " + opened + ".part && mv " + opened + ".part " + opened + "\n");
        browser.toFile().setExecutable(true);
        Path installation = dir.resolve("installation");
        Files.createDirectories(installation.resolve("doc/help"));
        Files.copy(Path.of("doc/help/index.html"), installation.resolve("doc/help/index.html"));
        System.setProperty("browser", browser.toString());
        System.setProperty("eu.alnerio.installationDirectory", installation.toString());
        try {
            User.run(() -> User.entry("Help", "Online Help").trigger());
        } finally {
            System.clearProperty("browser");
            System.clearProperty("eu.alnerio.installationDirectory");
        }
        // The script may finish after the menu action returns, so the test polls up to 100 times
        // at 50 ms, about five seconds, before reading.
        for (int i = 0; i < 100 && !Files.exists(opened); i++)
            Thread.sleep(50);
        Path page = Path.of(URI.create(Files.readString(opened).trim()));
        assertEquals(installation.resolve("doc/help/index.html"), page);
        assertTrue(Files.readString(page).contains("<h1>Help</h1>"));
    }
}
