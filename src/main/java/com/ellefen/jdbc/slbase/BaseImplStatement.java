/*
 * Base for the driver-side statement under a BaseStatement. It keeps the state handed down before
 * execution: the connection and warnings from setup, the SQL text, the metadata filter and sort
 * descriptors, the field-size and row limits, and the batch parameter sets. Execution, describing,
 * cancelling and result retrieval are left abstract. The non-abstract capability methods answer
 * conservatively: no updates, no scrolling, no statement concatenation for batches, and ';' as the
 * separator. setup must run first, since implConnection and warnings are assigned only there.
 */
package com.ellefen.jdbc.slbase;

import java.sql.SQLException;
import java.util.Vector;

// the statement under a BaseStatement, implemented by a driver
public abstract class BaseImplStatement {

    public BaseImplConnection implConnection;

    public int prepareExecuteMode;

    public BaseSQL sql;

    // 0 = none, else the database meta data result set number
    protected int databaseMetaDataResultSet;

    protected BaseResultSetFilterDescriptor filterDescriptor;

    protected BaseResultSetSortDescriptor sortDescriptor;

    /**
     * Stored as given, with no range check. Nothing in this base class applies them.
     */
    protected int maxFieldSize, maxRows;

    /**
     * Kept by reference, so later changes to the caller's Vector are seen here.
     */
    protected Vector parameterSets; // of BaseParameters

    protected BaseWarnings warnings;

    public void setup(BaseImplConnection c, BaseWarnings w) {
        implConnection = c;
        warnings = w;
    }

    protected void setSQL(BaseSQL s) {
        sql = s;
    }

    /**
     * Ignores the parameters and calls the abstract prepare(), so a driver that implements only
     * prepare() is still reached through this entry point.
     */
    public void prepare(BaseParameters p) throws SQLException {
        prepare();
    }

    public void setupDatabaseMetaDataResultSet(int databaseMetaDataResultSet,
            BaseResultSetFilterDescriptor filterDescriptor,
            BaseResultSetSortDescriptor sortDescriptor) {
        this.databaseMetaDataResultSet = databaseMetaDataResultSet;
        this.filterDescriptor = filterDescriptor;
        this.sortDescriptor = sortDescriptor;
    }

    public void setParameters(Vector parameterSets) {
        this.parameterSets = parameterSets;
    }

    public void setFetchSize(int n) { // a hint; the server sends blocks of its own size
    }

    public void setMaxFieldSize(int n) {
        maxFieldSize = n;
    }

    public void setMaxRows(int n) {
        maxRows = n;
    }

    public void setEscapeTranslator(BaseEscapeTranslator t) { // SequeLink translates no escapes
    }

    /**
     * No-op by default; the result set passed in is not touched.
     */
    public void setupNextResultSet(BaseImplResultSet rs) {
    }

    public boolean supportsUpdates() {
        return false;
    }

    public boolean supportsScrolling(int resultSetType) {
        return false;
    }

    public boolean useStatementConcatenationForBatchEmulation(Vector parameterSets) {
        return false;
    }

    public String getStatementSeparator() {
        return ";";
    }

    // implemented by the driver

    public abstract void prepare() throws SQLException;

    public abstract void execute() throws SQLException;

    public abstract void executeBatch() throws SQLException;

    public abstract void cancel() throws SQLException;

    public abstract void close() throws SQLException;

    public abstract void setQueryTimeout(int seconds) throws SQLException;

    public abstract BaseColumns describeColumns(BaseColumns columns) throws SQLException;

    public abstract void describeParameters(BaseParameters parameters) throws SQLException;

    public abstract int[] getBatchRowsAffectedCount() throws SQLException;

    public abstract BaseImplResultSet getNextResultSet() throws SQLException;

    // 1 none, 2 result set, 3 update count, 0 success without count
    public abstract int getNextResultType() throws SQLException;

    public abstract int getNextRowsAffectedCount() throws SQLException;

    public abstract int getRequiredSQLProcessing(String sql);

    public abstract String getRowIdColumnName();

    public abstract boolean supportsBatchParameters();

    public abstract boolean supportsBatchStatements();
}
