package com.ellefen.jdbc.slbase;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Stack;
import java.util.Vector;

public class BaseStatement implements Statement {
    BaseConnection connection;

    // batch callable support
    protected boolean nativeBatchExecute = false;

    protected BaseSQL batchSQL;

    protected BaseImplStatement implStatement;

    // common state variables

    protected BaseEscapeTranslator escapeTranslator;

    protected final static int STATE_UNPREPARED = 1;

    protected final static int STATE_PREPARED = 2;

    protected final static int STATE_EXECUTED = 3;

    protected final static int STATE_CLOSED = 4;

    protected int state = STATE_UNPREPARED;

    // marker set while a database request
    // is being executed

    protected final static int EXECUTE_STATE_IDLE = 1;

    protected final static int EXECUTE_STATE_EXECUTING = 2;

    protected int executeState = EXECUTE_STATE_IDLE;

    // concurrency strategy for updatable result sets

    protected final static int CS_NOT_SET = 0;

    protected final static int CS_READONLY = 1;

    protected final static int CS_NATIVE = 2;

    protected final static int CS_FRWK_ADD_ROWID = 3;

    protected final static int CS_FRWK_ALL_COLUMNS_IN_BASE_TABLE = 4;

    protected int concurrencyStrategy = CS_NOT_SET;

    // scrolling strategy for scrolling result sets

    protected final static int SS_NOT_SET = 0;

    protected final static int SS_FORWARD_ONLY = 1;

    protected final static int SS_FRWK_INSENSITIVE = 2;

    protected final static int SS_NATIVE_INSENSITIVE = 3;

    protected final static int SS_FRWK_SENSITIVE_REPLACE_WITH_ROWID = 4;

    protected final static int SS_FRWK_SENSITIVE_ADD_ROWID = 5;

    protected final static int SS_NATIVE_SENSITIVE = 6;

    protected int scrollingStrategy = SS_NOT_SET;

    // number of columns in the base table, set when all
    // of its columns are added to the select list for
    // updatable result sets; used to mark the key columns

    private int numberOfColumnsInBaseTable = 0;

    // table specification for queries that perform
    // updatable result sets and round result set
    // back to source server for processing

    private String tableSpecification;

    // original select list supplied in query and
    // used to query source server to reflect
    // modifications

    private String originalSelectList;

    int resultSetScrollType;

    int resultSetConcurrency;

    int resultSetFetchSize = 0;

    int fetchDirection = ResultSet.FETCH_UNKNOWN;

    int maxRows = 0;

    /**
     * 1 means no more results, 2 a result set, 3 an update count, and 0 a result set already
     * taken.
     */
    int currentResultType = 1;

    /**
     * -2 means the count has not been fetched yet. -1 is the value reported when there is no
     * count.
     */
    final int ROWS_AFFECTED_UNINITIALIZED = -2;

    final int ROWS_AFFECTED_NONE = -1;

    int currentRowsAffectedCount = ROWS_AFFECTED_UNINITIALIZED;

    /**
     * Open result sets; the top of the stack is the current one.
     */
    Stack currentResultSets = new Stack();

    // column descriptors describing result set

    BaseColumns currentColumns;

    // 0 when not producing a database meta data result set

    private int databaseMetaDataResultSet = 0;

    private boolean generateEmptyDatabaseMetaDataResultSet = false;

    private Object databaseMetaDataResultSetInfo;

    private int maxFieldSize = 0;

    protected BaseResultSetFilterDescriptor filterDescriptor;

    protected BaseResultSetSortDescriptor sortDescriptor;

    private int queryTimeout = 0;

    BaseQueryTimeoutEnforcer queryTimeoutEnforcer;

    // true when the query timeout enforcer cancelled the
    // current execution, so the cancel is reported as a timeout

    boolean timeoutEnforcerCanceledExecution = false;

    protected BaseWarnings warnings;

    protected BaseExceptions exceptions;

    protected Object synchronizer;

    /**
     * This is a lock separate from synchronizer, so cancel never waits for a running execution.
     */
    Object cancelSyncObject = this;

    // Used to determine whether another thread is currently calling
    // cancel() on this Statement

    boolean isCancelPending = false;

    public BaseStatement(BaseConnection connection,
            int resultSetScrollType,
            int resultSetConcurrency) throws SQLException {
        this.connection = connection;
        this.resultSetScrollType = resultSetScrollType;
        this.resultSetConcurrency = resultSetConcurrency;
        exceptions = connection.exceptions;
        // Warnings must exist before setupImplStatement, which hands them to the impl statement.
        warnings = new BaseWarnings(exceptions.getMessages());
        setupImplStatement();
        // All statements of one connection synchronize on the connection.
        synchronizer = connection;
    }

    /**
     * used internally by implStatement to support
     * database meta data result sets
     */

    final ResultSet executeDatabaseMetaDataQuery(String sql,
            BaseColumns currentColumns,
            int databaseMetaDataResultSet,
            BaseResultSetFilterDescriptor filterDescriptor,
            BaseResultSetSortDescriptor sortDescriptor,
            Object databaseMetaDataResultSetInfo)
            throws SQLException {
        // These are set before execution because the unprepared to executed transition keeps
        // currentColumns only when databaseMetaDataResultSet is nonzero.
        this.currentColumns = currentColumns;
        this.databaseMetaDataResultSet = databaseMetaDataResultSet;
        this.filterDescriptor = filterDescriptor;
        this.sortDescriptor = sortDescriptor;
        this.databaseMetaDataResultSetInfo = databaseMetaDataResultSetInfo;
        implStatement.setupDatabaseMetaDataResultSet(databaseMetaDataResultSet,
                filterDescriptor,
                sortDescriptor);
        // With null sql no SQL is processed. Emulated result sets need none.
        if (sql != null) {
            preProcessSQL(sql);
        }
        return executeQueryInternal();
    }

    /**
     * closes the statement when it is garbage collected
     * 
     * @exception Throwable
     *                error during garbage collection
     */

    protected void finalize() throws Throwable {
        try {
            // Closing an already closed statement does nothing, so this has no effect after an
            // explicit close.
            close();
        } finally {
            super.finalize();
        }
    }

    protected final void commonTransitionToState(int state)
            throws SQLException {
        transition: switch (state) {
        case STATE_EXECUTED:
            switch (this.state) {
            case STATE_PREPARED:
                break;
            // required for emulated database meta
            // data result sets
            case STATE_UNPREPARED:
                // Descriptors survive this step only for database meta data result sets, where
                // executeDatabaseMetaDataQuery supplied them before execution. Otherwise they are
                // described again from the result.
                if (databaseMetaDataResultSet == 0) {
                    currentColumns = null;
                }
                break;
            default:
                break transition;
            }
            // The first result type is read right after execution. The executed to executed case
            // leaves the switch early and skips this, keeping the current position.
            currentResultType = implStatement.getNextResultType();
            // reset implStatement so its 
            // in a known state for the
            // next execution
            implStatement.prepareExecuteMode = 0;
            break;
        case STATE_PREPARED:
            switch (this.state) {
            case STATE_EXECUTED:
                // Results are closed but columns are kept (clearColumns is false), so the prepared
                // statement's descriptors survive re-execution.
                closeCurrentResults(Statement.CLOSE_ALL_RESULTS, false);
                timeoutEnforcerCanceledExecution = false;
                nativeBatchExecute = false;
                break;
            default:
                break;
            }
            break;
        case STATE_UNPREPARED:
            switch (this.state) {
            // The cases fall through. Leaving executed also clears columns and flags, and leaving
            // prepared clears columns and flags.
            case STATE_EXECUTED:
                closeCurrentResults(Statement.CLOSE_ALL_RESULTS, true);
                // Strategies go back to not-set, so the next preProcessSQL derives them again from
                // the requested scroll type and concurrency.
                currentResultType = 0;
                concurrencyStrategy = CS_NOT_SET;
                scrollingStrategy = SS_NOT_SET;
            case STATE_PREPARED:
                currentColumns = null;
            case STATE_UNPREPARED:
                timeoutEnforcerCanceledExecution = false;
                nativeBatchExecute = false;
                break;
            default:
                break transition;
            }
            break;
        case STATE_CLOSED:
            switch (this.state) {
            // This falls through. From unprepared or prepared there are no results to close.
            case STATE_EXECUTED:
                closeCurrentResults(Statement.CLOSE_ALL_RESULTS, true);
            case STATE_PREPARED:
            case STATE_UNPREPARED:
                break;
            // An already closed statement leaves the switch before implStatement.close, so a
            // second close does nothing.
            default:
                break transition;
            }
            implStatement.close();
            implStatement = null;
            if (queryTimeoutEnforcer != null) {
                queryTimeoutEnforcer.exit();
                queryTimeoutEnforcer = null;
            }
            break;
        default:
            break;
        }
        this.state = state;
    }

    /**
     * Retrieves the Connection object that produced this
     * <code>Statement</code> object.
     * 
     * @return the connection that produced this statement
     */

    public final Connection getConnection() {
        return connection;
    }

    // setting and getting of statement options

    /**
     * Retrieves the number of result set rows that is the default fetch
     * size for <code>ResultSet</code> objects generated from this
     * <code>Statement</code> object; zero if no fetch size has been set.
     * 
     * @return the default fetch size for result sets generated from this
     *         <code>Statement</code> object
     * @exception SQLException
     *                if a database access error occurs
     * @see #setFetchSize
     */

    public final int getFetchSize() throws SQLException {
        return resultSetFetchSize;
    }

