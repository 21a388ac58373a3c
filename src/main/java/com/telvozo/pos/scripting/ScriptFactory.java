package com.telvozo.pos.scripting;

/**
 * Gives a new script engine on each call, so bindings never carry over from one script to the
 * next.
 */
public class ScriptFactory {

    private static final String VELOCITY = "velocity";
    private static final String BEANSHELL = "beanshell";

    private ScriptFactory() {
    }

    public static ScriptEngine getScriptEngine(String name) throws ScriptException {
        if (VELOCITY.equals(name)) {
            return new ScriptEngineVelocity();
        } else if (BEANSHELL.equals(name)) {
            return new ScriptEngineBeanShell();
        } else {
            throw new ScriptException("Script engine not found: " + name);
        }
    }
}
