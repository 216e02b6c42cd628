/*
 * Serves an emulated metadata result, such as type info or table types, one row at a time from a
 * Vector of Object[] rows. A cursor starts before the first row, and next moves it forward,
 * stopping one past the last row. getData reads the current row.
 */
package com.ellefen.jdbc.slbase;

import java.sql.SQLException;
import java.util.Vector;

// forward-only result set over rows held in a Vector of Object[]
public class BaseTypeInfoImplResultSet extends BaseImplResultSet {

    private final Vector<Object[]> rows;
    private int row; // 0 before first, limit() + 1 after last

    public BaseTypeInfoImplResultSet(BaseTypeInfos infos) {
        this(infos.rows);
    }

    protected BaseTypeInfoImplResultSet(Vector<Object[]> rows) {
        this.rows = rows;
    }

    private int limit() {
        // A positive maxCursorPosition caps the visible rows. For example, with 10 rows and a cap
        // of 3, the limit is 3, and with a cap of 0 it is 10.
        return (maxCursorPosition > 0) ? Math.min(maxCursorPosition, rows.size()) : rows.size();
    }

    public boolean next() throws SQLException {
        // The min keeps row at most limit() + 1. With 2 rows, next gives 1 and 2 (true), then 3
        // (false), and later calls keep 3 and false.
        row = Math.min(row + 1, limit() + 1);
        return isCursorPositionValid();
    }

    public BaseData getData(int column, int javaType) throws SQLException {
        // Both indexes are 1-based, so row 1 and column 1 read element 0 of the vector and of its
        // array.
        return new BaseData(rows.elementAt(row - 1)[column - 1]);
    }

    public boolean isCursorPositionValid() throws SQLException { return row >= 1 && row <= limit(); }
    public int getRow() throws SQLException { return isCursorPositionValid() ? row : 0; }
    public void close() throws SQLException {}
}
