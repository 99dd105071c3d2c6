package eu.alnerio.framework.helper;

import java.util.regex.Pattern;

/**
 * String helpers.
 */
public class StringTools {

    /**
     * Splits the text at every separator, keeping empty segments; an empty text gives an empty array.
     */
    public static String[] split(String text, char separator) {
        // Without this check, "".split would give one empty segment.
        if (text.isEmpty())
            return new String[0];
        // Quoting makes "." or "|" literal. Limit -1 keeps trailing empties: "a,,b," gives "a",
        // "", "b", "".
        return text.split(Pattern.quote(String.valueOf(separator)), -1);
    }
}
