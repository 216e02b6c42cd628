/*
 * Supplies the base cursor that the driver's result-set layer reads through. Setters record the
 * warnings holder, the owning statement and a row cap, and subclasses must supply next, getData,
 * isCursorPositionValid, getRow and close. By default the cursor reports forward-only, read-only
 * and any-order column access, and the fetch-size and post-setup hooks do nothing. Scrolling
 * methods fail with error 6003 and write methods with error 6054, both looked up through the
 * statement's connection.
 */
package com.ellefen.jdbc.slbase;

import java.sql.ResultSet;
import java.sql.SQLException;

// the cursor interface the framework reads through
public abstract class BaseImplResultSet {

    public BaseWarnings warnings;
    protected BaseImplStatement implStatement;
    /**
     * Only stored here; the sort cursor trims its rows to this count after sorting.
     */
    protected int maxCursorPosition; // 0 = no limit

    public void setWarnings(BaseWarnings w) { warnings = w; }
    public void setImplStatement(BaseImplStatement s) { implStatement = s; }
    public void setMaxCursorPosition(int n) { maxCursorPosition = n; }

    public abstract boolean next() throws SQLException;
    public abstract BaseData getData(int column, int javaType) throws SQLException;
    public abstract boolean isCursorPositionValid() throws SQLException;
    public abstract int getRow() throws SQLException;
    public abstract void close() throws SQLException;

    public int getScrollType() throws SQLException { return ResultSet.TYPE_FORWARD_ONLY; }
    public int getConcurrency() throws SQLException { return ResultSet.CONCUR_READ_ONLY; }
    public int getColumnAccess() { return 2; } // 1 = columns in ascending order only, 2 = any order
    /**
     * The default does no read-ahead and returns false; the insensitive cursor overrides it to
     * cache its remaining rows, close its source and return true.
     */
    public boolean setupForNextResultSetInMultipleResult(int accessedColumn) throws SQLException { return false; }
    public void postSetupInitialize() throws SQLException {}
    public void setFetchSize(int rows) throws SQLException {}
    public boolean onDeletedRow() throws SQLException { return false; }

    /**
     * Every positioning method except next fails with error 6003, passing the JDBC method name as
     * the message argument.
     */
    public boolean previous() throws SQLException { throw notSupported("ResultSet.previous"); }
    public boolean absolute(int row) throws SQLException { throw notSupported("ResultSet.absolute"); }
    public boolean relative(int rows) throws SQLException { throw notSupported("ResultSet.relative"); }
    public boolean first() throws SQLException { throw notSupported("ResultSet.first"); }
    public boolean last() throws SQLException { throw notSupported("ResultSet.last"); }
    public void beforeFirst() throws SQLException { throw notSupported("ResultSet.beforeFirst"); }
    public void afterLast() throws SQLException { throw notSupported("ResultSet.afterLast"); }
    public boolean isFirst() throws SQLException { throw notSupported("ResultSet.isFirst"); }
    public boolean isLast() throws SQLException { throw notSupported("ResultSet.isLast"); }
    public boolean isBeforeFirst() throws SQLException { throw notSupported("ResultSet.isBeforeFirst"); }
    public boolean isAfterLast() throws SQLException { throw notSupported("ResultSet.isAfterLast"); }

    /**
     * Every write fails with error 6054, while cancelUpdates and cancelInsertRow below do nothing,
     * so cancelling never throws on a read-only cursor.
     */
    public void updateData(int column, BaseData data) throws SQLException { throw implExceptions().getException(6054); }
    public void updateRow() throws SQLException { throw implExceptions().getException(6054); }
    public void insertRow() throws SQLException { throw implExceptions().getException(6054); }
    public void deleteRow() throws SQLException { throw implExceptions().getException(6054); }
    public void refreshRow() throws SQLException { throw implExceptions().getException(6054); }
    public void prepareInsertRow() throws SQLException { throw implExceptions().getException(6054); }
    public void cancelUpdates() throws SQLException {}
    public void cancelInsertRow() throws SQLException {}

    // the connection's exceptions
    protected BaseExceptions implExceptions() {
        // Goes from statement to connection, so implStatement must be set before any method that
        // raises an error here.
        return implStatement.implConnection.exceptions;
    }

    /**
     * Returns the exception without throwing it; callers write throw notSupported(...) so the
     * compiler sees the method end.
     */
    protected SQLException notSupported(String method) {
        return implExceptions().getException(6003, new String[] {method});
    }
}
