package com.ellefen.jdbc.slbase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

// scroll-insensitive cursor over a forward-only sub: rows are read from the sub as the
// cursor needs them and kept in memory up to a size, the rest in a temporary file
public class BaseImplResultSetClientSideInsensitive extends BaseImplResultSetService {

    protected long bufferBytes;                              // -1 = no limit
    protected ArrayList<Object> rows = new ArrayList<Object>(); // BaseData[] or Long (offset in the file)
    protected int cur;                                       // 0 before first, rows.size() + 1 after last
    protected boolean allRead;
    private long memUsed;
    private boolean spilling;
    private File tempFile;
    private RandomAccessFile file;
    private int cachedIndex = -1;
    private BaseData[] cachedRow;
    private BaseConnection lobConnection;
    private int concurrency = -1;

    public BaseImplResultSetClientSideInsensitive() {
        this(2048);
    }

    public BaseImplResultSetClientSideInsensitive(int bufferSizeKB) {
        bufferBytes = bufferSizeKB * 1024L;
    }

    public void setMaxCursorPosition(int n) {
        maxCursorPosition = n;
    }

    public int getScrollType() throws SQLException { return ResultSet.TYPE_SCROLL_INSENSITIVE; }

    public int getConcurrency() throws SQLException {
        if (concurrency < 0) {
            concurrency = subClosed ? ResultSet.CONCUR_READ_ONLY : subResultSet.getConcurrency();
        }
        return concurrency;
    }

    public int getColumnAccess() { return 2; }
    public void postSetupInitialize() throws SQLException {}
    public void setFetchSize(int rows) throws SQLException {}
    public boolean onDeletedRow() throws SQLException { return false; }
    public void updateData(int column, BaseData data) throws SQLException { throw implExceptions().getException(6054); }
    public void updateRow() throws SQLException { throw implExceptions().getException(6054); }
    public void insertRow() throws SQLException { throw implExceptions().getException(6054); }
    public void deleteRow() throws SQLException { throw implExceptions().getException(6054); }
    public void prepareInsertRow() throws SQLException { throw implExceptions().getException(6054); }
    public void refreshRow() throws SQLException {}
    public void cancelUpdates() throws SQLException {}
    public void cancelInsertRow() throws SQLException {}

    // ---- reading from the sub

    // the next row of the sub, null at its end
    protected BaseData[] fetchSubRow() throws SQLException {
        if (!subResultSet.next()) {
            return null;
        }
        int n = (columns == null) ? 0 : columns.count(0);
        BaseData[] row = new BaseData[n];
        for (int c = 1; c <= n; c++) {
            row[c - 1] = readSubData(c);
        }
        return row;
    }

    protected BaseData readSubData(int column) throws SQLException {
        return materialize(subResultSet.getData(column, javaTypeOf(column)), maxLongDataFieldCacheSize);
    }

    // reads rows from the sub until n rows are held (or the sub ends)
    protected void ensure(int n) throws SQLException {
        while (!allRead && rows.size() < n) {
            if (subClosed || (maxCursorPosition > 0 && rows.size() >= maxCursorPosition)) {
                allRead = true;
                break;
            }
            BaseData[] r = fetchSubRow();
            if (r == null) {
                allRead = true;
            } else {
                store(r);
            }
        }
    }

    protected void store(BaseData[] row) throws SQLException {
        long size = estimate(row);
        if (!spilling && (bufferBytes < 0 || memUsed + size <= bufferBytes)) {
            memUsed += size;
            rows.add(row);
            return;
        }
        spilling = true;
        Long offset = writeRow(row);
        rows.add(offset != null ? offset : (Object) row);
    }

    // the row with number i (1-based)
    protected BaseData[] row(int i) throws SQLException {
        Object o = rows.get(i - 1);
        if (o instanceof BaseData[]) {
            return (BaseData[]) o;
        }
        if (cachedIndex != i) {
            cachedRow = readRow(((Long) o).longValue());
            cachedIndex = i;
        }
        return cachedRow;
    }

    private static long estimate(BaseData[] row) {
        long size = 16 + 8L * row.length;
        for (BaseData d : row) {
            Object o = (d == null) ? null : d.data;
            if (o instanceof String) {
                size += 40 + 2L * ((String) o).length();
            } else if (o instanceof byte[]) {
                size += 16 + ((byte[]) o).length;
            } else if (o instanceof BaseBlob) {
                byte[] b = ((BaseBlob) o).getData();
                size += 32 + (b == null ? 0 : b.length);
            } else if (o instanceof BaseClob) {
                String s = ((BaseClob) o).getData();
                size += 56 + (s == null ? 0 : 2L * s.length());
            } else {
                size += 32;
            }
        }
        return size;
    }

    // serializes the row to the temporary file; null when a value is not serializable
    private Long writeRow(BaseData[] row) throws SQLException {
        int[] types = new int[row.length];
        Object[] values = new Object[row.length];
        for (int i = 0; i < row.length; i++) {
            types[i] = (row[i] == null) ? 16 : row[i].type;
            Object o = (row[i] == null) ? null : row[i].data;
            if (o instanceof BaseBlob) {
                lobConnection = ((BaseBlob) o).connection;
                o = ((BaseBlob) o).getData();
                types[i] = 19;
            } else if (o instanceof BaseClob) {
                lobConnection = ((BaseClob) o).connection;
                o = ((BaseClob) o).getData();
                types[i] = 20;
            }
            values[i] = o;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(new Object[] {types, values});
            out.close();
            if (file == null) {
                tempFile = File.createTempFile("slrows", ".tmp");
                tempFile.deleteOnExit();
                file = new RandomAccessFile(tempFile, "rw");
            }
            long offset = file.length();
            file.seek(offset);
            file.writeInt(bytes.size());
            file.write(bytes.toByteArray());
            return Long.valueOf(offset);
        } catch (NotSerializableException e) {
            return null;
        } catch (IOException e) {
            throw ioException(e);
        }
    }

