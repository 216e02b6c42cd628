/*
 * Puts the JDBC ResultSet interface over a lower-level BaseImplResultSet, which holds the rows and
 * the cursor, and adds state checks, column checks, stream tracking and locking around each call.
 * Most public methods lock the owning connection object, check that this result set and its
 * connection are open, check the cursor position and the column ordinal, and then ask the impl for
 * a BaseData holder under a numeric type code, which converts the value. Every stream or reader
 * handed out is recorded and closed when the cursor moves or the result set closes. Under column
 * access mode 1 they are also closed before the next column read, and columns must then be read in
 * ascending order. Updates wrap values in BaseData and pass them to the impl, and an insert-row
 * flag changes how position, delete and refresh are checked. Many JDBC 4 methods throw the
 * not-supported exception.
 */
package com.ellefen.jdbc.slbase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Map;
import java.util.Vector;

/**
 * Final class. The constructor fixes its statement, columns and impl result set, and the only
 * later change of collaborator is that close drops the impl reference.
 */
public final class BaseResultSet implements ResultSet {

    /**
     * Warnings shared with the impl result set: the constructor either takes the impl's set or
     * installs a new one in it, so warnings the impl raises show up here. Every fetch clears them.
     */
    BaseWarnings warnings;

    /**
     * When true, getStatement returns null instead of the producing statement. The constructor
     * starts it at false, and it is package-visible so it can be set from elsewhere in the
     * package.
     */
    boolean databaseMetaDataResultSet;
    /**
     * Only stored and returned by getFetchDirection, and never passed to the impl. It starts from
     * the statement's direction.
     */
    private int fetchDirection;
    /**
     * Does the actual row storage and cursor work, and every read, move and update is delegated to
     * it. Set to null by close, after which validateClosedState rejects calls before they can
     * reach it.
     */
    BaseImplResultSet implResultSet;
    BaseConnection connection;
    /**
     * Column descriptors indexed by 1-based ordinal. getOrdinal returns 0 for an unknown name,
     * which getColumnOrdinal and findColumn turn into an exception.
     */
    BaseColumns columns;

    /**
     * True between moveToInsertRow and moveToCurrentRow. While it is set, validateCursorPosition
     * passes without asking the impl, validateInsertRow rejects, and insertRow is allowed.
     */
    private boolean onInsertRow;

    /**
     * Set to the connection, so every result set of that connection and the connection itself
     * serialize on one monitor. Assigned at the end of the constructor.
     */
    private Object synchronizer;
    private boolean closed;
    /**
     * Set by each typed getter from whether the fetched BaseData holds null, and by the stream
     * getters from whether a stream came back. wasNull reports it.
     */
    private boolean lastGetWasNull;
    /**
     * Taken from the statement. Builds every SQLException this class throws, apart from the few
     * that use connection.exceptions.
     */
    private BaseExceptions exceptions;
    private BaseStatement statement;
    private int resultSetConcurrency;
    private int resultSetType;
    /**
     * Starts as the statement's fetch size. setFetchSize replaces it and forwards the new value to
     * the impl.
     */
    private int rowsFetchSize;
    /**
     * Limit handed to the string, byte and stream conversions. Integer.MAX_VALUE means no limit,
     * which is also what setMaxFieldSize(0) stores.
     */
    private int maxFieldSize;

    /**
     * Lazily created list of the InputStream and Reader objects handed out by the stream getters.
     * It is null whenever none are outstanding, because closeStreams resets it to null after
     * closing them.
     */
    private Vector streamsReturned;
    /**
     * Ordinal of the last column read by a getter, or 0 at the start of a row. Under column access
     * mode 1, validateColumnIndex rejects a column at or below it; each fetch resets it to 0.
     */
    int lastColumnAccessed;


    /**
     * Builds the wrapper from a statement, its column descriptors and an impl result set. Warnings
     * and the maxRows cap are installed on the impl before postSetupInitialize runs. Scroll type
     * and concurrency come from the impl, not from the statement.
     */
    public BaseResultSet(BaseStatement statement, BaseColumns columns, BaseImplResultSet implResults) throws SQLException {
        databaseMetaDataResultSet = false;
        maxFieldSize = Integer.MAX_VALUE;
        // Placeholder that is overwritten further down by the statement's fetch direction.
        fetchDirection = FETCH_UNKNOWN;
        closed = false;
        // Must be set before the warnings block, because a new BaseWarnings is built from these
        // messages.
        exceptions = statement.exceptions;
        this.statement = statement;
        this.columns = columns;

        // Reuse the impl result set's warnings, or give it a fresh set.
        if (implResults.warnings == null) {
            // The impl had no warnings yet, so it gets this new set and both objects then share
            // it.
            warnings = new BaseWarnings(exceptions.getMessages());
            implResults.setWarnings(warnings);
        } else {
            warnings = implResults.warnings;
        }

        implResultSet = implResults;

        // A maxRows of 0 or less adds no cap. With maxRows 100 the impl is told its cursor may not
        // go past position 100.
        if (statement.maxRows > 0) {
            implResults.setMaxCursorPosition(statement.maxRows);
        }

        rowsFetchSize = statement.getFetchSize();
        // Scroll type and concurrency decide whether validateScrollable and validateUpdateable
        // accept calls, and they never change after this point.
        resultSetType = implResults.getScrollType();
        resultSetConcurrency = implResults.getConcurrency();
        lastColumnAccessed = 0;
        fetchDirection = statement.getFetchDirection();
        connection = statement.connection;

        // Runs after the warnings, the cursor cap and the fetch size are in place, so the impl can
        // rely on them during its own setup.
        implResults.postSetupInitialize();
        synchronizer = connection; // lock shared with the connection
    } // BaseResultSet()
    
    /**
     * Reports the flag without checking state, so it can still be called after close.
     */
    public boolean isClosed() {
        synchronized(synchronizer) {
            return closed;
        }
    } // isClosed()

    /**
     * Checks this result set's own flag first and then the connection. If the connection is
     * closed, every checked call fails even though this result set was never closed.
     */
    void validateClosedState() throws SQLException {
        if (closed) {
            //Calling method on a closed ResultSet
            throw exceptions.getException(6009);
        }
        // also validate the connection
        connection.validateClosedState();
    } // validateClosedState()

    /**
     * Passes for any scroll type other than TYPE_FORWARD_ONLY. The calling method's name becomes
     * the single argument of the not-supported exception, so the message can name the API that was
     * refused.
     */
    void validateScrollable(String method) throws SQLException {
        if (resultSetType == TYPE_FORWARD_ONLY) {
            String a[] = new String[1];
            a[0] = method;
            throw connection.exceptions.getException(6003, a);
        }
    }

    /**
     * Checks that the whole result set is updatable and, unless column is -1, that the given
     * column is writable. Row-level calls such as insertRow and updateRow pass -1 to skip the
     * column check. The column is not range-checked here, so callers validate the ordinal first.
     */
    void validateUpdateable(int column) throws SQLException {
        if (resultSetConcurrency != CONCUR_UPDATABLE) {
            throw connection.exceptions.getException(6054);
        }

        if (column != -1 && !columns.get(column).isWritable) {
            throw connection.exceptions.getException(6055);
        }
    }

    /**
     * Repeated calls are tolerated: the stream list and the impl are already null the second time,
     * but statement.resultSetClosed(this) still runs on every call.
     */
    public void close() throws SQLException {
        synchronized (synchronizer) {
            // Free stream resources before the ImplResultSet
            // is closed.

            if (streamsReturned != null) {
                closeStreams(false);
            }

            // Set before the impl is closed, so any later call fails in validateClosedState
            // instead of reaching a null impl.
            closed = true;
            if (implResultSet != null) {
                implResultSet.close();
                implResultSet = null;
            }

            statement.resultSetClosed(this);
        } //synchronized
    } // close()

