/*
 * Wraps one BeanShell interpreter per engine, so the bindings set with put stay with that engine.
 */
package com.telvozo.pos.scripting;

import bsh.EvalError;
import bsh.Interpreter;

/**
 * Runs BeanShell code: eval returns the value of the last statement.
 */
class ScriptEngineBeanShell implements ScriptEngine {

    private final Interpreter interpreter = new Interpreter();

    @Override
    public void put(String key, Object value) throws ScriptException {
        try {
            interpreter.set(key, value);
        } catch (EvalError e) {
            // Each EvalError becomes a ScriptException that keeps its message and cause, so
            // callers handle one exception type for both engines.
            throw new ScriptException(e.getMessage(), e);
        }
    }

    @Override
    public Object eval(String src) throws ScriptException {
        try {
            return interpreter.eval(src);
        } catch (EvalError e) {
            throw new ScriptException(e.getMessage(), e);
        }
    }
}