    private BaseData[] readRow(long offset) throws SQLException {
        try {
            file.seek(offset);
            byte[] b = new byte[file.readInt()];
            file.readFully(b);
            Object[] o = (Object[]) new ObjectInputStream(new ByteArrayInputStream(b)).readObject();
            int[] types = (int[]) o[0];
            Object[] values = (Object[]) o[1];
            BaseData[] row = new BaseData[types.length];
            for (int i = 0; i < types.length; i++) {
                Object v = values[i];
                if (types[i] == 19 && v instanceof byte[]) {
                    v = new BaseBlob((byte[]) v, lobConnection);
                } else if (types[i] == 20 && v instanceof String) {
                    v = new BaseClob((String) v, lobConnection);
                }
                row[i] = new BaseData(types[i], v);
            }
            return row;
        } catch (IOException | ClassNotFoundException e) {
            throw ioException(e);
        }
    }

    // ---- cursor

    // called after every positioning
    protected void moved() throws SQLException {}

    public boolean next() throws SQLException {
        if (allRead && cur > rows.size()) {
            return false;
        }
        ensure(cur + 1);
        boolean ok = cur + 1 <= rows.size();
        cur = ok ? cur + 1 : rows.size() + 1;
        moved();
        return ok;
    }

    public boolean previous() throws SQLException {
        cur = Math.max(0, Math.min(cur, rows.size() + 1) - 1);
        moved();
        return cur >= 1;
    }

    public boolean absolute(int n) throws SQLException {
        boolean ok;
        if (n > 0) {
            ensure(n);
            ok = n <= rows.size();
            cur = ok ? n : rows.size() + 1;
        } else if (n < 0) {
            ensure(Integer.MAX_VALUE);
            int t = rows.size() + 1 + n;
            ok = t >= 1;
            cur = ok ? t : 0;
        } else {
            ok = false;
            cur = 0;
        }
        moved();
        return ok;
    }

    public boolean relative(int n) throws SQLException {
        if (cur > rows.size()) {
            cur = rows.size() + 1;
        }
        int t = cur + n;
        if (t <= 0) {
            cur = 0;
            moved();
            return false;
        }
        return absolute(t);
    }

    public boolean first() throws SQLException { return absolute(1); }
    public boolean last() throws SQLException { return absolute(-1); }

    public void beforeFirst() throws SQLException {
        cur = 0;
        moved();
    }

    public void afterLast() throws SQLException {
        ensure(Integer.MAX_VALUE);
        cur = rows.size() + 1;
        moved();
    }

    public boolean isFirst() throws SQLException { return cur == 1 && rows.size() >= 1; }

    public boolean isLast() throws SQLException {
        if (!isCursorPositionValid()) {
            return false;
        }
        ensure(cur + 1);
        return cur == rows.size();
    }

    public boolean isBeforeFirst() throws SQLException {
        if (cur != 0) {
            return false;
        }
        ensure(1);
        return rows.size() > 0;
    }

    public boolean isAfterLast() throws SQLException { return allRead && cur > rows.size() && rows.size() > 0; }
    public boolean isCursorPositionValid() throws SQLException { return cur >= 1 && cur <= rows.size(); }
    public int getRow() throws SQLException { return isCursorPositionValid() ? cur : 0; }

    public BaseData getData(int column, int javaType) throws SQLException {
        if (!isCursorPositionValid()) {
            throw implExceptions().getException(6004);
        }
        BaseData[] r = row(cur);
        if (column < 1 || column > r.length) {
            throw implExceptions().getException(6006, new String[] {String.valueOf(column)});
        }
        return r[column - 1];
    }

    // caches the rest of the sub's rows and closes the sub (moving its statement to the next result)
    public boolean setupForNextResultSetInMultipleResult(int accessedColumn) throws SQLException {
        if (subClosed) {
            return true;
        }
        getConcurrency();
        if (rows.isEmpty() && cur == 0 && !allRead && subPositioned()) {
            // a fresh cache over a sub already on a row: that row becomes the current one
            int n = (columns == null) ? 0 : columns.count(0);
            BaseData[] r = new BaseData[n];
            for (int c = 1; c <= n; c++) {
                r[c - 1] = (c <= accessedColumn) ? new BaseData(javaTypeOf(c), null) : readSubData(c);
            }
            store(r);
            cur = 1;
        }
        ensure(Integer.MAX_VALUE);
        closeSub();
        return true;
    }

    private boolean subPositioned() {
        try {
            return subResultSet.isCursorPositionValid();
        } catch (SQLException e) {
            return false;
        }
    }

    public void close() throws SQLException {
        try {
            closeSub();
        } finally {
            rows.clear();
            cachedRow = null;
            cachedIndex = -1;
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    // ignored
                }
                file = null;
                tempFile.delete();
            }
        }
    }
}
