/*
 * Wraps another result set and forwards cursor movement, data reads, updates and multiple-result
 * steps to it, so a subclass overrides only the calls it changes. The wrapped set comes from
 * setSubResultSet and the column descriptions come from setColumns. Both must be set before any
 * forwarding call or javaTypeOf runs, because those methods dereference the fields directly.
 * Closing goes through closeSub, where the subClosed flag limits the wrapped set to a single
 * close.
 */
package com.ellefen.jdbc.slbase;

import java.sql.SQLException;

// a result set layered over another one (sub); delegates everything by default
public abstract class BaseImplResultSetService extends BaseImplResultSet {

    protected BaseImplResultSet subResultSet;
    protected BaseColumns columns;
    /**
     * Starts false. closeSub sets it before calling close, so a close that throws is not attempted
     * a second time.
     */
    protected boolean subClosed;

    public void setSubResultSet(BaseImplResultSet sub) { subResultSet = sub; }
    public void setColumns(BaseColumns c) { columns = c; }
    public void setMaxLongDataFieldCacheSize(int n) {} // values are kept as the sub gives them

    /**
     * Records the value in this layer through super and then pushes the same value down, so both
     * layers hold it.
     */
    public void setMaxCursorPosition(int n) {
        super.setMaxCursorPosition(n);
        subResultSet.setMaxCursorPosition(n);
    }

    public boolean next() throws SQLException { return subResultSet.next(); }
    public BaseData getData(int column, int javaType) throws SQLException { return subResultSet.getData(column, javaType); }
    public boolean isCursorPositionValid() throws SQLException { return subResultSet.isCursorPositionValid(); }
    public int getRow() throws SQLException { return subResultSet.getRow(); }
    public int getScrollType() throws SQLException { return subResultSet.getScrollType(); }
    public int getConcurrency() throws SQLException { return subResultSet.getConcurrency(); }
    public int getColumnAccess() { return subResultSet.getColumnAccess(); }
    public boolean setupForNextResultSetInMultipleResult(int accessedColumn) throws SQLException {
        return subResultSet.setupForNextResultSetInMultipleResult(accessedColumn);
    }
    public void postSetupInitialize() throws SQLException { subResultSet.postSetupInitialize(); }
    public void setFetchSize(int rows) throws SQLException { subResultSet.setFetchSize(rows); }
    public boolean onDeletedRow() throws SQLException { return subResultSet.onDeletedRow(); }
    public boolean previous() throws SQLException { return subResultSet.previous(); }
    public boolean absolute(int row) throws SQLException { return subResultSet.absolute(row); }
    public boolean relative(int rows) throws SQLException { return subResultSet.relative(rows); }
    public boolean first() throws SQLException { return subResultSet.first(); }
    public boolean last() throws SQLException { return subResultSet.last(); }
    public void beforeFirst() throws SQLException { subResultSet.beforeFirst(); }
    public void afterLast() throws SQLException { subResultSet.afterLast(); }
    public boolean isFirst() throws SQLException { return subResultSet.isFirst(); }
    public boolean isLast() throws SQLException { return subResultSet.isLast(); }
    public boolean isBeforeFirst() throws SQLException { return subResultSet.isBeforeFirst(); }
    public boolean isAfterLast() throws SQLException { return subResultSet.isAfterLast(); }
    public void updateData(int column, BaseData data) throws SQLException { subResultSet.updateData(column, data); }
    public void updateRow() throws SQLException { subResultSet.updateRow(); }
    public void insertRow() throws SQLException { subResultSet.insertRow(); }
    public void deleteRow() throws SQLException { subResultSet.deleteRow(); }
    public void refreshRow() throws SQLException { subResultSet.refreshRow(); }
    public void prepareInsertRow() throws SQLException { subResultSet.prepareInsertRow(); }
    public void cancelUpdates() throws SQLException { subResultSet.cancelUpdates(); }
    public void cancelInsertRow() throws SQLException { subResultSet.cancelInsertRow(); }

    /**
     * Closes only the wrapped set, through the once-only guard, so calling this after an earlier
     * closeSub does nothing further.
     */
    public void close() throws SQLException { closeSub(); }

    // closes the sub once (a cache may close it early, see setupForNextResultSetInMultipleResult)
    protected void closeSub() throws SQLException {
        if (!subClosed) {
            subClosed = true;
            subResultSet.close();
        }
    }

    // the natural java object type of a column
    protected int javaTypeOf(int column) {
        // Looks up the column's JDBC type in columns and maps it through
        // BaseData.mapJDBCTypeToJavaObjectType. The resulting code has the same form as the
        // javaType argument of getData.
        return BaseData.mapJDBCTypeToJavaObjectType(columns.get(column).type);
    }
}
