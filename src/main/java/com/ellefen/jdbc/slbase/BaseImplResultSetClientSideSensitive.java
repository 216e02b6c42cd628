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
        // The table, select list and rowid column name go into the SQL text as given. Only the
        // rowid value is a parameter.
        selectSQL = "select " + originalSelectList + " from " + table + " where " + rowIdColumnName + " = ?";
    }

    public int getScrollType() throws SQLException { return ResultSet.TYPE_SCROLL_SENSITIVE; }

    // a row of the sub is its rowid only
    protected BaseData[] fetchSubRow() throws SQLException {
        // Only the rowid is cached per row. All other columns come from the re-select.
        return subResultSet.next() ? new BaseData[] {subResultSet.getData(rowIdColumn, 16)} : null;
    }

    protected void moved() throws SQLException {
        // Every move drops the re-read row, so the next read queries the table for the new
        // position.
        current = null;
        deleted = false;
    }

    // reads the current row: its selected columns, then the rowid
    public void refreshRow() throws SQLException {
        // Clearing comes first, so an off-row position or a failed query leaves no old row behind.
        moved();
        if (!isCursorPositionValid()) {
            return;
        }
        if (select == null) {
            // Prepared on first use and reused for every row.
            select = connection.prepareStatement(selectSQL);
        }
        BaseData rowId = row(cur)[0];
        select.setObject(1, rowId.data);
        BaseResultSet rs = (BaseResultSet) select.executeQuery();
        try {
            // No row for the rowid means it is gone from the table.
            if (!rs.next()) {
                deleted = true;
                return;
            }
            int n = rs.columns.count(1);
            // An extra last slot holds the rowid after the selected columns.
            current = new BaseData[n + 1];
            for (int c = 1; c <= n; c++) {
                current[c - 1] = rs.implResultSet.getData(c, javaTypeOf(c));
            }
            current[n] = rowId;
        } finally {
            rs.close();
        }
    }

    public boolean onDeletedRow() throws SQLException {
        // Queried at most once per position. A deleted row is not queried again until the cursor
        // moves.
        if (current == null && !deleted) {
            refreshRow();
        }
        return deleted;
    }

    public BaseData getData(int column, int javaType) throws SQLException {
        if (onDeletedRow()) {
            // A deleted row has no values, so reads fail with 6089 and SQLSTATE 24000.
            throw implExceptions().getException(6089, "24000");
        }
        return current[column - 1];
    }

    public void close() throws SQLException {
        if (select != null) {
            select.close();
        }
        super.close();
    }
}
