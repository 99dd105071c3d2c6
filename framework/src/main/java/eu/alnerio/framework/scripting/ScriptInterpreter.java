package eu.alnerio.framework.scripting;

import javax.script.ScriptEngine;

/**
 * Runs script texts in one script engine.
 */
public class ScriptInterpreter {

    private final ScriptEngine engine;

    /**
     * Package-private; ScriptManager.createInterpreter makes each interpreter with its own engine.
     */
    ScriptInterpreter(ScriptEngine engine) {
        this.engine = engine;
    }

    /**
     * Evaluates the text and returns its value; errors in the script are thrown.
     */
    public Object runText(String scriptText) throws Exception {
        return engine.eval(scriptText);
    }
}
