package com.telvozo.pos.scripting;

/**
 * A script engine: variables are bound with put, then a script text is evaluated. A later put
 * with the same name replaces the earlier binding.
 */
public interface ScriptEngine {

    void put(String key, Object value) throws ScriptException;

    Object eval(String src) throws ScriptException;
}
