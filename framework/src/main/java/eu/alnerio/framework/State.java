package eu.alnerio.framework;

import eu.alnerio.framework.document.DocumentManager;
import eu.alnerio.framework.preferences.PreferencesManager;
import eu.alnerio.framework.scripting.ScriptManager;
import eu.alnerio.framework.tasks.TaskManager;
import eu.alnerio.framework.ui.ApplicationWindow;
import eu.alnerio.framework.ui.UIManager;

import java.util.logging.Logger;

/**
 * The program's state: the batch flag and the managers that plugins reach through getInstance().
 * Main sets it up with initialize; before that, getInstance gives a batch-mode state.
 */
public class State {

    /**
     * Guarded by the class lock; getInstance fills it with a batch-mode state when initialize has
     * not run yet.
     */
    private static State instance;

    private final boolean batchMode;
    private final UIManager uiManager;
    private final DocumentManager documentManager = new DocumentManager();
    private final PreferencesManager preferencesManager = new PreferencesManager();
    private final ScriptManager scriptManager = new ScriptManager();
    private final TaskManager taskManager = new TaskManager();
    private final VersionInformation versionInformation = new VersionInformation();
    /**
     * Null until setMainWindow is called, and it stays null in batch mode unless someone sets it.
     */
    private ApplicationWindow mainWindow;

    private State(boolean batchMode) {
        this.batchMode = batchMode;
        // The UI manager is null in batch mode, so callers check getBatchMode before using it.
        uiManager = batchMode ? null : new UIManager();
    }

    /**
     * Replaces the state by a new one with fresh managers; in batch mode there is no UI manager.
     */
    public static synchronized State initialize(boolean batchMode) {
        // Any earlier instance is dropped, and references to it keep the old managers, so call
        // this before plugins fetch managers.
        instance = new State(batchMode);
        return instance;
    }

    public static synchronized State getInstance() {
        // A batch-mode state made here is replaced by a later initialize, including its managers.
        if (instance == null)
            instance = new State(true);
        return instance;
    }

    /**
     * True when the program runs without UI.
     */
    public boolean getBatchMode() {
        return batchMode;
    }

    /**
     * Gets the UI manager, or null in batch mode.
     */
    public UIManager getUIManager() {
        return uiManager;
    }

    public DocumentManager getDocumentManager() {
        return documentManager;
    }

    public PreferencesManager getPreferencesManager() {
        return preferencesManager;
    }

    public ScriptManager getScriptManager() {
        return scriptManager;
    }

    public TaskManager getTaskManager() {
        return taskManager;
    }

    public VersionInformation getVersionInformation() {
        return versionInformation;
    }

    public Logger logger() {
        // Every call returns the same named logger of java.util.logging.
        return Logger.getLogger("eu.alnerio");
    }

    /**
     * Loads a native library from java.library.path.
     */
    public void loadLibrary(String name) {
        System.loadLibrary(name);
    }

    /**
     * Gets the folder holding icons/ and doc/: the system property eu.alnerio.installationDirectory,
     * else the working directory.
     */
    public String getInstallationDirectory() {
        // The system property wins over user.dir, and user.dir is used only when the property is
        // absent.
        return System.getProperty("eu.alnerio.installationDirectory", System.getProperty("user.dir"));
    }

    /**
     * Gets the main window, or null in batch mode.
     */
    public ApplicationWindow getMainWindow() {
        return mainWindow;
    }

    public void setMainWindow(ApplicationWindow mainWindow) {
        this.mainWindow = mainWindow;
    }
}
