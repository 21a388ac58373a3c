package com.telvozo.data.loader;

/**
 * A sentence whose parameters are bound like those of a prepared statement.
 */
public class StaticSentence extends PreparedSentence {

    public StaticSentence(Session s, String sql, SerializerWrite serwrite) {
        super(s, sql, serwrite);
    }
}
