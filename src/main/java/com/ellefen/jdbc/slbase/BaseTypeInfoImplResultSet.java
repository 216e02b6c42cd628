package com.ellefen.jdbc.slbase;

import java.sql.SQLException;
import java.util.Vector;

// forward-only result set over rows held in a Vector of Object[]
public class BaseTypeInfoImplResultSet extends BaseImplResultSet {

    private final Vector<Object[]> rows;
    private int row; // 0 before first, rows.size() + 1 after last

    public BaseTypeInfoImplResultSet(BaseTypeInfos infos) {
        this(infos.rows);
    }

    protected BaseTypeInfoImplResultSet(Vector<Object[]> rows) {
        this.rows = (rows == null) ? new Vector<Object[]>() : rows;
    }

    private int limit() {
        return (maxCursorPosition > 0) ? Math.min(maxCursorPosition, rows.size()) : rows.size();
    }

    public boolean next() throws SQLException {
        if (row <= limit()) {
            row++;
        }
        return row <= limit();
    }

    public BaseData getData(int column, int javaType) throws SQLException {
        if (!isCursorPositionValid()) {
            throw implExceptions().getException(6004);
        }
        Object[] r = rows.elementAt(row - 1);
        return new BaseData((column >= 1 && column <= r.length) ? r[column - 1] : null);
    }

    public boolean isCursorPositionValid() throws SQLException { return row >= 1 && row <= limit(); }
    public int getRow() throws SQLException { return isCursorPositionValid() ? row : 0; }
    public void close() throws SQLException {}
}
