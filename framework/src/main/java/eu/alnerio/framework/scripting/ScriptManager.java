package eu.alnerio.framework.scripting;

import eu.alnerio.framework.localization.L10N;

import java.util.ArrayList;
import java.util.List;

import javax.script.ScriptEngineFactory;
import javax.script.ScriptEngineManager;

/**
 * Lists the script languages of the javax.script engines on the class path and creates
 * interpreters for them.
 */
public class ScriptManager {

    private final ScriptEngineManager engineManager = new ScriptEngineManager();

    /**
     * Gets the language names, such as "ECMAScript"; empty if no engine is available.
     */
    public List<String> getLanguages() {
        // A language served by several engines appears once per engine.
        ArrayList<String> languages = new ArrayList<String>();
        for (ScriptEngineFactory factory : engineManager.getEngineFactories())
            languages.add(factory.getLanguageName());
        return languages;
    }

    /**
     * Gets the language whose engine handles files with the file name's extension, such as "js".
     */
    public String getLanguageForFile(String filename) throws Exception {
        // The text after the last dot; for example, "scene.setup.js" gives "js". A name without a
        // dot is used whole, as lastIndexOf gives -1.
        String extension = filename.substring(filename.lastIndexOf('.') + 1);
        // The first factory that lists the extension wins, and the comparison is case-sensitive.
        for (ScriptEngineFactory factory : engineManager.getEngineFactories())
            if (factory.getExtensions().contains(extension))
                return factory.getLanguageName();
        throw new Exception(L10N.translate("no script language for ") + filename);
    }

    /**
     * Creates a new interpreter for the language, with no state from earlier runs.
     */
    public ScriptInterpreter createInterpreter(String languageName) throws Exception {
        // The name must match exactly, as given by getLanguages.
        for (ScriptEngineFactory factory : engineManager.getEngineFactories())
            if (factory.getLanguageName().equals(languageName))
                return new ScriptInterpreter(factory.getScriptEngine());
        throw new Exception(L10N.translate("unknown script language ") + languageName);
    }
}