    /**
     * Closes every tracked stream or reader and forgets them. With sequentialOnly true, used by
     * getters and updaters, it does nothing unless the impl reports column access mode 1. In other
     * modes, streams stay open across column reads until the cursor moves or the result set
     * closes.
     */
    private void closeStreams(boolean sequentialOnly) {
        if (streamsReturned == null) {
            return;
        }
        // With sequentialOnly, streams are closed only for column access mode 1.
        if (sequentialOnly && (implResultSet.getColumnAccess() != 1)) {
            return;
        }
        // The size is read once. Nothing adds to the list during the loop, since the whole method
        // runs under the caller's lock.
        for (int i = 0, n = streamsReturned.size(); i < n; i++) {
            Object stream = streamsReturned.elementAt(i);
            try {
                // Only the stream getters add to this list, and they add either an InputStream or
                // a Reader, so anything that is not an InputStream is cast to Reader.
                if (stream instanceof InputStream) {
                    ((InputStream)stream).close();
                } else {
                    ((Reader)stream).close();
                }
            } catch (IOException e) {
                // ignored
            }
        }

        // Reset to null so the next call returns at once and the next stream getter starts a new
        // list.
        streamsReturned = null;
    } // closeStreams()

    /**
     * Common start of every cursor move: checks state, drops the previous row's warnings, closes
     * all streams whatever the access mode, and resets the column order so column 1 can be read
     * again on the new row.
     */
    private void commonFetchInitialize() throws SQLException {
        validateClosedState();
        warnings.clear();
        if (streamsReturned != null) {
            closeStreams(false);
        }
        lastColumnAccessed = 0;
    } // commonFetchInitialize()

    /**
     * Applies only to updatable result sets. Discards pending column updates in the impl and, if
     * the insert row is active, returns to the current row, which clears the insert-row flag.
     */
    public void cancelPendingUpdates() throws SQLException {
        if (resultSetConcurrency == CONCUR_UPDATABLE) {
            implResultSet.cancelUpdates();
            if (onInsertRow) {
                moveToCurrentRow();
            }
        }
    } // cancelPendingUpdates()

