package com.ellefen.jdbc.slbase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

// scroll-sensitive cursor: keeps the rowids of the sub's rows and re-reads the current row
// from the table by its rowid, so changes made by others show
public class BaseImplResultSetClientSideSensitive extends BaseImplResultSetClientSideInsensitiveMemory {

    private final BaseConnection connection;
    private final String selectSQL;
    private final int rowIdColumn;
    private PreparedStatement select;
    private BaseData[] current;   // the re-read current row, null = not read yet
    private boolean deleted;      // the current row is gone

    public BaseImplResultSetClientSideSensitive(BaseConnection con, String table, String originalSelectList,
            String rowIdColumnName, int rowIdColumn) {
        connection = con;
        this.rowIdColumn = rowIdColumn;
        selectSQL = "select " + originalSelectList + " from " + table + " where " + rowIdColumnName + " = ?";
    }

    public int getScrollType() throws SQLException { return ResultSet.TYPE_SCROLL_SENSITIVE; }

    // a row of the sub is its rowid only
    protected BaseData[] fetchSubRow() throws SQLException {
        if (!subResultSet.next()) {
            return null;
        }
        BaseData d = subResultSet.getData(rowIdColumn, 16);
        return new BaseData[] {new BaseData((d == null) ? 16 : d.type, (d == null) ? null : d.data)};
    }

    protected void moved() throws SQLException {
        current = null;
        deleted = false;
    }

    private void reread() throws SQLException {
        current = null;
        deleted = false;
        if (!isCursorPositionValid()) {
            return;
        }
        Object rowId = row(cur)[0].data;
        if (select == null) {
            select = connection.prepareStatement(selectSQL);
        }
        select.setObject(1, rowId);
        ResultSet rs = select.executeQuery();
        try {
            if (!rs.next()) {
                deleted = true;
                return;
            }
            BaseData[] r;
            if (rs instanceof BaseResultSet) {
                BaseResultSet brs = (BaseResultSet) rs;
                int n = brs.columns.count(1);
                r = new BaseData[n + 1];
                for (int c = 1; c <= n; c++) {
                    r[c - 1] = materialize(brs.implResultSet.getData(c,
                            BaseData.mapJDBCTypeToJavaObjectType(brs.columns.get(c).type)), maxLongDataFieldCacheSize);
                }
            } else {
                int n = rs.getMetaData().getColumnCount();
                r = new BaseData[n + 1];
                for (int c = 1; c <= n; c++) {
                    r[c - 1] = new BaseData(rs.getObject(c));
                }
            }
            r[r.length - 1] = row(cur)[0]; // the rowid after the selected columns
            current = r;
        } finally {
            rs.close();
        }
    }

    public BaseData getData(int column, int javaType) throws SQLException {
        if (!isCursorPositionValid()) {
            throw implExceptions().getException(6004);
        }
        if (current == null && !deleted) {
            reread();
        }
        if (deleted) {
            throw implExceptions().getException(6089, "24000");
        }
        if (column < 1 || column > current.length) {
            throw implExceptions().getException(6006, new String[] {String.valueOf(column)});
        }
        return current[column - 1];
    }

    public boolean onDeletedRow() throws SQLException {
        if (isCursorPositionValid() && current == null && !deleted) {
            reread();
        }
        return deleted;
    }

    public void refreshRow() throws SQLException {
        reread();
    }

    public int getConcurrency() throws SQLException { return ResultSet.CONCUR_READ_ONLY; }

    public void close() throws SQLException {
        try {
            super.close();
        } finally {
            if (select != null) {
                PreparedStatement s = select;
                select = null;
                s.close();
            }
        }
    }
}
