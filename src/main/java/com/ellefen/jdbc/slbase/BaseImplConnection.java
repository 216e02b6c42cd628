/*
 * Sets out the driver's side of a connection. A subclass implements the abstract statement,
 * metadata, transaction, catalog and warning operations, and its constructor sets the exceptions
 * field. The concrete methods give default feature answers a driver may override. quotingChar and
 * exceptions are public, non-final fields that anyone holding the object can read or replace.
 */
package com.ellefen.jdbc.slbase;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Types;

// the connection state under a BaseConnection, implemented by a driver
public abstract class BaseImplConnection {

    /**
     * Defaults to a double quote; public and non-final, so any holder can change it.
     */
    public char quotingChar = '"';

    public BaseExceptions exceptions; // set by the subclass ctor

    public abstract BaseImplStatement createImplStatement(int resultSetType, int resultSetConcurrency)
            throws SQLException;

    public abstract BaseImplDatabaseMetaData createImplDatabaseMetaData() throws SQLException;

    public abstract void close() throws SQLException;

    public abstract void commit() throws SQLException;

    public abstract void rollback() throws SQLException;

    public abstract void setAutoCommit(boolean on) throws SQLException;

    public abstract void setTransactionIsolation(int jdbcLevel) throws SQLException;

    public abstract void setReadOnly(boolean ro) throws SQLException;

    public abstract void setCatalog(String c) throws SQLException;

    public abstract String getCatalog() throws SQLException;

    public abstract SQLWarning getWarnings(); // connection-level server warnings (may be null)

    public abstract void clearWarnings();

    // defaults a driver may override

    public boolean enableXlobOnLongVarX() {
        return false;
    }

    public boolean exposeEmptyDBMDResultSetOnExecutionError() {
        return false;
    }

    public String[] getAggregateFunctions() {
        // A new array on each call, so a caller may change it without affecting later calls.
        return new String[] { "AVG", "COUNT", "MAX", "MIN", "SUM" };
    }

    // a result set pending on the connection; null = ask the statement
    public BaseImplResultSet getImplResultSet() {
        return null;
    }

    public int getMaxLongDataFieldCacheSize() {
        return 0;
    }

    // java.sql.Types code for a javaObjectType code
    public int mapJavaTypeToSQLType(int javaType) {
        // Codes 15, 17 and 18 all give LONGVARCHAR. 16, 0, negatives and anything above 20 give
        // OTHER; for example, mapJavaTypeToSQLType(16) returns Types.OTHER.
        switch (javaType) {
        case 1: return Types.TINYINT;
        case 2: return Types.VARBINARY;
        case 3: return Types.SMALLINT;
        case 4: return Types.INTEGER;
        case 5: return Types.BIGINT;
        case 6: return Types.REAL;
        case 7: return Types.DOUBLE;
        case 8: return Types.NUMERIC;
        case 9: return Types.BIT;
        case 10: return Types.VARCHAR;
        case 11: return Types.DATE;
        case 12: return Types.TIME;
        case 13: return Types.TIMESTAMP;
        case 14: return Types.LONGVARBINARY;
        case 15: case 17: case 18: return Types.LONGVARCHAR;
        case 19: return Types.BLOB;
        case 20: return Types.CLOB;
        default: return Types.OTHER;
        }
    }

    public boolean shouldExposeGetSetUnicodeStream() {
        return true;
    }

    public boolean supportsCancel() {
        return true;
    }

    public boolean supportsQueryTimeout() {
        return true;
    }

    public boolean supportsSelectStarCommaColumn() {
        return true;
    }
}
