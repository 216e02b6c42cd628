/*
 * Turns a cursor over one table into an updatable one by issuing UPDATE, DELETE and INSERT
 * statements on that table, with rows matched by the columns flagged isKey. Column changes collect
 * in pending until updateRow writes them, then move into applied under the source row number, so
 * getData shows them without re-reading. deleteRow marks the row number in deletedRows. While the
 * buffer from prepareInsertRow is set, getData and updateData work on the insert row instead of
 * the current one.
 */
package com.ellefen.jdbc.slbase;

import java.io.InputStream;
import java.io.Reader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

// updatable cursor: writes UPDATE/INSERT/DELETE statements on the base table, rows found by
// their key columns (the rowid, or all columns of the table)
public class BaseImplResultSetClientSideUpdatable extends BaseImplResultSetService {

    private final BaseConnection connection;
    private final String table;
    private final String quote;
    /**
     * Null where a column is unchanged; cleared by updateRow, deleteRow and cancelUpdates.
     */
    private BaseData[] pending;                                          // updates of the current row
    private BaseData[] insertValues;                                     // values of the insert row, null = not on it
    /**
     * Keeps written values per row, so scrolling back still shows them and later WHERE clauses use
     * the new key values.
     */
    private final HashMap<Integer, BaseData[]> applied = new HashMap<Integer, BaseData[]>(); // by row number
    private final HashSet<Integer> deletedRows = new HashSet<Integer>();

    public BaseImplResultSetClientSideUpdatable(BaseConnection con, String table, BaseColumns columns, String quote) {
        connection = con;
        this.table = table;
        this.columns = columns;
        // Trimmed, so a blank quote string leaves names unquoted.
        this.quote = quote.trim(); // " " = quoting unsupported
    }

    public int getConcurrency() throws SQLException { return ResultSet.CONCUR_UPDATABLE; }

    private int count() { return columns.count(0); }

    // the quoted column name; the rowid pseudo column is never quoted
    private String name(int column) throws SQLException {
        String n = columns.get(column).name;
        // The rowid name is compared case-insensitively with the statement's rowid column name.
        return n.equalsIgnoreCase(implStatement.getRowIdColumnName()) ? n : quote + n + quote;
    }

    public BaseData getData(int column, int javaType) throws SQLException {
        // On the insert row, unset columns read as null of the column's type, never as the current
        // row's values.
        if (insertValues != null) {
            BaseData d = insertValues[column - 1];
            return (d != null) ? d : new BaseData(javaTypeOf(column), null);
        }
        // Pending change first, then the applied value, then the source's own value.
        BaseData d = (pending != null) ? pending[column - 1] : null;
        return (d != null) ? d : currentValue(column);
    }

    // the value of the current row before the pending updates
    private BaseData currentValue(int column) throws SQLException {
        BaseData[] a = applied.get(Integer.valueOf(subResultSet.getRow()));
        return (a != null && a[column - 1] != null) ? a[column - 1] : subResultSet.getData(column, javaTypeOf(column));
    }

    public int getColumnAccess() {
        // Any buffered or applied change forces any-order access (2); otherwise the source's rule
        // applies.
        return (pending != null || insertValues != null || !applied.isEmpty()) ? 2 : subResultSet.getColumnAccess();
    }

    // streams are read now: the caller's stream may not outlive the call
    public void updateData(int column, BaseData data) throws SQLException {
        // A stream is read fully now: type 14 becomes bytes stored as type 2, anything else a
        // string stored as type 10.
        if (data.data instanceof InputStream || data.data instanceof Reader) {
            data = (data.type == 14) ? new BaseData(2, data.getBytes(0, null, implExceptions()))
                    : new BaseData(10, data.getString(0, implExceptions()));
        }
        if (insertValues != null) {
            insertValues[column - 1] = data;
        } else {
            if (pending == null) {
                pending = new BaseData[count()];
            }
            pending[column - 1] = data;
        }
    }

    public void cancelUpdates() throws SQLException { pending = null; }
    public void prepareInsertRow() throws SQLException { insertValues = new BaseData[count()]; }
    public void cancelInsertRow() throws SQLException { insertValues = null; }

    public boolean onDeletedRow() throws SQLException {
        // True if this cursor deleted the row or the source itself reports it deleted.
        return (subResultSet.isCursorPositionValid() && deletedRows.contains(Integer.valueOf(subResultSet.getRow())))
                || subResultSet.onDeletedRow();
    }