    /**
     * Gives the JDBC driver a hint as to the number of rows that
     * ResultSets created using this Statement should fetch each
     * time they fetch from the database. If the value specified is zero,
     * then the hint is ignored. The default value is zero.
     * 
     * @param resultSetFetchSize
     *            The number of rows to fetch
     * @exception SQLException
     *                if the statement is closed or the value is negative
     */

    public final void setFetchSize(int resultSetFetchSize)
            throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateNotNegativeParameter("Statement.setFetchSize",
                    resultSetFetchSize);
            // The impl statement is set first, so a rejected value leaves the stored value
            // unchanged. The same order holds for maxFieldSize and maxRows.
            implStatement.setFetchSize(resultSetFetchSize);
            this.resultSetFetchSize = resultSetFetchSize;
        }
    }

    /**
     * The <code>maxFieldSize</code> limit is the maximum amount of
     * data returned for any column value; it only applies to
     * <code>BINARY</code>, <code>VARBINARY</code>,
     * <code>LONGVARBINARY</code>, <code>CHAR</code>, <code>VARCHAR</code>,
     * and <code>LONGVARCHAR</code> fields. If the limit is exceeded, the
     * excess data is silently discarded.
     * 
     * @return the current column size limit; zero means unlimited
     * @exception SQLException
     *                if a database access error occurs
     * 
     * @see #setMaxFieldSize
     * 
     */

    public final int getMaxFieldSize() throws SQLException {
        return maxFieldSize;
    }

    /**
     * Sets the <code>maxFieldSize</code> limit for columns returned as
     * <code>BINARY</code>, <code>VARBINARY</code>,
     * <code>LONGVARBINARY</code>, <code>CHAR</code>, <code>VARCHAR</code>,
     * and <code>LONGVARCHAR</code> fields. If the limit is exceeded, the
     * excess data is silently discarded.
     * 
     * @param maxFieldSize
     *            the new column size limit; zero means unlimited
     * @exception SQLException
     *                if the statement is closed or the value is negative
     * 
     * @see #getMaxFieldSize
     */

    public final void setMaxFieldSize(int maxFieldSize) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateNotNegativeParameter("Statement.setMaxFieldSize",
                    maxFieldSize);
            implStatement.setMaxFieldSize(maxFieldSize);
            this.maxFieldSize = maxFieldSize;
        }
    }

    /**
     * Gets the maximum number of rows that a
     * <code>ResultSet</code> object produced by this
     * <code>Statement</code> object can contain. If this limit is exceeded,
     * the excess rows are silently dropped.
     * 
     * @return the current maximum number of rows for a
     *         <code>ResultSet</code> object
     *         produced by this <code>Statement</code> object;
     *         zero means there is no limit
     * @exception SQLException
     *                if a database access error occurs
     * 
     * @see #setMaxRows
     */

    public final int getMaxRows() throws SQLException {
        return maxRows;
    }

    /**
     * Sets the limit for the maximum number of rows that any
     * <code>ResultSet</code> object can contain to the given number.
     * If the limit is exceeded, the excess rows are silently dropped.
     * 
     * @param maxRows
     *            the new max rows limit; zero means there is no limit
     * @exception SQLException
     *                if the statement is closed or the value is negative
     * 
     * @see #getMaxRows
     */

    public final void setMaxRows(int maxRows) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateNotNegativeParameter("Statement.setMaxRows", maxRows);
            implStatement.setMaxRows(maxRows);
            this.maxRows = maxRows;
        }
    }

    /**
     * Escape processing cannot be switched; this call is ignored.
     * 
     * @param enable
     *            ignored
     * @exception SQLException
     *                never thrown
     */

    public final void setEscapeProcessing(boolean enable) throws SQLException {
        // does nothing for now
    }

    /**
     * Retrieves the number of seconds the driver will
     * wait for a Statement to execute. If the limit is exceeded, a
     * SQLException is thrown.
     * 
     * @return the current query timeout limit in seconds; zero means unlimited
     * @exception SQLException
     *                if a database access error occurs
     * 
     * @see #setQueryTimeout
     */

    public final int getQueryTimeout() throws SQLException {
        return queryTimeout;
    }

    /**
     * Sets the number of seconds the driver will wait for a
     * <code>Statement</code> object to execute to the given number of seconds.
     * If the limit is exceeded, an <code>SQLException</code> is thrown.
     * Not all drivers support query timeouts.
     * 
     * @param queryTimeout
     *            the new query timeout limit in seconds; zero means unlimited
     * @exception SQLException
     *                if query timeouts are not supported or the value is negative
     * 
     * @see #getQueryTimeout
     */

    public final void setQueryTimeout(int queryTimeout) throws SQLException {
        synchronized (synchronizer) {
            // Native timeouts go to implStatement. Otherwise, if cancel is supported, a
            // BaseQueryTimeoutEnforcer is started around each execution (see preImplExecute).
            if (connection.implConnection.supportsQueryTimeout()) {
                validateNotNegativeParameter("Statement.setQueryTimeout",
                        queryTimeout);
                this.queryTimeout = queryTimeout;
                implStatement.setQueryTimeout(this.queryTimeout);
            } else if (connection.implConnection.supportsCancel()) {
                validateNotNegativeParameter("Statement.setQueryTimeout",
                        queryTimeout);
                this.queryTimeout = queryTimeout;
                if (queryTimeoutEnforcer == null) {
                    // The enforcer is created once per statement inside doPrivileged, so creation
                    // runs with this library's own permissions rather than the caller's. It is
                    // exited on close.
                    queryTimeoutEnforcer = (BaseQueryTimeoutEnforcer) AccessController
                            .doPrivileged(new PrivilegedAction() {
                                public Object run() {
                                    return new BaseQueryTimeoutEnforcer();
                                }
                            });
                }
            } else { // query timeouts not supported
                String[] args = { "Statement.setQueryTimeout" };
                throw connection.exceptions.getException(6003, args);
            }
        }
    }

    // statement result set manipulation methods

    /**
     * Returns the current result set.
     * This method should be called only once per result.
     * 
     * @return the current result as a <code>ResultSet</code> object
     *         or <code>null</code> if the result is an update count
     *         or there are no more results
     * @exception SQLException
     *                if a database access error occurs or the statement is closed
     *                or not yet executed.
     * 
     * @see #execute
     */

    public final ResultSet getResultSet() throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateInExecutedState();
            commonGetNextResultSet();
            if (!currentResultSets.empty()) {
                return (ResultSet) currentResultSets.peek();
            }
            return null;
        }
    }

    /**
     * Cursor names are not supported; this method always throws
     * an <code>SQLException</code>.
     * 
     * @param cursorName
     *            the new cursor name
     * @exception SQLException
     *                always
     */

    public final void setCursorName(String cursorName) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            String[] args = { "Statement.setCursorName" };
            throw connection.exceptions.getException(6003, args);
        }
    }

    /**
     * Retrieves the direction for fetching rows from
     * database tables that is the default for result sets
     * generated from this <code>Statement</code> object.
     * 
     * @return the default fetch direction for result sets generated
     *         from this <code>Statement</code> object
     * @exception SQLException
     *                if a database access error occurs
     */

    public final int getFetchDirection() throws SQLException {
        return fetchDirection;
    }

    /**
     * Gives the driver a hint as to the direction in which
     * the rows in result sets created using this <code>Statement</code>
     * object will be processed. The default value is
     * <code>ResultSet.FETCH_UNKNOWN</code>.
     * <P>
     * Note that this method sets the default fetch direction for
     * result sets generated by this <code>Statement</code> object.
     * Each result set has its own methods for getting and setting
     * its own fetch direction.
     * 
     * @param fetchDirection
     *            the initial direction for processing rows
     * @exception SQLException
     *                if the given direction
     *                is not one of 
     *                        {@link ResultSet#FETCH_FORWARD},
     *                        {@link ResultSet#FETCH_REVERSE}, or
     *                        {@link ResultSet#FETCH_UNKNOWN}
     * @see #getFetchDirection
     */

    public final void setFetchDirection(int fetchDirection)
            throws SQLException {
        switch (fetchDirection) {
        case ResultSet.FETCH_FORWARD:
        case ResultSet.FETCH_REVERSE:
        case ResultSet.FETCH_UNKNOWN:
            this.fetchDirection = fetchDirection;
            return;
        default:
            String[] args = new String[1];
            args[0] = "setFetchDirection";
            throw exceptions.getException(6002, args);
        }
    }

    /**
     * Retrieves the result set type for <code>ResultSet</code> objects
     * generated by this <code>Statement</code> object.
     * 
     * @return one of the following <code>ResultSet</code> constants:
     *         <code>ResultSet.FORWARD_ONLY</code>,
     *         <code>ResultSet.SCROLL_INSENSITIVE</code>, or
     *         <code>ResultSet.SCROLL_SENSITIVE</code>
     * @exception SQLException
     *                if the statement is closed
     */

    public final int getResultSetType() throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            return resultSetScrollType;
        }
    }

    /**
     * Retrieves the concurrency mode of this
     * <code>Statement</code> object.
     * 
     * @return the concurrency type, either
     *         <code>ResultSet.CONCUR_READ_ONLY</code>
     *         or <code>ResultSet.CONCUR_UPDATABLE</code>
     * @exception SQLException
     *                if the statement is closed
     */

    public final int getResultSetConcurrency() throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            return resultSetConcurrency;
        }
    }

    // warning methods

    /**
     * Retrieves the first warning reported by calls on this
     * <code>Statement</code> object. Subsequent
     * <code>Statement</code> object warnings will be chained to this
     * <code>SQLWarning</code> object.
     * 
     * <P>
     * The warning chain is automatically cleared each time
     * a statement is (re)executed.
     * 
     * @return the first <code>SQLWarning</code> object
     *         or <code>null</code> if there are none
     * @exception SQLException
     *                if a database access error occurs
     */

    public final SQLWarning getWarnings() throws SQLException {
        synchronized (synchronizer) {
            return warnings.get();
        }
    }

    /**
     * Clears all the warnings reported on this
     * <code>Statement</code> instance.
     * After a call to this method,
     * <code>getWarnings</code> will return
     * <code>null</code> until a warning is encountered.
     * 
     * @exception SQLException
     *                if a database access error occurs
     */

    public final void clearWarnings() throws SQLException {
        synchronized (synchronizer) {
            warnings.clear();
        }
    }

    /**
     * Closes this <code>Statement</code> object
     * and the <code>ResultSet</code> object it has produced.
     * 
     * @exception SQLException
     *                if a database access error occurs
     */

    public void close() throws SQLException {
        synchronized (synchronizer) {
            commonTransitionToState(STATE_CLOSED);
        }
    }

    /**
     * If the <code>Statement</code> handle has been closed, throw an exception
     * 
     * @exception SQLException
     *                if called on a closed <code>Statement</code>
     */

    final void validateClosedState() throws SQLException {
        // A closed connection is reported before a closed statement.
        connection.validateClosedState();
        if (state == STATE_CLOSED) {
            throw exceptions.getException(6009);
        }
    }

    /**
     * Validate that an integer parameter is not negative
     * 
     * @exception SQLException
     *                if the value is negative
     */

    final void validateNotNegativeParameter(String methodName, int value)
            throws SQLException {
        if (value < 0) {
            String[] args = new String[1];
            args[0] = methodName;
            throw exceptions.getException(6002, args);
        }
    }

    /**
     * Validates that the <code>Statement</code> is in the required state
     * 
     * @exception SQLException
     *                if not in the required state
     */

    final void validateInExecutedState() throws SQLException {
        if (state != STATE_EXECUTED) {
            throw exceptions.getException(6014);
        }
    }

    // execution methods

    /**
     * Executes the given SQL statement, which may return multiple results.
     * <P>
     * The <code>execute</code> method executes an SQL statement and indicates the
     * form of the first result. You must then use the methods
     * <code>getResultSet</code> or <code>getUpdateCount</code>
     * to retrieve the result, and <code>getMoreResults</code> to
     * move to any subsequent result(s).
     * 
     * @param sql
     *            any SQL statement
     * @return <code>true</code> if the first result is a
     *         <code>ResultSet</code> object;
     *         <code>false</code> if the first result is an update
     *         count or there is no result
     * 
     * @exception SQLException
     *                if a database access error occurs
     *                or if it is called on a <code>Statement</code> object
     *                that has been closed
     * 
     * @see #getResultSet
     * @see #getUpdateCount
     * @see #getMoreResults
     */

    public boolean execute(String sql) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            commonTransitionToState(STATE_UNPREPARED);
            commonValidateSQL(sql);
            preProcessSQL(sql);
            return executeInternal();
        }
    }

    /**
     * common execution used by execute and by the retry
     * after a downgraded strategy
     */

    protected final boolean executeInternal() throws SQLException {
        // A direct execution discards any pending batch.
        clearBatchInternal();
        try {
            commonExecute();
        } catch (SQLException e) {
            postProcessExceptionFromCommonExecute(e);
            // Retry mode 0 returns the boolean of the re-executed statement.
            return ((Boolean) downgradeAndRetryExecute(e,
                    0)[0]).booleanValue();
        }
        // Returns true only when the first result is a result set (type 2).
        return currentResultType == 2;
    }

    /**
     * Handle cancel based timeouts, handles errors during emulated database
     * meta data result sets
     * 
     * @return true if an empty database meta data result set will be exposed
     *         instead of the error
     * @exception SQLException
     *                the given exception if it is not handled here
     */

    private boolean postProcessExceptionFromCommonExecute(SQLException e)
            throws SQLException {
        boolean handled = false;
        try {
            // timed out queries are rethrown; cancels caused by the
            // timeout enforcer are reported with sqlstate HYT00
            if (e.getSQLState().equals("HYT00")) {
                throw e;
            }
            if (e.getSQLState().equals("HY008")) {
                // A cancel issued by the enforcer is reported as timeout HYT00, not as a cancel.
                if (timeoutEnforcerCanceledExecution) {
                    e = connection.exceptions.getException(6085, "HYT00");
                }
                throw e;
            }
            // handle execution errors with database meta data
            // result sets (the connection decides whether an
            // empty result is shown instead)
            if (databaseMetaDataResultSet != 0) {
                if (!connection.implConnection.exposeEmptyDBMDResultSetOnExecutionError()) {
                    throw e;
                }
                // The empty set replaces the error. Result type 2 lets the caller build it.
                generateEmptyDatabaseMetaDataResultSet = true;
                currentResultType = 2;
                handled = true;
            }
            return handled;
        } finally {
            // This runs even when the exception is rethrown, so executeState returns to idle and
            // the timeout period is reset. No transition to executed happens.
            postImplExecute(false);
        }
    }

    /**
     * Attempt to downgrade concurrency and/or scrolling strategy. If the
     * downgrade is successful then the statement is transitioned back to
     * unprepared so it can be re-prepared
     * 
     * @return object[] array of possible return values that the downgraded
     *         query should return
     * @exception SQLException
     *                if a query cannot be downgraded
     */

    private Object[] downgradeAndRetryExecute(SQLException e, int mode)
            throws SQLException {
        // Retrying ends because downgrade returns false once no framework strategy is left.
        // Concurrency steps from add-rowid to all-columns to read-only. Scrolling steps from
        // framework sensitive to native insensitive.
        if (downgrade() == false) {
            throw e;
        }
        // save downgraded concurrency and scrolling setttings
        // but transition back to unprepared to regenerate sql
        // for re-preparation with downgraded settings
        int concurrencyStrategy = this.concurrencyStrategy; // save them
        int scrollingStrategy = this.scrollingStrategy;
        // The transition to unprepared resets both strategies to not-set. Without restoring them,
        // preProcessSQL would pick the original strategies again and the same failure would
        // repeat.
        commonTransitionToState(BaseStatement.STATE_UNPREPARED);
        this.concurrencyStrategy = concurrencyStrategy; // restore them
        this.scrollingStrategy = scrollingStrategy;
        preProcessSQL(implStatement.sql.getOriginal());
        Object[] results = new Object[1];
        switch (mode) {
        case 0: // execute
            results[0] = new Boolean(executeInternal());
            break;
        case 1: // executeQuery
            results[0] = executeQueryInternal();
            break;
        }
        return results;
    }

    /**
     * Downgrades the concurrency or scrolling strategy
     * 
     * @return boolean indicating if the downgrade was successful
     */

    protected final boolean downgrade() {
        boolean downgraded = false;
        switch (concurrencyStrategy) {
        case CS_FRWK_ADD_ROWID:
            concurrencyStrategy = CS_FRWK_ALL_COLUMNS_IN_BASE_TABLE;
            downgraded = true;
            break;
        case CS_FRWK_ALL_COLUMNS_IN_BASE_TABLE:
            concurrencyStrategy = CS_READONLY;
            downgraded = true;
            break;
        }
        // Both strategies may be lowered in a single call.
        switch (scrollingStrategy) {
        case SS_FRWK_SENSITIVE_ADD_ROWID:
        case SS_FRWK_SENSITIVE_REPLACE_WITH_ROWID:
            scrollingStrategy = SS_NATIVE_INSENSITIVE;
            downgraded = true;
            break;
        }
        return downgraded;
    }

    /**
     * Fully process sql regarding parameters, escapes, concurrency and flag if
     * it must be prepared
     * 
     * @param sqlText
     *            original sql text
     * @exception SQLException
     *                if an error occurs parsing the sql
     */

    final void preProcessSQL(String sqlText) throws SQLException {
        try {
            // These are reset on every attempt, including the recursive retry below. That way
            // values from an earlier attempt or execution never reach describeColumns or the
            // result set chain.
            numberOfColumnsInBaseTable = 0;
            tableSpecification = null;
            determineConcurrencyStrategy();
            determineScrollingStrategy();
            BaseSQL sql = new BaseSQL(sqlText,
                    getRequiredSQLProcessing(sqlText),
                    connection.implConnection.quotingChar,
                    getEscapeTranslator(sqlText),
                    exceptions);
            // Concurrency is set up first, because the scrolling setup checks whether add-rowid
            // concurrency has already appended the rowid.
            setupConcurrency(sql);
            setupScrollingNoAlteringExposedMetaData(sql);
            // This only sets the SQL. A prepare happens only if the scrolling setup below needs
            // one.
            prepareSQL(sql, false);
            setupScrollingMayAlterExposedMetaData(sql);
        } catch (SQLException e) {
            // Each downgrade lowers a strategy one step, so the recursion ends once downgrade
            // returns false and the error is rethrown.
            if (downgrade() == false) {
                throw e;
            } else {
                preProcessSQL(sqlText); // recursive
            }
        }
    }

    void prepareSQL(BaseSQL sql, boolean prepare) throws SQLException {
        if (prepare) {
            commonTransitionToState(STATE_UNPREPARED);
            implStatement.setSQL(sql);
            implStatement.prepare(null);
            commonTransitionToState(STATE_PREPARED);
        } else { // set for direct execution
            implStatement.setSQL(sql);
        }
    }

    private void determineConcurrencyStrategy()
            throws SQLException {
        boolean checkConcurrency = true;
        // pick the initial strategy from the requested concurrency
        if (concurrencyStrategy == CS_NOT_SET) {
            if (resultSetConcurrency == ResultSet.CONCUR_READ_ONLY) {
                concurrencyStrategy = CS_READONLY;
                checkConcurrency = false;
            } else {
                concurrencyStrategy = CS_NATIVE;
            }
        }
        // The loop always ends. Native falls to add-rowid when updates are unsupported, add-rowid
        // falls to all-columns when there is no rowid column, and all-columns and read-only always
        // stop.
        while (checkConcurrency) {
            switch (concurrencyStrategy) {
            case CS_READONLY:
            case CS_FRWK_ALL_COLUMNS_IN_BASE_TABLE:
                checkConcurrency = false;
                break;
            case CS_NATIVE:
                if (implStatement.supportsUpdates()) {
                    checkConcurrency = false;
                } else {
                    concurrencyStrategy = CS_FRWK_ADD_ROWID;
                }
                break;
            case CS_FRWK_ADD_ROWID:
                if (implStatement.getRowIdColumnName() != null) {
                    checkConcurrency = false;
                } else {
                    concurrencyStrategy = CS_FRWK_ALL_COLUMNS_IN_BASE_TABLE;
                }
                break;
            }
        }
    }

    private void determineScrollingStrategy() throws SQLException {
        boolean checkScrolling = true;
        // A strategy left by an earlier downgrade is kept and only re-checked.
        if (scrollingStrategy == SS_NOT_SET) {
            if (resultSetScrollType == ResultSet.TYPE_FORWARD_ONLY) {
                scrollingStrategy = SS_FORWARD_ONLY;
            } else if (resultSetScrollType == ResultSet.TYPE_SCROLL_INSENSITIVE) {
                scrollingStrategy = SS_NATIVE_INSENSITIVE;
            } else if (resultSetScrollType == ResultSet.TYPE_SCROLL_SENSITIVE) {
                scrollingStrategy = SS_NATIVE_SENSITIVE;
            }
        }

        // Each failed check steps down through downgradeScrolling: native sensitive, then
        // sensitive replace-with-rowid, then native insensitive, then framework insensitive, which
        // always stops.
        while (checkScrolling) {
            switch (scrollingStrategy) {
            case SS_FORWARD_ONLY:
            case SS_FRWK_INSENSITIVE:
                checkScrolling = false;
                break;
            case SS_NATIVE_INSENSITIVE:
                if (implStatement.supportsScrolling(ResultSet.TYPE_SCROLL_INSENSITIVE)) {
                    checkScrolling = false;
                }
                break;
            case SS_FRWK_SENSITIVE_ADD_ROWID:
            case SS_FRWK_SENSITIVE_REPLACE_WITH_ROWID:
                if (implStatement.getRowIdColumnName() != null) {
                    checkScrolling = false;
                }
                break;
            case SS_NATIVE_SENSITIVE:
                if (implStatement.supportsScrolling(ResultSet.TYPE_SCROLL_SENSITIVE)) {
                    checkScrolling = false;
                }
            }
            if (checkScrolling) {
                downgradeScrolling();
            }
        }
    }

    private void downgradeScrolling() {
        switch (scrollingStrategy) {
        case SS_FRWK_INSENSITIVE:
            scrollingStrategy = SS_FORWARD_ONLY;
            break;
        case SS_NATIVE_INSENSITIVE:
            scrollingStrategy = SS_FRWK_INSENSITIVE;
            break;
        case SS_FRWK_SENSITIVE_ADD_ROWID:
        case SS_FRWK_SENSITIVE_REPLACE_WITH_ROWID:
            scrollingStrategy = SS_NATIVE_INSENSITIVE;
            break;
        case SS_NATIVE_SENSITIVE:
            scrollingStrategy = SS_FRWK_SENSITIVE_REPLACE_WITH_ROWID;
        }
    }

    private int getRequiredSQLProcessing(String sqlText) throws SQLException {
        int processing;
        switch (concurrencyStrategy) {
        case CS_FRWK_ADD_ROWID:
        case CS_FRWK_ALL_COLUMNS_IN_BASE_TABLE:
            processing = 4; // full processing
            break;
        default:
            processing = implStatement.getRequiredSQLProcessing(sqlText);
        }
        // Framework sensitive scrolling rewrites the select list too, so it also forces full
        // processing (4).
        if (processing != 4) {
            switch (scrollingStrategy) {
            case SS_FRWK_SENSITIVE_ADD_ROWID:
            case SS_FRWK_SENSITIVE_REPLACE_WITH_ROWID:
                processing = 4;
                break;
            }
        }
        return processing;
    }

    private void setupConcurrency(BaseSQL sql) throws SQLException {
        if (concurrencyStrategy == CS_FRWK_ADD_ROWID || concurrencyStrategy == CS_FRWK_ALL_COLUMNS_IN_BASE_TABLE) {
            tableSpecification = sql.getSingleTableFromSpecification();
            // Rows can be mapped back for updates only in a single-table query. Its select list
            // must hold no aggregates or parameters, and it must have no group by, having, set
            // operation or distinct. Any other query is made read-only.
            if (tableSpecification == null
                    || sql.hasAggregateOrParameterInSelectList(connection.implConnection.getAggregateFunctions())
                    || sql.hasGroupBy()
                    || sql.hasHaving()
                    || sql.hasSetOperation()
                    || sql.hasSelectDistinct()) {
                concurrencyStrategy = CS_READONLY;
            } else {
                if (concurrencyStrategy == CS_FRWK_ADD_ROWID) {
                    addRowIdToSelectList(sql);
                } else if (concurrencyStrategy == CS_FRWK_ALL_COLUMNS_IN_BASE_TABLE) {
                    addAllColumnsToSelectList(sql);
                }
            }
        }
    }

    private boolean addAllColumnsToSelectList(BaseSQL sql)
            throws SQLException {
        // Only the last select column specification is extended.
        int lastIndex = sql.getSelectColumnSpecificationCount() - 1;
        Vector selectColumnSpecification = sql.getSelectColumnSpecification(lastIndex);
        // With "*" the table's columns are already selected, so nothing is appended.
        // numberOfColumnsInBaseTable then stays 0, which describeColumns treats as marking keys
        // from column 1.
        if (!sql.selectColumnSpecificationContainsValue(selectColumnSpecification, "*")) {
            int size = selectColumnSpecification.size();
            StringBuffer buffer = new StringBuffer();
            for (int j = 0; j < size; j++) {
                buffer.append((String) selectColumnSpecification.elementAt(j));
            }
            buffer.append(", ");
            // The table's columns follow the user's columns. For example, two selected columns
            // plus a three-column table give five columns, and describeColumns marks keys from 5 -
            // 3 + 1 = 3.
            buffer.append(getColumnList(tableSpecification, sql).toString());
            sql.setSelectColumnSpecification(lastIndex, buffer.toString());
            return true;
        }
        return false;
    }

    private void addRowIdToSelectList(BaseSQL sql)
            throws SQLException {
        String rowIdColumnName = implStatement.getRowIdColumnName();
        int lastIndex = sql.getSelectColumnSpecificationCount() - 1;
        Vector selectColumnSpecification = sql.getSelectColumnSpecification(lastIndex);
        // "select *" is expanded to the table's columns when the
        // database can't handle "select *, rowid"
        if (lastIndex == 0 && sql.selectColumnSpecificationContainsValue(selectColumnSpecification, "*")
                && !connection.implConnection.supportsSelectStarCommaColumn()) {
            sql.setSelectColumnSpecification(lastIndex, getColumnList(tableSpecification, sql).toString()
                    + ", " + rowIdColumnName);
        } else {
            int size = selectColumnSpecification.size();
            StringBuffer buffer = new StringBuffer();
            for (int j = 0; j < size; j++) {
                buffer.append((String) selectColumnSpecification.elementAt(j));
            }
            buffer.append(", ");
            // The rowid is appended last. describeColumns and the sensitive wrapper rely on that
            // when they take count(0) as its position.
            buffer.append(rowIdColumnName);
            sql.setSelectColumnSpecification(lastIndex, buffer.toString());
        }
    }

    private void setupScrollingNoAlteringExposedMetaData(BaseSQL sql)
            throws SQLException {
        // Replace-with-rowid is never combined with all-columns concurrency. Scrolling is lowered
        // one step and re-checked instead.
        if (concurrencyStrategy == CS_FRWK_ALL_COLUMNS_IN_BASE_TABLE && scrollingStrategy == SS_FRWK_SENSITIVE_REPLACE_WITH_ROWID) {
            downgradeScrolling();
            determineScrollingStrategy();
        } else {
            if (scrollingStrategy == SS_FRWK_SENSITIVE_REPLACE_WITH_ROWID) {
                tableSpecification = sql.getSingleTableFromSpecification();
                originalSelectList = sql.getSelectList();
                // The same restrictions as for framework updates apply, plus the select list must
                // be readable.
                if (tableSpecification == null
                        || originalSelectList == null
                        || sql.hasAggregateOrParameterInSelectList(connection.implConnection.getAggregateFunctions())
                        || sql.hasGroupBy()
                        || sql.hasHaving()
                        || sql.hasSetOperation()
                        || sql.hasSelectDistinct()) {
                    downgradeScrolling();
                    determineScrollingStrategy();
                } else if (sql.hasOrderBy()) {
                    // With an order by, the rowid is appended rather than replacing the list. It
                    // is not appended twice when add-rowid concurrency has already added it.
                    if (concurrencyStrategy != CS_FRWK_ADD_ROWID) { // rowid not yet added
                        addRowIdToSelectList(sql);
                    }
                    scrollingStrategy = SS_FRWK_SENSITIVE_ADD_ROWID;
                }
            }
        }
    }

    private void setupScrollingMayAlterExposedMetaData(BaseSQL sql)
            throws SQLException {
        if (scrollingStrategy == SS_FRWK_SENSITIVE_REPLACE_WITH_ROWID) {
            // Preparing here leaves the statement in the prepared state. The prepared to executed
            // transition keeps currentColumns, while unprepared to executed would drop the
            // descriptors described below.
            if (state == STATE_UNPREPARED) {
                prepareSQL(sql, true);
            }
            // The full select list is described before it is replaced, so the exposed descriptors
            // are the user's columns rather than the rowid alone. describeColumns leaves
            // currentColumns untouched once it is set.
            describeColumns();
            originalSelectList = sql.getSelectList();
            // From here on the statement selects only the rowid. originalSelectList is kept for
            // the sensitive result set built in chainInServiceImplResultSets.
            sql.replaceSelectListWithString(implStatement.getRowIdColumnName());
            implStatement.setSQL(sql);
            implStatement.prepare(null);
            implStatement.describeColumns(null);
            // Reset to 0 when the statement reaches the executed state.
            implStatement.prepareExecuteMode = 1;
        }
    }

    private boolean expandSelectStar(BaseSQL sql)
            throws SQLException {
        try {
            implStatement.setSQL(sql);
            implStatement.prepare(null);
            commonTransitionToState(STATE_PREPARED);
            BaseColumns columns = implStatement.describeColumns(null);
            int count = columns.count(1);
            StringBuffer buffer = new StringBuffer();
            for (int i = 1; i <= count; i++) {
                if (i != 1) {
                    buffer.append(", ");
                }
                buffer.append(columns.get(i).name);
            }
            sql.setSelectColumnSpecification(0, buffer.toString());
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    private StringBuffer getColumnList(String tableName,
            BaseSQL sql) throws SQLException {
        // 0=1 never holds, so this returns no rows but still yields the table's column
        // descriptors.
        BaseSQL tableSql = new BaseSQL("select * from "
                + tableName
                + " where 0=1",
                sql);
        BaseImplResultSet set = null;
        try {
            // This runs through implStatement directly, with no state transition, timeout or
            // warning clearing.
            implStatement.setSQL(tableSql);
            implStatement.execute();
            implStatement.getNextResultType();
            set = implStatement.getNextResultSet();
            set.setImplStatement(implStatement);
            BaseColumns columns = implStatement.describeColumns(null);
            int count = columns.count(1);
            StringBuffer buffer = new StringBuffer();
            for (int i = 1; i <= count; i++) {
                if (i != 1) {
                    buffer.append(", ");
                }
                // Each name is wrapped in the identifier quote string. With quote " and columns a
                // and b, the result is "a", "b".
                buffer.append(connection.getMetaData().getIdentifierQuoteString());
                buffer.append(columns.get(i).name);
                buffer.append(connection.getMetaData().getIdentifierQuoteString());

            }
            numberOfColumnsInBaseTable = count;
            return buffer;
        } finally {
            if (set != null) {
                set.close();
            }
            // The caller's SQL is restored on the impl statement even when this probe fails.
            implStatement.setSQL(sql);
        }
    }

    /**
     * Validate SQL for non-null, non-empty string.
     *
     * @exception SQLException if the SQL is null or empty
     */
    final protected void commonValidateSQL(String sql) throws SQLException {
        if (sql == null) {
            throw exceptions.getException(6018);
        }
        // Only the exact empty string is rejected here, with sqlstate 42000. Null raises a
        // different error.
        if (sql.equals("")) {
            String[] args = new String[3];
            args[0] = "0";
            args[1] = "0";
            args[2] = "0";
            throw exceptions.getException(6036, args, "42000");
        }
    }

    final boolean getNextResultType() throws SQLException {
        boolean hasResultSet = false;
        currentResultType = implStatement.getNextResultType();
        switch (currentResultType) {
        case 1: // no more results
            // Update counts are not fetched here; getUpdateCount reads them lazily. When there are
            // no more results, the count becomes -1 at once.
            currentRowsAffectedCount = ROWS_AFFECTED_NONE;
            hasResultSet = false;
            break;
        case 2: // result set
            hasResultSet = true;
            break;
        case 3: // update count
            hasResultSet = false;
        }
        return hasResultSet;
    }

    /**
     * Executes the given SQL statement, which returns a single
     * <code>ResultSet</code> object.
     * 
     * @param sql
     *            an SQL statement to be sent to the database
     * @return the result set
     * @exception SQLException
     *                if a database access error occurs
     */
    public ResultSet executeQuery(String sql) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            commonTransitionToState(STATE_UNPREPARED);
            commonValidateSQL(sql);
            preProcessSQL(sql);
            return executeQueryInternal();
        }
    }

    /**
     * common method used by executeQuery and
     * implStatement for database meta data result sets
     */

    protected final ResultSet executeQueryInternal() throws SQLException {
        clearBatchInternal();
        try {
            commonExecute();
        } catch (SQLException e) {
            // When the error is turned into an empty meta data result set, execution continues
            // with result type 2 instead of retrying.
            if (!postProcessExceptionFromCommonExecute(e)) {
                return ((ResultSet) downgradeAndRetryExecute(e,
                        1)[0]);
            }
        }
        // Leading update counts are skipped, each with a warning, until a result set or the end is
        // reached.
        while (currentResultType == 3) {
            warnings.add(6084);
            getNextResultType();
        }
        switch (currentResultType) {
        case 1:
            // Having no result set at all is an error for executeQuery.
            throw exceptions.getException(6012);
        case 2:
            commonGetNextResultSet();
            break;
        }
        if (!currentResultSets.empty()) {
            // The result set is flagged so it is handled as a meta data result set.
            if (databaseMetaDataResultSet != 0) {
                ((BaseResultSet) currentResultSets.peek()).databaseMetaDataResultSet = true;
            }
            return (ResultSet) currentResultSets.peek();
        } else {
            return null;
        }
    }

    /**
     * common execution used to implement executeInternal/
     * executeQueryInternal methods
     */

    final void commonExecute() throws SQLException {
        // Emulated meta data result sets never reach the database; the result is built locally.
        if (emulatedDatabaseMetaDataResultSet()) {
            currentResultType = 2;
        } else {
            preImplExecute();
            // Set by executeBatch and cleared on the next transition to prepared or unprepared.
            if (nativeBatchExecute) {
                implStatement.executeBatch();
            } else {
                implStatement.execute();
            }
            postImplExecute(true);
        }
    }

    void preImplExecute() throws SQLException {
        // Warnings are cleared on each execution, as documented for getWarnings.
        warnings.clear();
        executeState = EXECUTE_STATE_EXECUTING;
        // Only the enforcer path is timed here. With native support the timeout was already passed
        // to implStatement.
        if (queryTimeout != 0 && queryTimeoutEnforcer != null) {
            queryTimeoutEnforcer.startTimeoutPeriod(this, queryTimeout);
        }
    }

    void postImplExecute(boolean commonTransition) throws SQLException {
        if (commonTransition) {
            // The transition runs while executeState is still executing, so a cancel during that
            // call still reaches implStatement.
            commonTransitionToState(STATE_EXECUTED);
        }
        executeState = EXECUTE_STATE_IDLE;
        if (queryTimeout != 0 && queryTimeoutEnforcer != null) {
            queryTimeoutEnforcer.resetTimeoutPeriod();
        }
    }

    protected final void closeCurrentResults(int mode,
            boolean clearColumns)
            throws SQLException {
        // Any cached update count belongs to the old result and is dropped.
        currentRowsAffectedCount = ROWS_AFFECTED_UNINITIALIZED;
        if (!currentResultSets.empty()) {
            try {
                switch (mode) {
                case Statement.CLOSE_CURRENT_RESULT:
                    ((BaseResultSet) currentResultSets.peek()).close();
                    break;
                case Statement.KEEP_CURRENT_RESULT: {
                    BaseResultSet set = (BaseResultSet) currentResultSets.peek();
                    BaseImplResultSet implResultSet = set.implResultSet;
                    int accessedColumn = 0;
                    if (implResultSet.getColumnAccess() == 1) {
                        accessedColumn = set.lastColumnAccessed;
                    }
                    // If the impl result set cannot stay readable while the statement moves on,
                    // its rows are cached in a client-side insensitive result set. That cache
                    // replaces it inside the same BaseResultSet.
                    if (!implResultSet.setupForNextResultSetInMultipleResult(accessedColumn)) {
                        // cache the current result set on the client
                        BaseImplResultSetClientSideInsensitive insensitive =
                                new BaseImplResultSetClientSideInsensitive();
                        insensitive.setImplStatement(implStatement);
                        insensitive.setSubResultSet(implResultSet);
                        insensitive.setColumns(currentColumns);
                        int maxLongDataFieldCacheSize = connection.implConnection.getMaxLongDataFieldCacheSize();
                        // A nonzero connection cache size takes precedence; 0 falls back to
                        // maxFieldSize.
                        insensitive.setMaxLongDataFieldCacheSize((maxLongDataFieldCacheSize != 0) ? maxLongDataFieldCacheSize : maxFieldSize);
                        set.implResultSet = insensitive;
                        insensitive.setWarnings(set.warnings);
                        insensitive.setupForNextResultSetInMultipleResult(accessedColumn);
                    }
                    break;
                }
                case Statement.CLOSE_ALL_RESULTS:
                    // This loop ends only because closing a result set removes it from
                    // currentResultSets through resultSetClosed.
                    while (!currentResultSets.empty()) {
                        ((BaseResultSet) currentResultSets.peek()).close();
                    }
                    break;
                }
            } finally {
                // Columns are cleared even when closing fails.
                if (clearColumns) {
                    currentColumns = null;
                }
            }
        }
    }

    private void commonGetNextResultSet() throws SQLException {
        if (currentResultType == 2) {
            BaseImplResultSet implSet;
            if (generateEmptyDatabaseMetaDataResultSet) {
                implSet = new BaseImplResultSetClientSideEmpty();
            } else {
                implSet = getNextImplResultSet();
                if (implSet != null) {
                    describeColumns();
                }
            }
            BaseImplResultSet chained = chainInServiceImplResultSets(implSet);
            try {
                currentResultSets.push(
                        new BaseResultSet(this, currentColumns, chained));
            } catch (SQLException e) {
                // The retry in mode 1 re-executes the query and pushes its result set instead.
                if (!postProcessExceptionFromCommonExecute(e)) {
                    Object[] results = downgradeAndRetryExecute(e, 1);
                    currentResultSets.push(results[0]);
                }
            } finally {
                // Type 0 marks the result as taken. A repeated getResultSet then returns the same
                // set from the stack instead of building another.
                currentResultType = 0;
            }
            // make sure that the result set is tied to the
            // statement's current configuration properties
            BaseResultSet current = (BaseResultSet) currentResultSets.peek();
            // The statement's current settings are applied. A warning is added when the result
            // set's concurrency or type differs from what was requested.
            current.setMaxFieldSize(maxFieldSize);
            if (current.getConcurrency() != this.resultSetConcurrency) {
                warnings.add(6047);
            }
            if (current.getType() != this.resultSetScrollType) {
                warnings.add(6046);
            }
        }
    }

    private BaseImplResultSet chainInServiceImplResultSets(BaseImplResultSet set)
            throws SQLException {
        BaseImplResultSet current = set;
        BaseImplResultSetService serviceInsensitiveScroll = null;
        // Wrapper order, innermost first: filter, then insensitive cache and sorter, then
        // scrolling or sensitive wrapper, then updatable wrapper.
        if (current instanceof BaseImplResultSetClientSideEmpty) {
            // nothing to do
        } else {
            // check if mock resultset for database meta data
            // is needed for filtering and sorting
            if (filterDescriptor != null && !filterDescriptor.allRestrictionsSatisfied()) {
                // apply filters
                BaseImplResultSetClientSideFilter filter =
                        new BaseImplResultSetClientSideFilter();
                filter.setImplStatement(implStatement);
                filter.setSubResultSet(current);
                filter.setColumns(currentColumns);
                filter.setFilterCriteria(filterDescriptor);
                current = filter;
            }
            if (sortDescriptor != null && !sortDescriptor.getSatisfied()) {
                // cache filtered rows and sort
                serviceInsensitiveScroll = new BaseImplResultSetClientSideInsensitive();
                serviceInsensitiveScroll.setImplStatement(implStatement);
                serviceInsensitiveScroll.setSubResultSet(current);
                serviceInsensitiveScroll.setColumns(currentColumns);
                BaseImplResultSetClientSideSorter sorter =
                        new BaseImplResultSetClientSideSorter();
                sorter.setImplStatement(implStatement);
                sorter.setSubResultSet(serviceInsensitiveScroll);
                sorter.setColumns(currentColumns);
                sorter.setSortCriteria(sortDescriptor);
                current = sorter;
            }
            // correct the scrolling strategy if the result set
            // returned has a different scroll type than requested
            if (scrollingStrategy == SS_NATIVE_SENSITIVE &&
                set.getScrollType() != ResultSet.TYPE_SCROLL_SENSITIVE) {
                warnings.add(6046);
                scrollingStrategy = SS_FRWK_INSENSITIVE;
            }
            if (scrollingStrategy == SS_NATIVE_INSENSITIVE &&
                    set.getScrollType() == ResultSet.TYPE_FORWARD_ONLY) {
                scrollingStrategy = SS_FRWK_INSENSITIVE;
            }
            // check for frwk sensitive or insensitive scrolling
            if (scrollingStrategy == SS_FRWK_INSENSITIVE) {
                if (serviceInsensitiveScroll == null) {
                    // The property must hold an integer. A negative value selects the memory-only
                    // cache; any other value is passed as the buffer size.
                    int bufferSize = Integer.parseInt(connection.connectProps.get("insensitiveResultSetBufferSize"));
                    if (bufferSize < 0) {
                        serviceInsensitiveScroll = new BaseImplResultSetClientSideInsensitiveMemory();
                    } else {
                        serviceInsensitiveScroll = new BaseImplResultSetClientSideInsensitive(bufferSize);
                    }
                    serviceInsensitiveScroll.setImplStatement(implStatement);
                    serviceInsensitiveScroll.setSubResultSet(current);
                    serviceInsensitiveScroll.setColumns(currentColumns);
                    current = serviceInsensitiveScroll;
                }
            } else if (scrollingStrategy == SS_FRWK_SENSITIVE_REPLACE_WITH_ROWID ||
                scrollingStrategy == SS_FRWK_SENSITIVE_ADD_ROWID) {
                BaseImplResultSetClientSideSensitive sensitive =
                    new BaseImplResultSetClientSideSensitive(
                        connection,
                        tableSpecification,
                        originalSelectList,
                        implStatement.getRowIdColumnName(),
                        (scrollingStrategy == SS_FRWK_SENSITIVE_REPLACE_WITH_ROWID) ? 1 : currentColumns.count(0));
                sensitive.setImplStatement(implStatement);
                sensitive.setSubResultSet(current);
                sensitive.setColumns(currentColumns);
                current = sensitive;
            }
            if (concurrencyStrategy == CS_FRWK_ADD_ROWID ||
                    concurrencyStrategy == CS_FRWK_ALL_COLUMNS_IN_BASE_TABLE) {
                // This wrapper is outermost, so updates pass through it over any scrolling layer.
                BaseImplResultSetClientSideUpdatable updatable =
                    new BaseImplResultSetClientSideUpdatable(
                        connection,
                        tableSpecification,
                        currentColumns,
                        connection.getMetaData().getIdentifierQuoteString());
                updatable.setImplStatement(implStatement);
                updatable.setSubResultSet(current);
                current = updatable;
            }
            // This applies to whichever cache was created, whether for sorting or for scrolling.
            if (serviceInsensitiveScroll != null) {
                // need to set max field size
                int maxLongDataFieldCacheSize = connection.implConnection.
                        getMaxLongDataFieldCacheSize();
                serviceInsensitiveScroll.
                        setMaxLongDataFieldCacheSize((maxLongDataFieldCacheSize != 0)
                                ? maxLongDataFieldCacheSize : maxFieldSize);
            }
        }
        return current;
    }

    protected final void describeColumns()
            throws SQLException {
        // Columns are described once per result, and a later call keeps them. This is what
        // preserves the full-list descriptors after the rowid-only rewrite.
        if (currentColumns == null) {
            currentColumns = implStatement.describeColumns(null);
            if (currentColumns != null) { // maybe descriptors unsupported
                // mark rowid as key if required
                if (concurrencyStrategy == CS_FRWK_ADD_ROWID ||
                    scrollingStrategy == SS_FRWK_SENSITIVE_ADD_ROWID) {
                    currentColumns.markColumnsAsKeyStartingAt(
                        currentColumns.count(0), true);
                } else if (concurrencyStrategy == CS_FRWK_ALL_COLUMNS_IN_BASE_TABLE) {
                    // 0 means the table columns were not appended (select "*"), so keys are marked
                    // from column 1 with false instead of true.
                    if (numberOfColumnsInBaseTable == 0) {
                        currentColumns.markColumnsAsKeyStartingAt(1, false);
                    } else {
                        currentColumns.markColumnsAsKeyStartingAt(
                            currentColumns.count(1)
                                - numberOfColumnsInBaseTable + 1, true);
                    }
                }
            }
        } else if (databaseMetaDataResultSet != 0 &&
            !emulatedDatabaseMetaDataResultSet()) {
            // Non-emulated meta data queries refine the supplied descriptors with those from
            // implStatement.
            currentColumns = implStatement.describeColumns(currentColumns);
        }
    }

    /**
     * Executes the SQL statement in this <code>Statement</code> object,
     * which may be an INSERT, UPDATE, or DELETE statement or an
     * SQL statement that returns nothing, such as an SQL DDL statement.
     * 
     * @param sql
     *            an SQL INSERT, UPDATE or DELETE statement or an SQL
     *            statement that returns nothing
     * @return either the row count for INSERT, UPDATE or DELETE statements
     *         or 0 for SQL statements that return nothing
     * @exception SQLException
     *                if a database access error occurs
     */
    public int executeUpdate(String sql) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            commonTransitionToState(STATE_UNPREPARED);
            commonValidateSQL(sql);
            preProcessSQL(sql);
            return executeUpdateInternal();
        }
    }

    /**
     * common method used by executeUpdate
     */

    protected int executeUpdateInternal() throws SQLException {
        int count = -1;
        boolean skipped = false;
        clearBatchInternal();
        try {
            commonExecute();
        } catch (SQLException e) {
            // Updates get no downgrade retry; the error is rethrown after the common handling.
            postProcessExceptionFromCommonExecute(e);
            throw e;
        }
        // Result sets are skipped, each with a warning, until an update count or the end is
        // reached.
        while (currentResultType != 3 && currentResultType != 1) {
            skipped = true;
            warnings.add(6083);
            getNextResultType();
        }
        if (currentResultType == 3) {
            count = commonGetUpdateCount();
        } else if (skipped) {
            // Having only result sets and no update count is an error. Having no results at all
            // gives 0.
            throw exceptions.getException(6013);
        }
        // -1 (no count) is reported as 0, as for statements that return nothing.
        if (count == -1) {
            count = 0;
        }
        return count;
    }

    /**
     * Returns the current result as an update count;
     * if the result is a <code>ResultSet</code> object or there are no more results, -1
     * is returned.
     * This method should be called only once per result.
     * 
     * @return the current result as an update count; -1 if the current result is a
     *         <code>ResultSet</code> object or there are no more results
     * @exception SQLException
     *                if a database access error occurs or statement is closed or
     *                not yet executed.
     * @see #execute
     */
    public final int getUpdateCount() throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateInExecutedState();
            // handle lazy evaluation of
            // update counts
            switch (currentResultType) {
            case 1:
            case 2:
                currentRowsAffectedCount = ROWS_AFFECTED_NONE;
                break;
            case 3:
                // The count is fetched once and cached. closeCurrentResults resets the cache to -2
                // when moving to the next result.
                if (currentRowsAffectedCount == ROWS_AFFECTED_UNINITIALIZED) {
                    currentRowsAffectedCount = commonGetUpdateCount();
                }
                break;
            }
            return currentRowsAffectedCount;
        }
    }

    private int commonGetUpdateCount() throws SQLException {
        int count = -1;
        switch (currentResultType) {
        case 1:
        case 2:
            count = -1;
            break;
        case 3:
            count = implStatement.getNextRowsAffectedCount();
            break;
        }
        return count;
    }

    // batch execution methods

    /**
     * Submits a batch of commands to the database for execution and
     * if all commands execute successfully, returns an array of update counts.
     * The <code>int</code> elements of the array that is returned are ordered
     * to correspond to the commands in the batch, which are ordered
     * according to the order in which they were added to the batch.
     * The elements in the array returned by the method <code>executeBatch</code>
     * may be one of the following:
     * <OL>
     * <LI>A number greater than or equal to zero -- indicates that the
     * command was processed successfully and is an update count giving the
     * number of rows in the database that were affected by the command's
     * execution
     * <LI>A value of <code>SUCCESS_NO_INFO</code> -- indicates that the command was
     * processed successfully but that the number of rows affected is
     * unknown
     * </OL>
     * If one of the commands in a batch update fails to execute properly,
     * this method throws a <code>BatchUpdateException</code>.
     * 
     * @return an array of update counts containing one element for each
     *         command in the batch.  The elements of the array are ordered
     *         according to the order in which commands were added to the batch.
     * @exception SQLException
     *                if a database access error occurs
     */

    public int[] executeBatch() throws SQLException {
        int[] batchRowsAffectedCount = null;
        synchronized (synchronizer) {
            try {
                validateClosedState();
                // Results of any earlier execution are closed before the batch runs.
                commonTransitionToState(STATE_UNPREPARED);
                // If nothing was ever added, empty counts are returned without touching the
                // database.
                if (batchSQL == null) {
                    return new int[0];
                }
                if (implStatement.supportsBatchStatements() &&
                    !overrideNativeBatchSupport()) {
                    implStatement.setSQL(batchSQL);
                    nativeBatchExecute = true;
                    commonExecute();
                    batchRowsAffectedCount = implStatement.getBatchRowsAffectedCount();
                } else {
                    batchRowsAffectedCount = executeBatchEmulation(null);
                }
            } finally {
                // The batch is emptied even when execution fails, so a failed batch is not run
                // again.
                clearBatchInternal();
            }
        }
        if (batchRowsAffectedCount == null) {
            throw new BaseBatchUpdateException(exceptions.getException(6090), new int[0]);
        }
        return batchRowsAffectedCount;
    }

    /**
     * decides if native batch support should be overridden:
     * only when the connection's batch handling is not JDBC
     * compliant and batchPerformanceWorkaround is "false"
     */

    protected final boolean overrideNativeBatchSupport() {
        boolean override = false;
        if (!connection.getBatchIsJDBCCompliant()) {
            String s = connection.connectProps.get("batchPerformanceWorkaround");
            if (s != null && s.equalsIgnoreCase("false")) {
                override = true;
            }
        }
        return override;
    }

    protected final int[] executeBatchEmulation(Vector parameterSets)
            throws SQLException {
        // ask implStatement if can combine all batch statements
        // into a single statement for execution
        if (implStatement.useStatementConcatenationForBatchEmulation(parameterSets)) {
            return executeAllStatementsAtOnce();
        } else {
            return executeOneStatementAtATime();
        }
    }

    protected int[] executeOneStatementAtATime() throws SQLException {
        int batchSize = batchSQL.batchSize();
        int[] counts = new int[batchSize];
        int i = 0;
        try {
            for (; i < batchSize; i++) {
                batchSQL.nextBatchStatement();
                implStatement.setSQL(batchSQL);
                // Each statement starts unprepared, so the previous statement's results are
                // closed.
                commonTransitionToState(STATE_UNPREPARED);
                commonExecute();
                switch (currentResultType) {
                case 0:
                    // Result type 0 means success with an unknown count.
                    counts[i] = SUCCESS_NO_INFO;
                    break;
                case 1:
                case 2:
                    // A statement that produces a result set or no result fails the whole batch.
                    throw exceptions.getException(6053);
                case 3:
                    counts[i] = implStatement.getNextRowsAffectedCount();
                    break;
                }
            }
        } catch (SQLException e) {
            // Only completed statements are reported. For example, a failure in the third
            // statement reports the counts of the first two.
            int[] partialCounts = new int[i];
            for (int k = 0; k < i; k++) {
                partialCounts[k] = counts[k];
            }
            throw new BaseBatchUpdateException(e, partialCounts);
        }
        return counts;
    }

    protected int[] executeAllStatementsAtOnce()
            throws SQLException {
        int batchSize = batchSQL.batchSize();
        if (batchSize == 0) {
            return new int[0];
        }
        // construct a string containing all batch statements
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < batchSize; i++) {
            batchSQL.nextBatchStatement();
            // Statements are joined with the impl separator. For separator S, statements A, B and
            // C become A S B S C.
            if (i != 0) {
                buffer.append(implStatement.getStatementSeparator());
            }
            buffer.append(batchSQL.getFormatted());
        }
        String combined = buffer.toString();
        commonTransitionToState(STATE_UNPREPARED);
        BaseSQL sql = new BaseSQL(combined,
                implStatement.getRequiredSQLProcessing(combined),
                connection.implConnection.quotingChar,
                connection.getEscapeTranslator(),
                exceptions);
        implStatement.setSQL(sql);
        preImplExecute();
        implStatement.execute();
        // There is no transition to executed; the update counts are read straight from
        // implStatement below.
        postImplExecute(false);
        return constructUpdateCountArray(batchSize);
    }

    protected final int[] constructUpdateCountArray(int expected)
            throws BaseBatchUpdateException {
        int[] counts = new int[expected];
        boolean done = false;
        int stored = 0;
        boolean overflow = false;
        while (!done) {
            try {
                int resultType = implStatement.getNextResultType();
                switch (resultType) {
                case 1:
                    done = true;
                    break;
                case 2:
                    throw exceptions.getException(6053);
                case 3:
                    // If fewer counts arrive than statements, the remaining entries stay 0.
                    if (stored < expected) {
                        counts[stored++] = implStatement.getNextRowsAffectedCount();
                    } else {
                        overflow = true;
                    }
                }
            } catch (SQLException e) {
                // Counts gathered before the failure are not reported.
                throw new BaseBatchUpdateException(e, null);
            }
        }
        // more update counts than statements: counts can't be matched
        if (overflow) {
            // For example, if 2 are expected but 3 counts arrive, the result is two
            // SUCCESS_NO_INFO values.
            for (int k = 0; k < expected; k++) {
                counts[k] = SUCCESS_NO_INFO;
            }
        }
        return counts;
    }

    /**
     * Moves to a <code>Statement</code> object's next result.  It returns
     * <code>true</code> if this result is a <code>ResultSet</code> object.
     * This method also implicitly closes the current <code>ResultSet</code> objects, if
     * any exist.
     * 
     * <P>There are no more results when the following is true:
     * <PRE>
     *		// stmt is a Statement object
     *     ((stmt.getMoreResults() == false) && (stmt.getUpdateCount() == -1))
     * </PRE>
     * 
     * @return <code>true</code> if the next result is a <code>ResultSet</code> object;
     * <code>false</code> if it is an update count or there are no more results
     * @exception SQLException
     *                if a database access error occurs or statement is closed or
     *                not yet executed.
     * @see #execute
     */
    public final boolean getMoreResults() throws SQLException {
        return getMoreResults(Statement.CLOSE_ALL_RESULTS);
    }

    // batch methods below this point

    /**
     * Adds an SQL statement to this <code>Statement</code> object's current batch
     * of SQL commands.  Commands in the batch should be limited to those that
     * return an update count -- in other words, statements other than queries.
     * 
     * <P>Commands can be created for <code>INSERT</code>, <code>UPDATE</code>,
     * <code>DELETE</code>, as well as SQL data
     * definition statements such as <code>CREATE TABLE</code>,
     * <code>DROP TABLE</code>, and so on.
     * 
     * @param sql
     *            the action command to be added to the current batch of commands
     * @exception SQLException
     *                if a database access error occurs
     */

    public void addBatch(String sql) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            if (batchSQL == null) {
                batchSQL =
                        new BaseSQL(connection.implConnection.quotingChar,
                                getEscapeTranslator(sql),
                                exceptions);
            }
            commonValidateSQL(sql);
            batchSQL.addToBatch(sql, implStatement.getRequiredSQLProcessing(sql));
        }
    }

    /**
     * Empties this Statement object's current list of SQL commands.
     * 
     * @exception SQLException
     *                if the statement is closed
     */

    public void clearBatch() throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            clearBatchInternal();
        }
    }

    // empties the current batch; also called before every execution

    void clearBatchInternal() throws SQLException {
        if (batchSQL != null) {
            batchSQL.clearBatch();
        }
    }

    /**
     * Cancels this <code>Statement</code> object if both the DBMS and
     * driver support aborting an SQL statement.
     * This method can be used by one thread to cancel a statement that
     * is being executed by another thread.
     * 
     * @exception SQLException
     *                if cancel is not supported
     */
    public final void cancel() throws SQLException {
        if (!connection.implConnection.supportsCancel()) {
            String[] args = { "Statement.cancel" };
            throw connection.exceptions.getException(6003, args);
        }

        // cancel does not take synchronizer, which an executing thread holds. cancelSyncObject
        // guards only the pending flag, so concurrent cancels do not both reach implStatement.
        synchronized (cancelSyncObject) {
            if (isCancelPending) {
                //another thread has already called cancel, so we return here.
                return;
            }
            isCancelPending = true;
        }

        // The unsynchronized connection check is used because the synchronizer may be held by the
        // executing thread.
        if ((state != STATE_CLOSED) && !connection.isClosedUnSync()) {
            // The cancel is forwarded only while an execution is running; otherwise nothing
            // happens.
            if (executeState == EXECUTE_STATE_EXECUTING) {
                // pass cancel along to implementation
                implStatement.cancel();
            }
        }

        synchronized (cancelSyncObject) {
            isCancelPending  = false;
        }
    }

    private final void setupImplStatement()
            throws SQLException {
        implStatement = connection.implConnection.createImplStatement(
                resultSetScrollType,
                resultSetConcurrency);
        // The current option values are pushed into the new impl statement.
        implStatement.setup(connection.implConnection, warnings);
        implStatement.setFetchSize(resultSetFetchSize);
        implStatement.setMaxFieldSize(maxFieldSize);
        implStatement.setMaxRows(maxRows);
    }

    private BaseEscapeTranslator getEscapeTranslator(
            String sqlText)
            throws SQLException {
        // a translator is only looked up once the sql text
        // contains a curly brace; it stays null if the
        // driver does not support escapes
        if (escapeTranslator == null && sqlText.indexOf('{') != -1) {
            escapeTranslator = connection.getEscapeTranslator();
            if (escapeTranslator != null) {
                escapeTranslator.setWarnings(warnings);
                escapeTranslator.setExceptions(exceptions);
            }
            implStatement.setEscapeTranslator(escapeTranslator);
        }
        // ensure escape translator is in the default
        // state prior to each translation
        if (escapeTranslator != null) {
            escapeTranslator.reset();
            escapeTranslator.setImplStatement(implStatement);
        }
        return escapeTranslator;
    }

    /**
     * implementation method used to get the next implementation
     * result set -- used for generating emulated database meta
     * data request result sets at the wrapper level verus
     * generating them below the JDBC implementation layer
     */

    public final BaseImplResultSet getNextImplResultSet()
            throws SQLException {
        BaseImplResultSet implResultSet = null;
        if (emulatedDatabaseMetaDataResultSet()) {
            implResultSet = getEmulatedDatabaseMetaDataImplResultSet();
        } else {
            // A result set held by the connection is used first. Otherwise the next one comes from
            // implStatement.
            implResultSet = implStatement.implConnection.getImplResultSet();
            if (implResultSet == null) {
                implResultSet = implStatement.getNextResultSet();
            } else {
                implStatement.setupNextResultSet(implResultSet);
            }
        }
        if (implResultSet != null) {
            implResultSet.setImplStatement(implStatement);
        }
        return implResultSet;
    }

    /**
     * update internal data structures and close statement
     * if using a database meta data result set -- protected method used
     * by subclasses for close chaining
     */

    protected final void resultSetClosed(BaseResultSet set) {
        currentResultSets.removeElement(set);
        // A statement running a meta data query is closed together with its result set. Errors
        // from that close are ignored.
        if (databaseMetaDataResultSet != 0) {
            try {
                close();
            } catch (SQLException e) {
                ; // do nothing
            }
        }
    }

    private BaseImplResultSet getEmulatedDatabaseMetaDataImplResultSet()
            throws SQLException {
        BaseImplResultSet set = null;
        // 3 and 4 build type info and table type rows from databaseMetaDataResultSetInfo; 17
        // yields an empty set.
        switch (databaseMetaDataResultSet) {
        case 3:
            set = new BaseTypeInfoImplResultSet((BaseTypeInfos) databaseMetaDataResultSetInfo);
            break;
        case 4:
            set = new BaseTableTypesImplResultSet((BaseTableTypes) databaseMetaDataResultSetInfo);
            break;
        case 17:
            set = new BaseImplResultSetClientSideEmpty();
            break;
        }
        set.setImplStatement(implStatement);
        return set;
    }

    /**
     * True when an info object was supplied, or for kind 17, which is served as an empty result
     * set.
     */
    private boolean emulatedDatabaseMetaDataResultSet() {
        if (databaseMetaDataResultSetInfo != null ||
                databaseMetaDataResultSet == 17) {
            return true;
        }
        return false;
    }

    /**
     * Moves to this <code>Statement</code> object's next result, deals with
     * any current <code>ResultSets</code> according to the instructions
     * specified by the given flag, and returns
     * <code>true</code> if the next result is a <code>ResultSet</code> object.
     * 
     * <P>There are no more results when the following is true:
     * 
     * <PRE>
     *		// stmt is a Statement object
     *     ((stmt.getMoreResults(current) == false) && (stmt.getUpdateCount() == -1))
     * </PRE>
     * 
     * @param mode
     *            one of the following <code>Statement</code>
     *            constants indicating what should happen to current
     *            <code>ResultSet</code> objects obtained using the method
     *            <code>getResultSet</code>:
     *            <code>Statement.CLOSE_CURRENT_RESULT</code>,
     *            <code>Statement.KEEP_CURRENT_RESULT</code>, or
     *            <code>Statement.CLOSE_ALL_RESULTS</code>
     * @return <code>true</code> if the next result is a
     *         <code>ResultSet</code> object;
     *         <code>false</code> if it is an update count or there are no more results
     * @exception SQLException
     *                if a database access error occurs or this method is called on
     *                a closed or not yet executed <code>Statement</code> object
     * @see #execute
     */

    public final boolean getMoreResults(int mode) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateInExecutedState();
            closeCurrentResults(mode, true);
            // closeCurrentResults clears columns only when result sets were open. This clears them
            // in every case, so the next result is described from scratch.
            currentColumns = null;
            return getNextResultType();
        }
    }

    /**
     * Auto-generated keys are not supported; always throws
     * an <code>SQLException</code>.
     */

    public final int executeUpdate(String sql, int autoGeneratedKeys)
            throws SQLException {
        String[] args = { "Statement.executeUpdate" };
        throw exceptions.getException(6003, args);
    }

    /**
     * Auto-generated keys are not supported; always throws
     * an <code>SQLException</code>.
     */

    public final int executeUpdate(String sql, int[] columnIndexes)
            throws SQLException {
        String[] args = { "Statement.executeUpdate" };
        throw exceptions.getException(6003, args);
    }

    /**
     * Auto-generated keys are not supported; always throws
     * an <code>SQLException</code>.
     */

    public final int executeUpdate(String sql, String[] columnNames)
            throws SQLException {
        String[] args = { "Statement.executeUpdate" };
        throw exceptions.getException(6003, args);
    }

    /**
     * Auto-generated keys are not supported; always throws
     * an <code>SQLException</code>.
     */

    public final boolean execute(String sql, int autoGeneratedKeys)
            throws SQLException {
        String[] args = { "Statement.execute" };
        throw exceptions.getException(6003, args);
    }

    /**
     * Auto-generated keys are not supported; always throws
     * an <code>SQLException</code>.
     */

    public final boolean execute(String sql, int[] columnIndexes)
            throws SQLException {
        String[] args = { "Statement.execute" };
        throw exceptions.getException(6003, args);
    }

    /**
     * Auto-generated keys are not supported; always throws
     * an <code>SQLException</code>.
     */

    public final boolean execute(String sql, String[] columnNames)
            throws SQLException {
        String[] args = { "Statement.execute" };
        throw exceptions.getException(6003, args);
    }

    /**
     * Result set holdability is not supported; always throws
     * an <code>SQLException</code>.
     */

    public final int getResultSetHoldability() throws SQLException {
        String[] args = { "Statement.getResultSetHoldability" };
        throw exceptions.getException(6003, args);
    }

    /**
     * Auto-generated keys are not supported; always throws
     * an <code>SQLException</code>.
     */

    public final ResultSet getGeneratedKeys() throws SQLException {
        String[] args = { "Statement.getGeneratedKeys" };
        throw exceptions.getException(6003, args);
    }

    // JDBC 4

    public boolean isClosed() throws SQLException {
        return state == STATE_CLOSED;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Null is never a wrapped type, so unwrap then throws.
        return iface != null && iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (isWrapperFor(iface)) return iface.cast(this);
        throw exceptions.getException(6002, new String[] {"Statement.unwrap"});
    }

    public void setPoolable(boolean poolable) throws SQLException {
        throw exceptions.getException(6003, new String[] {"Statement.setPoolable"});
    }
    public boolean isPoolable() throws SQLException {
        throw exceptions.getException(6003, new String[] {"Statement.isPoolable"});
    }
    public void closeOnCompletion() throws SQLException {
        throw exceptions.getException(6003, new String[] {"Statement.closeOnCompletion"});
    }
    public boolean isCloseOnCompletion() throws SQLException {
        throw exceptions.getException(6003, new String[] {"Statement.isCloseOnCompletion"});
    }
}
