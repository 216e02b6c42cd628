/*
 * Cursor with no rows: next returns false, the position is never valid, getRow is 0 and reading a
 * column throws error 6004.
 */
package com.ellefen.jdbc.slbase;

import java.sql.SQLException;

// a result set without rows
public class BaseImplResultSetClientSideEmpty extends BaseImplResultSet {

    public boolean next() throws SQLException { return false; }
    public BaseData getData(int column, int javaType) throws SQLException { throw implExceptions().getException(6004); }
    public boolean isCursorPositionValid() throws SQLException { return false; }
    public int getRow() throws SQLException { return 0; }
    public void close() throws SQLException {}
}