    public void updateRow() throws SQLException {
        // No pending changes means no statement at all.
        if (pending == null) {
            return;
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
        ArrayList<Object[]> values = new ArrayList<Object[]>();
        for (int c = 1; c <= pending.length; c++) {
            if (pending[c - 1] != null) {
                // Only changed columns go into SET; values holds {value, column} pairs in
                // placeholder order, SET values first, then the key values added by appendWhere.
                sql.append(values.isEmpty() ? "" : ", ").append(name(c)).append(" = ?");
                values.add(new Object[] {pending[c - 1], c});
            }
        }
        appendWhere(sql, values);
        // Zero affected rows means no row matched the key values; error 6089 with SQLState 01001
        // is raised and pending is kept.
        if (execute(sql.toString(), values) == 0) {
            throw implExceptions().getException(6089, "01001");
        }
        // the row shows the new values (key columns of the same name too)
        BaseData[] a = applied.computeIfAbsent(Integer.valueOf(subResultSet.getRow()), r -> new BaseData[count()]);
        for (int c = 1; c <= pending.length; c++) {
            if (pending[c - 1] != null) {
                a[c - 1] = pending[c - 1];
                // A changed column also updates any key column of the same name so the next WHERE
                // matches the new key; if column 4 is a key copy of column 2 and column 2 changes,
                // a[1] and a[3] both get the value.
                for (int k = 1; k <= count(); k++) {
                    if (k != c && columns.get(k).isKey && columns.get(k).name.equalsIgnoreCase(columns.get(c).name)) {
                        a[k - 1] = pending[c - 1];
                    }
                }
            }
        }
        pending = null;
    }

    public void deleteRow() throws SQLException {
        // With no valid position the error is 6004; an already deleted row gives 6089 with
        // SQLState 24000.
        if (!subResultSet.isCursorPositionValid()) {
            throw implExceptions().getException(6004);
        }
        if (onDeletedRow()) {
            throw implExceptions().getException(6089, "24000");
        }
        StringBuilder sql = new StringBuilder("DELETE FROM ").append(table);
        ArrayList<Object[]> values = new ArrayList<Object[]>();
        appendWhere(sql, values);
        if (execute(sql.toString(), values) == 0) {
            throw implExceptions().getException(6089, "01001");
        }
        // The row stays in the source and is only marked, so onDeletedRow reports it from now on.
        deletedRows.add(Integer.valueOf(subResultSet.getRow()));
        pending = null;
    }

    public void insertRow() throws SQLException {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        ArrayList<Object[]> values = new ArrayList<Object[]>();
        for (int c = 1; c <= insertValues.length; c++) {
            // Unset and hidden columns are left out; with none left the statement uses DEFAULT
            // VALUES.
            if (insertValues[c - 1] != null && !columns.get(c).hidden) {
                names.append(values.isEmpty() ? "" : ", ").append(name(c));
                marks.append(values.isEmpty() ? "?" : ", ?");
                values.add(new Object[] {insertValues[c - 1], c});
            }
        }
        String sql = values.isEmpty() ? "INSERT INTO " + table + " DEFAULT VALUES"
                : "INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ")";
        execute(sql, values);
        // A fresh empty buffer keeps the cursor on the insert row for another insert.
        insertValues = new BaseData[count()];
    }

    // WHERE key1 = ? AND ... (IS NULL for null keys) with the current row's key values
    private void appendWhere(StringBuilder sql, ArrayList<Object[]> values) throws SQLException {
        String and = " WHERE ";
        for (int c = 1; c <= count(); c++) {
            if (columns.get(c).isKey) {
                BaseData d = currentValue(c);
                // A null key is matched with IS NULL and adds no parameter, because = ? never
                // matches null in SQL.
                sql.append(and).append(name(c)).append(d.data == null ? " IS NULL" : " = ?");
                if (d.data != null) {
                    values.add(new Object[] {d, c});
                }
                and = " AND ";
            }
        }
    }

    // values: {BaseData, Integer column}
    private int execute(String sql, ArrayList<Object[]> values) throws SQLException {
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.size(); i++) {
                Object o = ((BaseData) values.get(i)[0]).data;
                if (o == null) {
                    // Nulls are bound with setNull using the column's type from columns.
                    ps.setNull(i + 1, columns.get((Integer) values.get(i)[1]).type);
                } else {
                    ps.setObject(i + 1, o);
                }
            }
            // Returns the affected row count; try-with-resources closes the statement.
            return ps.executeUpdate();
        }
    }
}
