package eu.alnerio.framework;

import com.trolltech.qt.gui.QApplication;

import eu.alnerio.framework.plugins.PluginManager;
import eu.alnerio.framework.scripting.ScriptManager;
import eu.alnerio.framework.ui.ApplicationWindow;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;

/**
 * The program's start. Without arguments it runs with its UI: the plugins are loaded, the first
 * document is created and the main window is built from layout "mainwindow" and shown. With
 * "--batch FILE" it runs without UI: the plugins are loaded, the first document is created and the
 * script FILE is run by the interpreter of its extension; the exit status is 1 if the script fails.
 */
public class Main {

    public static void main(String[] args) throws Exception {
        System.exit(run(args));
    }

    /**
     * Runs the program and returns its exit status.
     */
    public static int run(String[] args) throws Exception {
        boolean batchMode = args.length > 0 && args[0].equals("--batch");
        if (batchMode && args.length != 2) {
            System.err.println("usage: Main [--batch SCRIPTFILE]");
            return 2;
        }
        if (!batchMode)
            new QApplication(args);
        State state = State.initialize(batchMode);
        PluginManager pluginManager = new PluginManager();
        pluginManager.loadPlugins();
        if (state.getDocumentManager().getDocumentFactories().isEmpty())
            state.logger().warning("no document type is registered, so there is no main document");
        else
            state.getDocumentManager().newDocument();
        int status = 0;
        if (batchMode) {
            try {
                ScriptManager scriptManager = state.getScriptManager();
                scriptManager.createInterpreter(scriptManager.getLanguageForFile(args[1])).runText(Files.readString(Path.of(args[1])));
            } catch (Exception e) {
                state.logger().log(Level.SEVERE, "the script " + args[1] + " failed", e);
                status = 1;
            }
        } else {
            ApplicationWindow mainWindow = new ApplicationWindow(state.getUIManager().getLayout("mainwindow"));
            state.setMainWindow(mainWindow);
            mainWindow.show();
            QApplication.exec();
        }
        pluginManager.unloadPlugins();
        return status;
    }
}
