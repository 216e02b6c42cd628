/*
 * Collects warnings as one SQLWarning chain. Each add builds a warning from message n's text and
 * SQL state, then appends it. get returns the chain until clear empties it.
 */
package com.ellefen.jdbc.slbase;

import java.sql.SQLWarning;

// an SQLWarning chain built from BaseMessages
public class BaseWarnings {

    private final BaseMessages messages;

    private SQLWarning first;

    public BaseWarnings(BaseMessages m) {
        messages = m;
    }

    public void add(int n) {
        // The message number also serves as the error code.
        add(n, null, null, n);
    }

    public synchronized void add(int n, String[] args, String sqlState, int errorCode) {
        SQLWarning w = new SQLWarning(messages.get(n, args),
                sqlState != null ? sqlState : messages.sqlState(n), errorCode);
        // setNextWarning appends at the end of the chain, so warnings keep the order they were
        // added.
        if (first == null)
            first = w;
        else
            first.setNextWarning(w);
    }

    public synchronized SQLWarning get() {
        return first;
    }

    public synchronized void clear() {
        first = null;
    }
}
