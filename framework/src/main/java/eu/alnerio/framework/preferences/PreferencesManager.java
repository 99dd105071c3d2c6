package eu.alnerio.framework.preferences;

/**
 * Holds the current preferences, to which plugins add their groups.
 */
public class PreferencesManager {

    /**
     * Final, so all callers share this one object and its groups.
     */
    private final Preferences currentPreferences = new Preferences();

    public Preferences getCurrentPreferences() {
        return currentPreferences;
    }
}