    /**
     * Reports the null flag left by the most recent getter. A closed result set throws rather than
     * returning a stale value.
     */
    public boolean wasNull() throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            return lastGetWasNull;
        }
    } // wasNull()

    /**
     * First checks that the ordinal names a column, and fails with SQLState 42S22 if not. With
     * checkStreamingOrder under access mode 1, a column at or below the last one read fails with
     * HY010. Example: after reading column 3, asking for column 2 or column 3 again fails, while
     * column 4 succeeds and becomes the new last column. Updaters pass false, so they neither
     * check nor move the order.
     */
    void validateColumnIndex(int index, boolean checkStreamingOrder) throws SQLException {
        if (!columns.isValidColumnOrdinal(index)) {
            // Column index out of bounds.
            String a[] = new String[1];
            a[0] = Integer.toString(index);
            throw exceptions.getException(6006, a, "42S22");
        }

        if (checkStreamingOrder && index <= lastColumnAccessed) {
            if (implResultSet.getColumnAccess() == 1) {
                // Column number %d is an earlier column than
                // the most recently fetched column.

                String a[] = new String[1];
                a[0] = Integer.toString(index);
                throw exceptions.getException(6007, a, "HY010");
            }
        }

        // The order is recorded even when the access mode does not enforce it.
        if (checkStreamingOrder) {
            lastColumnAccessed = index;
        }
    } // validateColumnIndex()

    /**
     * On the insert row nothing is checked. Otherwise the impl must report a valid cursor position
     * that is not on a deleted row, and both failures carry SQLState 24000.
     */
    void validateCursorPosition() throws SQLException {
        if (!onInsertRow) {
            if (!implResultSet.isCursorPositionValid()) {
                throw exceptions.getException(6004, "24000");
            } else if (implResultSet.onDeletedRow()) {
                throw exceptions.getException(6089, "24000");
            }
        }
    } // validateCursorPosition()

    /**
     * Used by deleteRow and refreshRow, which need a real row and cannot work on the insert row.
     */
    void validateInsertRow() throws SQLException {
        if (onInsertRow) {
            throw exceptions.getException(6058);
        }
    } // validateInsertRow()

    /**
     * Maps a name to its 1-based ordinal. A 0 from columns.getOrdinal means no such column and
     * throws with the name and SQLState 42S22. The name-based overloads call this before taking
     * the lock, so lookup failures come out before any state check.
     */
    int getColumnOrdinal(String columnName) throws SQLException {
        int ordinal = columns.getOrdinal(columnName);

        if (ordinal == 0) {
            // Invalid column name '%s'.
            // Column not found.
            String[] a = new String[1];
            a[0] = columnName;
            throw exceptions.getException(6005, a, "42S22");
        }
        return ordinal;
    }

    /**
     * Typical getter sequence: check closed state and cursor, close earlier streams if columns are
     * read in order, check and record the column, then fetch under type code 10, the same code
     * updateString stores. The null flag comes from the raw holder before conversion, and
     * maxFieldSize is passed to the string conversion.
     */
    public String getString(int columnNumber) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateCursorPosition();
            closeStreams(true);
            validateColumnIndex(columnNumber, true);
            BaseData d = implResultSet.getData(columnNumber, 10);
            lastGetWasNull = (d.data == null);
            return d.getString(maxFieldSize, exceptions);
        }
    } // getString()

    /**
     * Resolves the name with getColumnOrdinal and delegates, so an unknown name fails before the
     * closed check.
     */
    public String getString(String columnName) throws SQLException {
        return getString(getColumnOrdinal(columnName));
    } // getString()

    /**
     * Same sequence as getString, using type code 9, which updateBoolean also uses. The boolean
     * conversion is done by BaseData.
     */
    public boolean getBoolean(int columnNumber) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateCursorPosition();
            closeStreams(true);
            validateColumnIndex(columnNumber, true);
            BaseData d = implResultSet.getData(columnNumber, 9);
            lastGetWasNull = (d.data == null);
            return d.getBoolean(exceptions);
        }
    } // getBoolean()

    /**
     * Name lookup, then the ordinal overload.
     */
    public boolean getBoolean(String columnName) throws SQLException {
        return getBoolean(getColumnOrdinal(columnName));
    } // getBoolean()

    /**
     * Fetches under type code 1, the code updateByte stores. A null column still sets wasNull, and
     * the returned byte comes from BaseData's conversion of that null.
     */
    public byte getByte(int columnNumber) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateCursorPosition();
            closeStreams(true);
            validateColumnIndex(columnNumber, true);
            BaseData d = implResultSet.getData(columnNumber, 1);
            lastGetWasNull = (d.data == null);
            return d.getByte(exceptions);
        }
    } // getByte()

    /**
     * Name lookup, then the ordinal overload.
     */
    public byte getByte(String columnName) throws SQLException {
        return getByte(getColumnOrdinal(columnName));
    } // getByte()

    /**
     * Fetches under type code 3, matching updateShort.
     */
    public short getShort(int columnNumber) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateCursorPosition();
            closeStreams(true);
            validateColumnIndex(columnNumber, true);
            BaseData d = implResultSet.getData(columnNumber, 3);
            lastGetWasNull = (d.data == null);
            return d.getShort(exceptions);
        }
    } // getShort()

    /**
     * Name lookup, then the ordinal overload.
     */
    public short getShort(String columnName) throws SQLException {
        return getShort(getColumnOrdinal(columnName));
    } // getShort()

    /**
     * Fetches under type code 4, matching updateInt, and converts through getInteger.
     */
    public int getInt(int columnNumber) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateCursorPosition();
            closeStreams(true);
            validateColumnIndex(columnNumber, true);
            BaseData d = implResultSet.getData(columnNumber, 4);
            lastGetWasNull = (d.data == null);
            return d.getInteger(exceptions);
        }
    } // getInt()

    /**
     * Name lookup, then the ordinal overload.
     */
    public int getInt(String columnName) throws SQLException {
        return getInt(getColumnOrdinal(columnName));
    } // getInt()

    /**
     * Fetches under type code 5, matching updateLong.
     */
    public long getLong(int columnNumber) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateCursorPosition();
            closeStreams(true);
            validateColumnIndex(columnNumber, true);
            BaseData d = implResultSet.getData(columnNumber, 5);
            lastGetWasNull = (d.data == null);
            return d.getLong(exceptions);
        }
    } // getLong()

    /**
     * Name lookup, then the ordinal overload.
     */
    public long getLong(String columnName) throws SQLException {
        return getLong(getColumnOrdinal(columnName));
    } // getLong()

    /**
     * Fetches under type code 6, matching updateFloat.
     */
    public float getFloat(int columnNumber) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateCursorPosition();
            closeStreams(true);
            validateColumnIndex(columnNumber, true);
            BaseData d = implResultSet.getData(columnNumber, 6);
            lastGetWasNull = (d.data == null);
            return d.getFloat(exceptions);
        }
    } // getFloat()

    /**
     * Name lookup, then the ordinal overload.
     */
    public float getFloat(String columnName) throws SQLException {
        return getFloat(getColumnOrdinal(columnName));
    } // getFloat()

    /**
     * Fetches under type code 7, matching updateDouble.
     */
    public double getDouble(int columnNumber) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateCursorPosition();
            closeStreams(true);
            validateColumnIndex(columnNumber, true);
            BaseData d = implResultSet.getData(columnNumber, 7);
            lastGetWasNull = (d.data == null);
            return d.getDouble(exceptions);
        }
    } // getDouble()

    /**
     * Name lookup, then the ordinal overload.
     */
    public double getDouble(String columnName) throws SQLException {
        return getDouble(getColumnOrdinal(columnName));
    } // getDouble()

    /**
     * Fetches under type code 8, the code updateBigDecimal and the DECIMAL or NUMERIC branch of
     * updateObject store.
     */
    public BigDecimal getBigDecimal(int columnNumber) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateCursorPosition();
            closeStreams(true);
            validateColumnIndex(columnNumber, true);
            BaseData d = implResultSet.getData(columnNumber, 8);
            lastGetWasNull = (d.data == null);
            return d.getBigDecimal(exceptions);
        }
    } // getBigDecimal()

    /**
     * Name lookup, then the ordinal overload.
     */
    public BigDecimal getBigDecimal(String columnName) throws SQLException {
        return getBigDecimal(getColumnOrdinal(columnName));
    } // getBigDecimal()

    /**
     * Same fetch as the one-argument form, but the scale is handed to BaseData's conversion.
     */
    public BigDecimal getBigDecimal(int columnNumber, int scale) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateCursorPosition();
            closeStreams(true);
            validateColumnIndex(columnNumber, true);
            BaseData d = implResultSet.getData(columnNumber, 8);
            lastGetWasNull = (d.data == null);
            return d.getBigDecimal(scale, exceptions);
        }
    } // getBigDecimal()

    /**
     * Fetches under type code 2, matching updateBytes. Besides maxFieldSize, the column's own
     * transliterator goes to the conversion, so the bytes depend on that column's descriptor.
     */
    public byte[] getBytes(int columnNumber) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateCursorPosition();
            closeStreams(true);
            validateColumnIndex(columnNumber, true);
            BaseData d = implResultSet.getData(columnNumber, 2);
            lastGetWasNull = (d.data == null);
            return d.getBytes(maxFieldSize, 
                               columns.get(columnNumber).getTransliterator(), 
                               exceptions);
        }
    } // getBytes()

    /**
     * Name lookup, then the ordinal overload.
     */
    public byte[] getBytes(String columnName) throws SQLException {
        return getBytes(getColumnOrdinal(columnName));
    } // getBytes()

    /**
     * Fetches under type code 11, matching updateDate. The calendar overload further down uses the
     * same code.
     */
    public Date getDate(int columnNumber) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateCursorPosition();
            closeStreams(true);
            validateColumnIndex(columnNumber, true);
            BaseData d = implResultSet.getData(columnNumber, 11);
            lastGetWasNull = (d.data == null);
            return d.getDate(exceptions);
        }
    } // getDate()

    /**
     * Fetches under type code 12, matching updateTime.
     */
    public java.sql.Time getTime(int columnNumber) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateCursorPosition();
            closeStreams(true);
            validateColumnIndex(columnNumber, true);
            BaseData d = implResultSet.getData(columnNumber, 12);
            lastGetWasNull = (d.data == null);
            return d.getTime(exceptions);
        }
    } // getTime()

    /**
     * Fetches under type code 13, matching updateTimestamp.
     */
    public java.sql.Timestamp getTimestamp(int columnNumber) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateCursorPosition();
            closeStreams(true);
            validateColumnIndex(columnNumber, true);
            BaseData d = implResultSet.getData(columnNumber, 13);
            lastGetWasNull = (d.data == null);
            return d.getTimestamp(exceptions);
        }
    } // getTimestamp()

    /**
     * Fetches under type code 15, matching updateAsciiStream. The null flag comes from the
     * returned stream rather than from the holder: a null stream means SQL NULL. A non-null stream
     * is recorded so that the next fetch, close, or later column read in mode 1 closes it.
     */
    public InputStream getAsciiStream(int columnNumber) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateCursorPosition();
            closeStreams(true);
            validateColumnIndex(columnNumber, true);
            BaseData d = implResultSet.getData(columnNumber, 15);
            InputStream s = d.getASCIIStream(maxFieldSize, connection, exceptions);
            if (s != null) {
                if (streamsReturned == null) {
                    streamsReturned = new Vector();
                }
                streamsReturned.addElement(s);
                lastGetWasNull = false;
            } else {
                lastGetWasNull = true;
            }
            return s;
        }
    } // getAsciiStream()

    /**
     * The connection setting is checked before the closed state, so when the API is turned off the
     * not-supported exception is thrown even on a closed result set.
     */
    public InputStream getUnicodeStream(int columnNumber) throws SQLException {
        synchronized (synchronizer) {
            if (!connection.implConnection.shouldExposeGetSetUnicodeStream()) {
                // This API is not supported by the database.
                String[] data = new String[1];
                data[0] = "ResultSet.getUnicodeStream";
                throw connection.exceptions.getException(6003, data);
            }

            validateClosedState();
            validateCursorPosition();
            closeStreams(true);
            validateColumnIndex(columnNumber, true);
            // Fetches under type code 17 and takes the stream from getUCS2InputStream. Null and
            // tracking rules are the same as getAsciiStream.
            BaseData d = implResultSet.getData(columnNumber, 17);
            InputStream s = d.getUCS2InputStream(maxFieldSize, connection, exceptions);
            if (s != null) {
                if (streamsReturned == null) {
                    streamsReturned = new Vector();
                }
                streamsReturned.addElement(s);
                lastGetWasNull = false;
            } else {
                lastGetWasNull = true;
            }

            return s;
        }
    } // getUnicodeStream()

    /**
     * Fetches under type code 14, matching updateBinaryStream. The stream is tracked and the null
     * flag set as in getAsciiStream.
     */
    public InputStream getBinaryStream(int columnNumber) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateCursorPosition();
            closeStreams(true);
            validateColumnIndex(columnNumber, true);
            BaseData d = implResultSet.getData(columnNumber, 14);
            InputStream s = d.getBinaryStream(maxFieldSize, connection, exceptions);
            if (s != null) {
                if (streamsReturned == null) {
                    streamsReturned = new Vector();
                }
                streamsReturned.addElement(s);
                lastGetWasNull = false;
            } else {
                lastGetWasNull = true;
            }
            return s;
        }
    } // getBinaryStream()

    /**
     * Name lookup, then the scaled ordinal overload.
     */
    public BigDecimal getBigDecimal(String columnName, int numDecimalDigits) throws SQLException {
        return getBigDecimal(getColumnOrdinal(columnName), numDecimalDigits);
    } // getBigDecimal()

    /**
     * Name lookup, then the ordinal overload.
     */
    public Date getDate(String columnName) throws SQLException {
        return getDate(getColumnOrdinal(columnName));
    } // getDate()

    public java.sql.Time getTime(String columnName) throws SQLException {
        return getTime(getColumnOrdinal(columnName));
    } // getTime()

    public java.sql.Timestamp getTimestamp(String columnName) throws SQLException {
        return getTimestamp(getColumnOrdinal(columnName));
    } // getTimestamp()

    /**
     * Name lookup, then the ordinal overload; the returned stream is tracked by the ordinal
     * method.
     */
    public InputStream getAsciiStream(String columnName) throws SQLException {
        return getAsciiStream(getColumnOrdinal(columnName));
    } // getAsciiStream()

    public InputStream getUnicodeStream(String columnName) throws SQLException {
        return getUnicodeStream(getColumnOrdinal(columnName));
    } // getUnicodeStream()

    public InputStream getBinaryStream(String columnName) throws SQLException {
        return getBinaryStream(getColumnOrdinal(columnName));
    } // getBinaryStream()


    // ------------------------------------------------------------------------
    // Miscellaneous & Metadata

    //--- Warnings

    public SQLWarning getWarnings() throws SQLException {
        // Because warnings are cleared at each fetch, this returns only what was raised since the
        // last cursor move or clearWarnings.
        synchronized (synchronizer) {
            validateClosedState();
            return warnings.get();
        }
    } // getWarnings()

    /**
     * Clears the set shared with the impl, so the impl sees it emptied as well.
     */
    public void clearWarnings() throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            warnings.clear();
        }
    } // clearWarnings()

    //--- Named positioning

    public String getCursorName() throws SQLException {
        // The closed check comes first, so a closed result set reports that it is closed rather
        // than that the API is unsupported.
        synchronized (synchronizer) {
            validateClosedState();
            // This API is not supported by the database.
            String[] data = new String[1];
            data[0] = "ResultSet.getCursorName";
            throw connection.exceptions.getException(6003, data);
        }
    } // getCursorName()

    //--- Metadata

    public ResultSetMetaData getMetaData() throws SQLException {
        // Builds a new metadata object on each call, tied to this result set.
        synchronized (synchronizer) {
            validateClosedState();
            return new BaseResultSetMetaData(this, exceptions);
        }
    } // getMetaData()


    // ------------------------------------------------------------------------
    //--- Generic value retrieval

    public Object getObject(int columnNumber) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateCursorPosition();
            closeStreams(true);
            validateColumnIndex(columnNumber, true);

            int javaType =
                BaseData.mapJDBCTypeToJavaObjectType(columns.get(columnNumber).type);
            
            BaseData d = implResultSet.getData(columnNumber, javaType);
            lastGetWasNull = (d.data == null);
            Object result = null;
            if (!lastGetWasNull) {
                result = d.getObject(javaType, maxFieldSize, connection, exceptions);
            }
            return result;
        }

    } // getObject()

    public Object getObject(String columnName) throws SQLException {
        return getObject(getColumnOrdinal(columnName));
    } // getObject()

    /**
     * Does the same lookup as getColumnOrdinal, but under the lock and after the closed check. Its
     * exception carries only SQLState 42S22 and no column name argument.
     */
    public int findColumn(String columnName) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            int ordinal = columns.getOrdinal(columnName);
            if (ordinal == 0) {
                throw exceptions.getException(6005, "42S22");
            }
            return ordinal;
        }
    } // findColumn()

    /**
     * Fetches under type code 18, matching updateCharacterStream. A non-null reader is tracked
     * like the input streams and a null reader means SQL NULL.
     */
    public java.io.Reader getCharacterStream(int columnNumber) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateCursorPosition();
            closeStreams(true);
            validateColumnIndex(columnNumber, true);
            BaseData d = implResultSet.getData(columnNumber, 18);
            java.io.Reader r = d.getCharacterStreamReader(maxFieldSize, connection, exceptions);
            if (r != null) {
                lastGetWasNull = false;
                if (streamsReturned == null) {
                    streamsReturned = new Vector();
                }
                streamsReturned.addElement(r);
            } else {
                lastGetWasNull = true;
            }
            return r;
        }
    } // getCharacterStream()

    /**
     * Name lookup, then the ordinal overload.
     */
    public java.io.Reader getCharacterStream(String columnName) throws SQLException {
        return getCharacterStream(getColumnOrdinal(columnName));
    } // getCharacterStream()


    // ------------------------------------------------------------------------
    // Position methods

    //--- Fetch methods

    public boolean next() throws SQLException {
        // Each move first clears per-row state, then drops pending updates and leaves the insert
        // row, and only then moves the impl. This is the only move allowed on a forward-only
        // result set.
        synchronized (synchronizer) {
            commonFetchInitialize();
            cancelPendingUpdates();
            return implResultSet.next();
        }
    } // next()

    /**
     * The scroll check runs after commonFetchInitialize and cancelPendingUpdates. On a
     * forward-only result set, streams, warnings and pending updates are therefore already dropped
     * when the exception is thrown.
     */
    public boolean previous() throws SQLException {
        synchronized (synchronizer) {
            commonFetchInitialize();
            cancelPendingUpdates();
            validateScrollable("ResultSet.previous");
            return implResultSet.previous();
        }
    } // previous()

    /**
     * How the row number is read, including negative or zero values, is left to the impl. This
     * method only runs the common steps and the scroll check.
     */
    public boolean absolute(int row) throws SQLException {
        synchronized (synchronizer) {
            commonFetchInitialize();
            cancelPendingUpdates();
            validateScrollable("ResultSet.absolute");

            return implResultSet.absolute(row);
        }
    } // absolute(int)

    /**
     * Same steps as absolute. The offset is handed to the impl unchanged.
     */
    public boolean relative(int rows) throws SQLException {
        synchronized (synchronizer) {
            commonFetchInitialize();
            cancelPendingUpdates();
            validateScrollable("ResultSet.relative");
            return implResultSet.relative(rows);
        }
    } // relative(int)

    /**
     * Same steps as the other moves that return a row: common reset, drop pending updates, scroll
     * check, then the impl.
     */
    public boolean first() throws SQLException {
        synchronized (synchronizer) {
            commonFetchInitialize();
            cancelPendingUpdates();
            validateScrollable("ResultSet.first");
            return implResultSet.first();
        }
    } // first()

    public boolean last() throws SQLException {
        synchronized (synchronizer) {
            commonFetchInitialize();
            cancelPendingUpdates();
            validateScrollable("ResultSet.last");
            return implResultSet.last();
        }
    } // last()

    /**
     * Resets streams, warnings and column order like the other moves. It calls neither
     * cancelPendingUpdates nor moveToCurrentRow itself.
     */
    public void beforeFirst() throws SQLException {
        synchronized (synchronizer) {
            commonFetchInitialize();
            validateScrollable("ResultSet.beforeFirst");
            implResultSet.beforeFirst();
        }
    } // beforeFirst()

    /**
     * Same steps as beforeFirst, with the cursor sent past the last row.
     */
    public void afterLast() throws SQLException {
        synchronized (synchronizer) {
            commonFetchInitialize();
            validateScrollable("ResultSet.afterLast");
            implResultSet.afterLast();
        }
    } // afterLast()

    /**
     * A query only: streams, warnings and column order are left as they are. It still requires a
     * scrollable result set.
     */
    public boolean isFirst() throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateScrollable("ResultSet.isFirst");
            return implResultSet.isFirst();
        }
    } // isFirst()

    /**
     * Same rules as isFirst.
     */
    public boolean isLast() throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateScrollable("ResultSet.isLast");

            return implResultSet.isLast();
        }
    } // isLast()

    /**
     * Same rules as isFirst; refreshRow also uses the impl's answer.
     */
    public boolean isBeforeFirst() throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateScrollable("ResultSet.isBeforeFirst");
            return implResultSet.isBeforeFirst();
        }
    } // isBeforeFirst()

    public boolean isAfterLast() throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateScrollable("ResultSet.isAfterLast");
            return implResultSet.isAfterLast();
        }
    } // isAfterLast()

    //--- Position methods

    public int getRow() throws SQLException {
        // Not restricted to scrollable result sets; the row number comes from the impl.
        synchronized (synchronizer) {
            validateClosedState();
            return implResultSet.getRow();
        }
    } // getRow()


    // ------------------------------------------------------------------------

    void setMaxFieldSize(int max) throws SQLException {
        synchronized (synchronizer) {
            if (max == 0) {
                maxFieldSize = Integer.MAX_VALUE;
            } else {
                maxFieldSize = max;
            }
        }
    } // setMaxFieldSize()

    /**
     * Refused on forward-only result sets. Otherwise the value is stored as given.
     */
    public void setFetchDirection(int direction) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateScrollable("ResultSet.setFetchDirection");

            fetchDirection = direction;
        }
    } // setFetchDirection()

    public int getFetchDirection() throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            return fetchDirection;
        }
    } // getFetchDirection()

    /**
     * Rejects negative sizes and, when the statement has a positive maxRows, sizes above it.
     * Example with maxRows 50: 60 fails, while 50 and 0 pass. With maxRows 0, any non-negative
     * size passes. The accepted value is kept locally for getFetchSize and forwarded to the impl.
     */
    public void setFetchSize(int rows) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();

            if (rows < 0 || ((statement.maxRows > 0) && (rows > statement.maxRows))) {
                // Invalid fetch size specified in setFetchSize().
                String[] data = new String[1];
                data[0] = "setFetchSize";
                throw exceptions.getException(6002, data);
            }
            rowsFetchSize = rows;

            implResultSet.setFetchSize(rows);
        }
    } // setFetchSize()

    public int getFetchSize() throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            return rowsFetchSize;
        }
    } // getFetchSize()

    /**
     * Has no closed check, so the scroll type can still be read after close.
     */
    public int getType() throws SQLException {
        synchronized (synchronizer) {
            return resultSetType;
        }
    } // getType()

    /**
     * Unlike getType, this requires an open result set.
     */
    public int getConcurrency() throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            return resultSetConcurrency;
        }
    } // getConcurrency()

    //-------------------------------------------------------------------------
    // Advanced features

    //--- Methods for updating values

    public boolean rowUpdated() throws SQLException {
        // Always false, and it works even after close.
        synchronized (synchronizer) {
            return false; // Base Driver doesn't actually do row change tracking.
        }
    } // rowUpdated()

    public boolean rowInserted() throws SQLException {
        synchronized (synchronizer) {
            return false; // Base Driver doesn't actually do row change tracking.
        }
    } // rowInserted()

    /**
     * Reports whether the impl's current row is marked deleted, which is the same test
     * validateCursorPosition uses to refuse reads there.
     */
    public boolean rowDeleted() throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            return implResultSet.onDeletedRow();
        }
    } // rowDeleted()

    /**
     * Typical updater sequence: closed state, column range without order tracking, updatability of
     * the column, cursor position (skipped on the insert row), then stream cleanup in mode 1. The
     * null holder gets the type code that getObject would use for this column's JDBC type.
     */
    public void updateNull(int column) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateColumnIndex(column, false);
            validateUpdateable(column);
            validateCursorPosition();
            closeStreams(true);
            BaseData d = new BaseData(
                BaseData.mapJDBCTypeToJavaObjectType(columns.get(column).type), 
                null);

            implResultSet.updateData(column, d);
        }
    } // updateNull()

    /**
     * Boxes the value under type code 9, which getBoolean reads back.
     */
    public void updateBoolean(int column, boolean x) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateColumnIndex(column, false);
            validateUpdateable(column);
            validateCursorPosition();
            closeStreams(true);
            BaseData d = new BaseData(9, new Boolean(x));
            implResultSet.updateData(column, d);
        }
    } // updateBoolean()

    /**
     * Boxes under type code 1, the code getByte requests.
     */
    public void updateByte(int column, byte x) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateColumnIndex(column, false);
            validateUpdateable(column);
            validateCursorPosition();
            closeStreams(true);
            BaseData d = new BaseData(1, new Byte(x));
            implResultSet.updateData(column, d);
        }
    } // updateByte()

    /**
     * Boxes under type code 3, the code getShort requests.
     */
    public void updateShort(int column, short x) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateColumnIndex(column, false);
            validateUpdateable(column);
            validateCursorPosition();
            closeStreams(true);
            BaseData d = new BaseData(3, new Short(x));
            implResultSet.updateData(column, d);
        }
    } // updateShort()

    /**
     * Boxes under type code 4, the code getInt requests.
     */
    public void updateInt(int column, int x) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateColumnIndex(column, false);
            validateUpdateable(column);
            validateCursorPosition();
            closeStreams(true);
            BaseData d = new BaseData(4, new Integer(x));
            implResultSet.updateData(column, d);
        }
    } // updateInt()

    /**
     * Boxes under type code 5, the code getLong requests.
     */
    public void updateLong(int column, long x) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateColumnIndex(column, false);
            validateUpdateable(column);
            validateCursorPosition();
            closeStreams(true);
            BaseData d = new BaseData(5, new Long(x));
            implResultSet.updateData(column, d);
        }
    } // updateLong()

    /**
     * Boxes under type code 6, the code getFloat requests.
     */
    public void updateFloat(int column, float x) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateColumnIndex(column, false);
            validateUpdateable(column);
            validateCursorPosition();
            closeStreams(true);
            BaseData d = new BaseData(6, new Float(x));
            implResultSet.updateData(column, d);
        }
    } // updateFloat()

    /**
     * Boxes under type code 7, the code getDouble requests.
     */
    public void updateDouble(int column, double x) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateColumnIndex(column, false);
            validateUpdateable(column);
            validateCursorPosition();
            closeStreams(true);
            BaseData d = new BaseData(7, new Double(x));
            implResultSet.updateData(column, d);
        }
    } // updateDouble()

    /**
     * Stores the reference under type code 8; a null BigDecimal is passed on as a null value.
     */
    public void updateBigDecimal(int column, BigDecimal x) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateColumnIndex(column, false);
            validateUpdateable(column);
            validateCursorPosition();
            closeStreams(true);
            BaseData d = new BaseData(8, x);
            implResultSet.updateData(column, d);
        }
    } // updateBigDecimal()

    /**
     * Stores under type code 10, the code getString requests.
     */
    public void updateString(int column, String x) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateColumnIndex(column, false);
            validateUpdateable(column);
            validateCursorPosition();
            closeStreams(true);
            BaseData d = new BaseData(10, x);
            implResultSet.updateData(column, d);
        }
    } // updateString()

    /**
     * Stores the array reference itself under type code 2.
     */
    public void updateBytes(int column, byte[] x) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateColumnIndex(column, false);
            validateUpdateable(column);
            validateCursorPosition();
            closeStreams(true);
            BaseData d = new BaseData(2, x);
            implResultSet.updateData(column, d);
        }
    } // updateBytes()

    /**
     * Stores under type code 11, the code getDate requests.
     */
    public void updateDate(int column, Date x) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateColumnIndex(column, false);
            validateUpdateable(column);
            validateCursorPosition();
            closeStreams(true);
            BaseData d = new BaseData(11, x);
            implResultSet.updateData(column, d);
        }
    } // updateDate()

    /**
     * Stores under type code 12, the code getTime requests.
     */
    public void updateTime(int column, java.sql.Time x) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateColumnIndex(column, false);
            validateUpdateable(column);
            validateCursorPosition();
            closeStreams(true);
            BaseData d = new BaseData(12, x);
            implResultSet.updateData(column, d);
        }
    } // updateTime()

    /**
     * Stores under type code 13, the code getTimestamp requests.
     */
    public void updateTimestamp(int column, java.sql.Timestamp x) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateColumnIndex(column, false);
            validateUpdateable(column);
            validateCursorPosition();
            closeStreams(true);
            BaseData d = new BaseData(13, x);
            implResultSet.updateData(column, d);
        }
    } // updateTimestamp()

    /**
     * Wraps the caller's stream with its declared length and the connection. The wrapper is not
     * added to streamsReturned, so closeStreams never closes caller-supplied streams.
     */
    public void updateAsciiStream(int column, InputStream x, int length) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateColumnIndex(column, false);
            validateUpdateable(column);
            validateCursorPosition();
            closeStreams(true);
            BaseData d = new BaseData(15, new BaseInputStreamWrapper(x, length, connection, exceptions));
            implResultSet.updateData(column, d);
        }
    } // updateAsciiStream()

    /**
     * Same wrapping as updateAsciiStream, but under type code 14, the binary stream code.
     */
    public void updateBinaryStream(int column, InputStream x, int length) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateColumnIndex(column, false);
            validateUpdateable(column);
            validateCursorPosition();
            closeStreams(true);
            BaseData d = new BaseData(14, new BaseInputStreamWrapper(x, length, connection, exceptions));
            implResultSet.updateData(column, d);
        }
    } // updateBinaryStream()

    /**
     * Wraps the reader with its length under type code 18, the code getCharacterStream uses.
     */
    public void updateCharacterStream(int column, Reader x, int length) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateColumnIndex(column, false);
            validateUpdateable(column);
            validateCursorPosition();
            closeStreams(true);
            BaseData d = new BaseData(18, new BaseCharacterStreamWrapper(x, length, connection, exceptions));
            implResultSet.updateData(column, d);
        }
    } // updateCharacterStream()

    /**
     * The BaseData(Object) constructor decides the type code from the value. Only for a DECIMAL or
     * NUMERIC column is the value turned into a BigDecimal with the given scale and retagged as
     * code 8; for any other column type the scale is ignored. Example: on a DECIMAL column with
     * scale 2, the object goes through getBigDecimal(2, ...) before it is stored.
     */
    public void updateObject(int column, Object x, int scale) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateColumnIndex(column, false);
            validateUpdateable(column);
            validateCursorPosition();
            closeStreams(true);
            BaseData d = new BaseData(x);
            // Convert the value to a BigDecimal with the given scale (DECIMAL and NUMERIC columns only).
            int type = columns.get(column).type;
            if (type == java.sql.Types.DECIMAL || type == java.sql.Types.NUMERIC) {
                d.data = d.getBigDecimal(scale, exceptions);
                d.type = 8;
            }
            implResultSet.updateData(column, d);
        }
    } // updateObject()

    /**
     * Leaves the type to the BaseData(Object) constructor and applies no scale conversion.
     */
    public void updateObject(int column, Object x) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateColumnIndex(column, false);
            validateUpdateable(column);
            validateCursorPosition();
            closeStreams(true);
            BaseData d = new BaseData(x);
            implResultSet.updateData(column, d);
        }
    } // updateObject()

    //--- Methods for updating values (by name)

    public void updateNull(String name) throws SQLException {
        // Each name-based updater resolves the ordinal first, outside the lock, and fails on an
        // unknown name before any state check.
        updateNull(getColumnOrdinal(name));
    } // updateNull()

    public void updateBoolean(String name, boolean x) throws SQLException {
        updateBoolean(getColumnOrdinal(name), x);
    } // updateBoolean()

    public void updateByte(String name, byte x) throws SQLException {
        updateByte(getColumnOrdinal(name), x);
    } // updateByte()

    public void updateShort(String name, short x) throws SQLException {
        updateShort(getColumnOrdinal(name), x);
    } // updateShort()

    public void updateInt(String name, int x) throws SQLException {
        updateInt(getColumnOrdinal(name), x);
    } // updateInt()

    public void updateLong(String name, long x) throws SQLException {
        updateLong(getColumnOrdinal(name), x);
    } // updateLong()

    public void updateFloat(String name, float x) throws SQLException {
        updateFloat(getColumnOrdinal(name), x);
    } // updateFloat()

    public void updateDouble(String name, double x) throws SQLException {
        updateDouble(getColumnOrdinal(name), x);
    } // updateDouble()

    public void updateBigDecimal(String name, BigDecimal x) throws SQLException {
        updateBigDecimal(getColumnOrdinal(name), x);
    } // updateBigDecimal()

    public void updateString(String name, String x) throws SQLException {
        updateString(getColumnOrdinal(name), x);
    } // updateString()

    public void updateBytes(String name, byte[] x) throws SQLException {
        updateBytes(getColumnOrdinal(name), x);
    } // updateBytes()

    public void updateDate(String name, java.sql.Date x) throws SQLException {
        updateDate(getColumnOrdinal(name), x);
    } // updateDate()

    public void updateTime(String name, java.sql.Time x) throws SQLException {
        updateTime(getColumnOrdinal(name), x);
    } // updateTime()

    public void updateTimestamp(String name, java.sql.Timestamp x) throws SQLException {
        updateTimestamp(getColumnOrdinal(name), x);
    } // updateTimestamp()

    public void updateAsciiStream(String name, InputStream x, int length) throws SQLException {
        updateAsciiStream(getColumnOrdinal(name), x, length);
    } // updateAsciiStream()

    public void updateBinaryStream(String name, InputStream x, int length) throws SQLException {
        updateBinaryStream(getColumnOrdinal(name), x, length);
    } // updateBinaryStream()

    public void updateCharacterStream(String name, Reader x, int length) throws SQLException {
        updateCharacterStream(getColumnOrdinal(name), x, length);
    } // updateCharacterStream()

    /**
     * Name lookup, then the scaled ordinal overload.
     */
    public void updateObject(String name, Object x, int scale) throws SQLException {
        updateObject(getColumnOrdinal(name), x, scale);
    } // updateObject()

    public void updateObject(String name, Object x) throws SQLException {
        updateObject(getColumnOrdinal(name), x);
    } // updateObject()

    //--- Methods for controlling updates

    public void insertRow() throws SQLException {
        // Needs an updatable result set and an active insert row, checked in that order. The
        // insert-row flag is not cleared afterwards, so the cursor stays on the insert row until
        // moveToCurrentRow or a cursor move.
        synchronized (synchronizer) {
            validateClosedState();
            validateUpdateable(-1);

            if (!onInsertRow) {
                throw exceptions.getException(6061);
            }

            implResultSet.insertRow();
        }
    } // insertRow()

    /**
     * On the insert row the cursor check passes, so whether an update is allowed there is up to
     * the impl. Outstanding streams are closed in mode 1 before the row is written.
     */
    public void updateRow() throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateUpdateable(-1);
            validateCursorPosition();
            closeStreams(true);

            implResultSet.updateRow();
        }
    } // updateRow()

    /**
     * Updatability is checked before the closed state, and the insert row is refused. No
     * cursor-position check happens here; the impl handles that.
     */
    public void deleteRow() throws SQLException {
        synchronized (synchronizer) {
            validateUpdateable(-1);
            validateClosedState();
            validateInsertRow();

            implResultSet.deleteRow();
        }
    } // deleteRow()

    /**
     * Needs an open, scrollable result set that is not on the insert row, with the cursor on a
     * real row.
     */
    public void refreshRow() throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateInsertRow();

            validateScrollable("ResultSet.refreshRow");
            // A refresh needs a current row.
            if ((implResultSet.isBeforeFirst()) || (implResultSet.isAfterLast())) {
                throw exceptions.getException(6004);
            }
            
            implResultSet.refreshRow();
        }
    } // refreshRow()

    /**
     * Unlike cancelPendingUpdates, this requires an updatable result set and a valid cursor
     * position, and it does not leave the insert row.
     */
    public void cancelRowUpdates() throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateUpdateable(-1);
            validateCursorPosition();

            implResultSet.cancelUpdates();
        }
    } // cancelRowUpdates()

    /**
     * Does not check updatability. The flag is set before the impl prepares the row, so the
     * updaters that follow skip the cursor-position check.
     */
    public void moveToInsertRow() throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();

            onInsertRow = true;
            implResultSet.prepareInsertRow();
        }
    } // moveToInsertRow()

    /**
     * Clears the flag and tells the impl to drop the insert row. cancelPendingUpdates also ends up
     * here when a cursor move happens while the insert row is active.
     */
    public void moveToCurrentRow() throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            onInsertRow = false;
            implResultSet.cancelInsertRow();
        }
    } // moveToCurrentRow()

    //--- Overload of "unknown-type"-returning methods

    public Statement getStatement() throws SQLException {
        // Metadata result sets return null. A prepared statement is returned through
        // getExternalReference, and any other statement is returned directly.
        synchronized (synchronizer) {
            validateClosedState();
            if (!databaseMetaDataResultSet) {
                if (statement instanceof BasePreparedStatement) {
                    return ((BasePreparedStatement)statement).getExternalReference();
                } else {
                    return statement;
                }
            } else {
                return null;
            }
        }
    } // getStatement()

    public Object getObject(int columnIndex, Map map) throws SQLException {
        // The type map is ignored.
        synchronized (synchronizer) {
            // Java monitors are reentrant, so calling the locked getObject while already holding
            // the lock does not block.
            return getObject(columnIndex);
        }
    } // getObject(int, Map)

    /**
     * Throws not-supported without checking closed state.
     */
    public Ref getRef(int column) throws SQLException {
        synchronized (synchronizer) {
            // This API is not supported by the database.
            String[] data = new String[1];
            data[0] = "ResultSet.getRef";
            throw connection.exceptions.getException(6003, data);
        }
    } // getRef()

    /**
     * Accepts BLOB columns, and LONGVARBINARY columns only when the connection enables that,
     * otherwise it throws. Example: a LONGVARBINARY column on a connection where
     * enableXlobOnLongVarX returns false fails here. The value is then fetched under type code 19,
     * which updateBlob also stores.
     */
    public Blob getBlob(int columnIndex) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateCursorPosition();
            closeStreams(true);
            validateColumnIndex(columnIndex, true);

            int type = columns.get(columnIndex).type;
            if ((type != java.sql.Types.BLOB)
                && ((type != java.sql.Types.LONGVARBINARY)
                      || !connection.implConnection.enableXlobOnLongVarX())) {
                throw exceptions.getException(6008);
            }

            BaseData d = implResultSet.getData(columnIndex, 19);
            lastGetWasNull = (d.data == null);
            return d.getBlob(connection, exceptions);
        }
    } // getBlob()

    /**
     * Same rule as getBlob for CLOB and LONGVARCHAR, fetched under type code 20, which updateClob
     * also stores.
     */
    public Clob getClob(int columnIndex) throws SQLException {
        synchronized (synchronizer) {
            validateClosedState();
            validateCursorPosition();
            closeStreams(true);
            validateColumnIndex(columnIndex, true);

            int type = columns.get(columnIndex).type;
            if ((type != java.sql.Types.CLOB)
                && ((type != java.sql.Types.LONGVARCHAR)
                    || !connection.implConnection.enableXlobOnLongVarX())) {
                throw exceptions.getException(6008);
            }

            BaseData d = implResultSet.getData(columnIndex, 20);
            lastGetWasNull = (d.data == null);
            return d.getClob(connection, exceptions);
        }
    } // getClob()

    /**
     * Throws not-supported without checking closed state.
     */
    public Array getArray(int column) throws SQLException {
        synchronized (synchronizer) {
            // This API is not supported by the database.
            String[] data = new String[1];
            data[0] = "ResultSet.getArray";
            throw connection.exceptions.getException(6003, data);
        }
    } // getArray()

    //--- Overload of "unknown-type"-returning methods (by column name)

    public Object getObject(String columnName, Map map) throws SQLException {
        // The type map is ignored.
        synchronized (synchronizer) {
            // Delegates by name. The name is resolved inside the lock here, unlike in the other
            // name overloads.
            return getObject(columnName);
        }
    } // getObject(String, Map)

    public Ref getRef(String columnName) throws SQLException {
        synchronized (synchronizer) {
            // This API is not supported by the database.
            String[] data = new String[1];
            data[0] = "ResultSet.getRef";
            throw connection.exceptions.getException(6003, data);
        }
    } // getRef(String)

    /**
     * Name lookup, then the ordinal overload with its type rule.
     */
    public Blob getBlob(String columnName) throws SQLException {
        return getBlob(getColumnOrdinal(columnName));
    } // getBlob(String)

    public Clob getClob(String columnName) throws SQLException {
        return getClob(getColumnOrdinal(columnName));
    } // getClob(String)

    public Array getArray(String columnName) throws SQLException {
        synchronized (synchronizer) {
            // This API is not supported by the database.
            String[] data = new String[1];
            data[0] = "ResultSet.getArray";
            throw connection.exceptions.getException(6003, data);
        }
    } // getArray(String)

    //--- Accessing values by column with a local calendar instance

    public java.sql.Date getDate(int column, java.util.Calendar localCalendar)
    throws SQLException {
        // Same fetch as getDate(int) under type code 11, but the conversion gets the caller's
        // calendar.
        synchronized (synchronizer) {
            validateClosedState();
            validateCursorPosition();
            closeStreams(true);
            validateColumnIndex(column, true);
            BaseData d = implResultSet.getData(column, 11);
            lastGetWasNull = (d.data == null);
            return d.getDate(localCalendar, exceptions);
        }
    } // getDate()

    public java.sql.Date getDate(String columnName,
                                 java.util.Calendar localCalendar) throws SQLException {
        return getDate(getColumnOrdinal(columnName), localCalendar);
    } // getDate(String)

    public java.sql.Time getTime(int column, java.util.Calendar localCalendar)
    throws SQLException {
        // Same fetch as getTime(int) under type code 12, with the caller's calendar passed to the
        // conversion.
        synchronized (synchronizer) {
            validateClosedState();
            validateCursorPosition();
            closeStreams(true);
            validateColumnIndex(column, true);
            BaseData d = implResultSet.getData(column, 12);
            lastGetWasNull = (d.data == null);
            return d.getTime(localCalendar, exceptions);
        }
    } // getTime()

    public java.sql.Time getTime(String columnName, java.util.Calendar localCalendar)
    throws SQLException {
        return getTime(getColumnOrdinal(columnName), localCalendar);
    } // getTime(String)

    public java.sql.Timestamp getTimestamp(int column,
                                           java.util.Calendar localCalendar) throws SQLException {
        // Same fetch as getTimestamp(int) under type code 13, with the caller's calendar passed to
        // the conversion.
        synchronized (synchronizer) {
            validateClosedState();
            validateCursorPosition();
            closeStreams(true);
            validateColumnIndex(column, true);
            BaseData d = implResultSet.getData(column, 13);
            lastGetWasNull = (d.data == null);
            return d.getTimestamp(localCalendar, exceptions);
        }
    } // getTimestamp()

    public java.sql.Timestamp getTimestamp(String columnName,
                                           java.util.Calendar localCalendar) throws SQLException {
        return getTimestamp(getColumnOrdinal(columnName), localCalendar);
    } // getTimestamp(String)


    //--- URLs

    public java.net.URL getURL(int columnIndex) throws SQLException {
        // This API is not supported by the database.
        String[] data = new String[1];
        // Throws without taking the lock or checking state, so the result is the same before and
        // after close.
        data[0] = "ResultSet.getURL";
        throw exceptions.getException(6003, data);
    } // getURL()

    public java.net.URL getURL(String columnName) throws SQLException {
        // This API is not supported by the database.
        String[] data = new String[1];
        data[0] = "ResultSet.getURL";
        throw exceptions.getException(6003, data);
    } // getURL()

    //--- REF types

    public void updateRef(int columnIndex, Ref x) throws SQLException {
        // This API is not supported by the database.
        String[] data = new String[1];
        // Throws without taking the lock or checking state.
        data[0] = "ResultSet.updateRef";
        throw exceptions.getException(6003, data);
    } // updateRef()

    public void updateRef(String columnName, Ref x) throws SQLException {
        // This API is not supported by the database.
        String[] data = new String[1];
        data[0] = "ResultSet.updateRef";
        throw exceptions.getException(6003, data);
    } // updateRef()

    //--- Blobs

    public void updateBlob(int column, Blob x) throws SQLException {
        // Stores the Blob reference under type code 19, the code getBlob fetches.
        synchronized (synchronizer) {
            validateClosedState();
            validateColumnIndex(column, false);
            validateUpdateable(column);
            validateCursorPosition();
            closeStreams(true);
            BaseData d = new BaseData(19, x);
            implResultSet.updateData(column, d);
        }
    } // updateBlob()

    public void updateBlob(String name, Blob x) throws SQLException {
        updateBlob(getColumnOrdinal(name), x);
    } // updateBlob(String)

    //--- Clobs

    public void updateClob(int column, Clob x) throws SQLException {
        // Stores the Clob reference under type code 20, the code getClob fetches.
        synchronized (synchronizer) {
            validateClosedState();
            validateColumnIndex(column, false);
            validateUpdateable(column);
            validateCursorPosition();
            closeStreams(true);
            BaseData d = new BaseData(20, x);
            implResultSet.updateData(column, d);
        }
    } // updateClob()

    public void updateClob(String name, Clob x) throws SQLException {
        updateClob(getColumnOrdinal(name), x);
    } // updateClob(String)

    //--- Arrays

    public void updateArray(int column, Array x) throws SQLException {
        // This API is not supported by the database.
        String[] data = new String[1];
        // Throws without taking the lock or checking state.
        data[0] = "ResultSet.updateArray";
        throw exceptions.getException(6003, data);
    } // updateArray()

    public void updateArray(String name, Array x) throws SQLException {
        // This API is not supported by the database.
        String[] data = new String[1];
        data[0] = "ResultSet.updateArray";
        throw exceptions.getException(6003, data);
    } // updateArray(String)

    // JDBC 4

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // False for null. Otherwise true for any type this object is an instance of, such as
        // ResultSet or BaseResultSet itself.
        return iface != null && iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // The only wrapped object is this result set itself. Any other type is refused with code
        // 6002, the same code setFetchSize uses, with "ResultSet.unwrap" as the argument.
        if (isWrapperFor(iface)) return iface.cast(this);
        throw exceptions.getException(6002, new String[] {"ResultSet.unwrap"});
    }

    public java.sql.RowId getRowId(int columnIndex) throws SQLException {
        // This and the JDBC 4 methods below throw the not-supported exception with their own
        // method name, without locking or a closed check.
        throw exceptions.getException(6003, new String[] {"ResultSet.getRowId"});
    }
    public java.sql.RowId getRowId(String columnLabel) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.getRowId"});
    }
    public void updateRowId(int columnIndex, java.sql.RowId x) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateRowId"});
    }
    public void updateRowId(String columnLabel, java.sql.RowId x) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateRowId"});
    }
    /**
     * Throws instead of returning a holdability value.
     */
    public int getHoldability() throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.getHoldability"});
    }
    public void updateNString(int columnIndex, String nString) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateNString"});
    }
    public void updateNString(String columnLabel, String nString) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateNString"});
    }
    public void updateNClob(int columnIndex, java.sql.NClob nClob) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateNClob"});
    }
    public void updateNClob(String columnLabel, java.sql.NClob nClob) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateNClob"});
    }
    public java.sql.NClob getNClob(int columnIndex) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.getNClob"});
    }
    public java.sql.NClob getNClob(String columnLabel) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.getNClob"});
    }
    public java.sql.SQLXML getSQLXML(int columnIndex) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.getSQLXML"});
    }
    public java.sql.SQLXML getSQLXML(String columnLabel) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.getSQLXML"});
    }
    public void updateSQLXML(int columnIndex, java.sql.SQLXML xmlObject) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateSQLXML"});
    }
    public void updateSQLXML(String columnLabel, java.sql.SQLXML xmlObject) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateSQLXML"});
    }
    public String getNString(int columnIndex) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.getNString"});
    }
    public String getNString(String columnLabel) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.getNString"});
    }
    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.getNCharacterStream"});
    }
    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.getNCharacterStream"});
    }
    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateNCharacterStream"});
    }
    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateNCharacterStream"});
    }
    /**
     * Only the overloads that take an int length do any work. This long-length form and the
     * length-free forms below all throw.
     */
    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateAsciiStream"});
    }
    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateBinaryStream"});
    }
    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateCharacterStream"});
    }
    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateAsciiStream"});
    }
    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateBinaryStream"});
    }
    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateCharacterStream"});
    }
    /**
     * The stream- and reader-based Blob and Clob updaters throw; only the overloads taking a Blob
     * or Clob object store a value.
     */
    public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateBlob"});
    }
    public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateBlob"});
    }
    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateClob"});
    }
    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateClob"});
    }
    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateNClob"});
    }
    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateNClob"});
    }
    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateNCharacterStream"});
    }
    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateNCharacterStream"});
    }
    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateAsciiStream"});
    }
    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateBinaryStream"});
    }
    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateCharacterStream"});
    }
    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateAsciiStream"});
    }
    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateBinaryStream"});
    }
    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateCharacterStream"});
    }
    public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateBlob"});
    }
    public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateBlob"});
    }
    public void updateClob(int columnIndex, Reader reader) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateClob"});
    }
    public void updateClob(String columnLabel, Reader reader) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateClob"});
    }
    public void updateNClob(int columnIndex, Reader reader) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateNClob"});
    }
    public void updateNClob(String columnLabel, Reader reader) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.updateNClob"});
    }
    /**
     * Typed retrieval by target class throws; getObject(int) and getObject(String) are the working
     * forms.
     */
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.getObject"});
    }
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        throw exceptions.getException(6003, new String[] {"ResultSet.getObject"});
    }

} // class BaseResultSet
