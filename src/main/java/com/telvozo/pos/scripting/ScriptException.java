package com.telvozo.pos.scripting;

/**
 * A script could not be prepared or evaluated, or the engine asked for does not exist.
 */
public class ScriptException extends Exception {

    public ScriptException(String msg) {
        super(msg);
    }

    public ScriptException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
