package com.ellefen.jdbc.slbase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

// a result set layered over another one (sub); delegates everything by default
public abstract class BaseImplResultSetService extends BaseImplResultSet {

    protected BaseImplResultSet subResultSet;
    protected BaseColumns columns;
    protected int maxLongDataFieldCacheSize; // 0 = no limit
    protected boolean subClosed;

    public void setSubResultSet(BaseImplResultSet sub) { subResultSet = sub; }
    public void setColumns(BaseColumns c) { columns = c; }
    public void setMaxLongDataFieldCacheSize(int n) { maxLongDataFieldCacheSize = n; }

    public void setWarnings(BaseWarnings w) {
        super.setWarnings(w);
        if (subResultSet != null && subResultSet.warnings == null) {
            subResultSet.setWarnings(w);
        }
    }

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

    public void close() throws SQLException { closeSub(); }

    protected void closeSub() throws SQLException {
        if (!subClosed && subResultSet != null) {
            subClosed = true;
            subResultSet.close();
        }
    }

    // the natural java object type of a column
    protected int javaTypeOf(int column) {
        return BaseData.mapJDBCTypeToJavaObjectType(columns.get(column).type);
    }

    // a copy of the value that outlives the sub's row: streams and foreign LOBs are read now
    // (max > 0 truncates stream data to max bytes/chars)
    protected BaseData materialize(BaseData d, int max) throws SQLException {
        if (d == null) {
            return null;
        }
        Object o = d.data;
        try {
            if (o instanceof InputStream) {
                byte[] b = ((InputStream) o).readAllBytes();
                if (d.type == 15) {
                    return new BaseData(10, truncate(new String(b, StandardCharsets.ISO_8859_1), max));
                } else if (d.type == 17) {
                    return new BaseData(10, truncate(new String(b, StandardCharsets.UTF_16BE), max));
                }
                if (max > 0 && b.length > max) {
                    b = java.util.Arrays.copyOf(b, max);
                }
                return new BaseData(2, b);
            } else if (o instanceof Reader) {
                StringBuilder sb = new StringBuilder();
                char[] buf = new char[8192];
                for (int n; (n = ((Reader) o).read(buf)) > 0;) {
                    sb.append(buf, 0, n);
                }
                return new BaseData(10, truncate(sb.toString(), max));
            } else if (o instanceof Blob && !(o instanceof BaseBlob)) {
                Blob b = (Blob) o;
                return new BaseData(19, new BaseBlob(b.getBytes(1, (int) b.length()), null));
            } else if (o instanceof Clob && !(o instanceof BaseClob)) {
                Clob c = (Clob) o;
                return new BaseData(20, new BaseClob(c.getSubString(1, (int) c.length()), null));
            }
        } catch (IOException e) {
            throw ioException(e);
        }
        return new BaseData(d.type, o);
    }

    private static String truncate(String s, int max) {
        return (max > 0 && s.length() > max) ? s.substring(0, max) : s;
    }

    protected SQLException ioException(Exception e) {
        SQLException ex = implExceptions().getException(6001, new String[] {"I/O error: " + e.getMessage()}, "HY000");
        ex.initCause(e);
        return ex;
    }
}
