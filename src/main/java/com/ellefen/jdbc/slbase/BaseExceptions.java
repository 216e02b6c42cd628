/*
 * Turns a message number into a SQLException. The text comes from messages with optional
 * arguments, and the SQLState is the caller's when given, otherwise the message's own.
 */
package com.ellefen.jdbc.slbase;

import java.sql.SQLException;

// makes the SQLExceptions of the framework from BaseMessages (vendor code = message number)
public class BaseExceptions {

    private final BaseMessages messages;

    public BaseExceptions(BaseMessages m) {
        messages = m;
    }

    public BaseMessages getMessages() {
        return messages;
    }

    public SQLException getException(int n) {
        return getException(n, null, null);
    }

    public SQLException getException(int n, String sqlState) {
        return getException(n, null, sqlState);
    }

    public SQLException getException(int n, String[] args) {
        return getException(n, args, null);
    }

    /**
     * The three shorter overloads all end here. A null args passes straight to messages.get, and a
     * non-null sqlState overrides messages.sqlState(n).
     */
    public SQLException getException(int n, String[] args, String sqlState) {
        return new SQLException(messages.get(n, args),
                sqlState != null ? sqlState : messages.sqlState(n), n);
    }
}
