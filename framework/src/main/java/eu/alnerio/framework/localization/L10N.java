package eu.alnerio.framework.localization;

/**
 * Translates the program's texts. No translations ship, so every text is returned as given.
 */
public class L10N {

    public static String translate(String text) {
        // Callers translate only the fixed text and append variable parts, such as file names,
        // afterwards.
        return text;
    }
}
