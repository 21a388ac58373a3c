/*
 * Evaluates Velocity templates against a context of its own per engine, while one lazily started
 * runtime is shared by all engines.
 */
package com.telvozo.pos.scripting;

import java.io.StringWriter;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.VelocityException;

/**
 * Renders a Velocity template: eval returns the rendered text as a String. The Velocity runtime
 * is started once and shared; each engine has its own context.
 */
class ScriptEngineVelocity implements ScriptEngine {

    private static VelocityEngine velocity;

    private final VelocityContext context = new VelocityContext();

    ScriptEngineVelocity() throws ScriptException {
        // Starting the runtime here makes a startup failure show up when the engine is created,
        // rather than on the first eval.
        getVelocity();
    }

    private static synchronized VelocityEngine getVelocity() throws ScriptException {
        if (velocity == null) {
            try {
                VelocityEngine engine = new VelocityEngine();
                engine.init();
                // The engine is stored only after init succeeds, so a failed start leaves the
                // field null and the next call tries again.
                velocity = engine;
            } catch (RuntimeException e) {
                throw new ScriptException("Cannot start Velocity", e);
            }
        }
        return velocity;
    }

    @Override
    public void put(String key, Object value) throws ScriptException {
        context.put(key, value);
    }

    @Override
    public Object eval(String src) throws ScriptException {
        StringWriter w = new StringWriter();
        try {
            // The template name "velocity" only labels log and error messages; the output is
            // written into w.
            getVelocity().evaluate(context, w, "velocity", src);
        } catch (VelocityException e) {
            throw new ScriptException(e.getMessage(), e);
        }
        // An empty template renders as an empty string, never null.
        return w.toString();
    }
}
