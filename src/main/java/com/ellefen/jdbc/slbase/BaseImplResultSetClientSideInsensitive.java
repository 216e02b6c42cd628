/*
 * Builds a scroll-insensitive cursor over a forward-only source cursor, subResultSet. ensure pulls
 * rows on demand, and store keeps each one in rows, either as a BaseData array while an estimated
 * byte budget lasts or as the offset of a serialized copy in a temporary file. Every positioning
 * method funnels through absolute, which reads ahead only as far as the target needs, clamps cur
 * and calls the moved hook. getData goes through row, which caches one file-backed row at a time,
 * and close deletes the file and closes the source.
 */
package com.ellefen.jdbc.slbase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

// scroll-insensitive cursor over a forward-only sub: rows are read from the sub as the
// cursor needs them and kept in memory up to a size, the rest in a temporary file
public class BaseImplResultSetClientSideInsensitive extends BaseImplResultSetService {

    /**
     * Kilobytes times 1024 in long arithmetic, so the default 2048 gives 2,097,152 bytes; the
     * memory-only subclass passes -1, giving -1024 and no limit.
     */
    private final long bufferBytes;                             // < 0 = no limit
    protected ArrayList<Object> rows = new ArrayList<Object>(); // BaseData[] or Long (offset in the file)
    /**
     * With 3 rows held, 0 is before first, 1 to 3 are rows and 4 is after last.
     */
    protected int cur;                                          // 0 before first, rows.size() + 1 after last
    /**
     * Once set, ensure never calls the source again.
     */
    protected boolean allRead;
    /**
     * Only in-memory rows are counted; rows sent to the file add nothing.
     */
    private long memUsed;
    private File tempFile;
    private RandomAccessFile file;
    /**
     * Starts at 0, which no 1-based row number equals, so the first file read always loads.
     */
    private int cachedIndex;                                    // the row last read from the file
    private BaseData[] cachedRow;
    /**
     * Taken from the last LOB written to the file; LOBs read back are rebuilt with it.
     */
    private BaseConnection lobConnection;

    public BaseImplResultSetClientSideInsensitive() {
        this(2048);
    }

    public BaseImplResultSetClientSideInsensitive(int bufferSizeKB) {
        bufferBytes = bufferSizeKB * 1024L;
    }

    public int getScrollType() throws SQLException { return ResultSet.TYPE_SCROLL_INSENSITIVE; }
    public int getConcurrency() throws SQLException { return ResultSet.CONCUR_READ_ONLY; }
    public int getColumnAccess() { return 2; }
    public boolean onDeletedRow() throws SQLException { return false; }
    public void updateData(int column, BaseData data) throws SQLException { throw implExceptions().getException(6054); }
    public void updateRow() throws SQLException { throw implExceptions().getException(6054); }
    public void insertRow() throws SQLException { throw implExceptions().getException(6054); }
    public void deleteRow() throws SQLException { throw implExceptions().getException(6054); }
    public void prepareInsertRow() throws SQLException { throw implExceptions().getException(6054); }
    public void refreshRow() throws SQLException {}

    // ---- reading from the sub

    // the next row of the sub, null at its end
    protected BaseData[] fetchSubRow() throws SQLException {
        // The sensitive subclass overrides this to keep only each row's rowid.
        return subResultSet.next() ? readSubRow(0) : null;
    }

    // the sub's current row; columns up to skip were read already and stay null
    private BaseData[] readSubRow(int skip) throws SQLException {
        // Skipped columns get a null value of the column's type instead of being read again; with
        // skip 2 of 4 columns, only columns 3 and 4 come from the source.
        BaseData[] row = new BaseData[columns.count(0)];
        for (int c = 1; c <= row.length; c++) {
            row[c - 1] = (c <= skip) ? new BaseData(javaTypeOf(c), null) : subResultSet.getData(c, javaTypeOf(c));
        }
        return row;
    }

    // reads rows from the sub until n rows are held (or the sub ends)
    protected void ensure(int n) throws SQLException {
        // Stops once allRead is set, so ensure(Integer.MAX_VALUE) simply reads the whole source.
        while (!allRead && rows.size() < n) {
            BaseData[] r = fetchSubRow();
            if (r == null) {
                allRead = true;
            } else {
                store(r);
            }
        }
    }

    private void store(BaseData[] row) throws SQLException {
        // Estimate is 16 bytes plus 8 per column, plus 32 per value and its content (two bytes per
        // char for strings and CLOBs, one per byte for binaries and BLOBs); two 10-char strings
        // give 16 + 16 + 2 × (32 + 20) = 136.
        long size = 16 + 8L * row.length;
        for (BaseData d : row) {
            Object o = d.data;
            size += 32 + ((o instanceof String) ? 2L * ((String) o).length()
                    : (o instanceof byte[]) ? ((byte[]) o).length
                    : (o instanceof BaseBlob) ? ((BaseBlob) o).getData().length
                    : (o instanceof BaseClob) ? 2L * ((BaseClob) o).getData().length() : 0);
        }
        // A smaller row after an overflowing one can still fit, so memory and file rows may
        // interleave in the list.
        if (bufferBytes < 0 || memUsed + size <= bufferBytes) {
            memUsed += size;
            rows.add(row);
        } else {
            rows.add(writeRow(row));
        }
    }

    // the row with number i (1-based)
    protected BaseData[] row(int i) throws SQLException {
        // An entry is the row itself or a Long file offset; only file rows use the one-row cache,
        // so alternating between two file rows re-reads the file each time.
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

    // appends the row to the temporary file: {int[] types, Object[] values}, LOBs as their content
    private Long writeRow(BaseData[] row) throws SQLException {
        // LOBs are replaced by their content so the row can be serialized; the type array lets
        // readRow rebuild them.
        int[] types = new int[row.length];
        Object[] values = new Object[row.length];
        for (int i = 0; i < row.length; i++) {
            types[i] = row[i].type;
            Object o = row[i].data;
            if (o instanceof BaseBlob) {
                lobConnection = ((BaseBlob) o).connection;
                o = ((BaseBlob) o).getData();
            } else if (o instanceof BaseClob) {
                lobConnection = ((BaseClob) o).connection;
                o = ((BaseClob) o).getData();
            }
            values[i] = o;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(new Object[] {types, values});
            out.close();
            // Created on the first overflowing row; deleteOnExit also removes it if the JVM ends
            // without close.
            if (file == null) {
                tempFile = File.createTempFile("slrows", ".tmp");
                tempFile.deleteOnExit();
                file = new RandomAccessFile(tempFile, "rw");
            }
            // Each record is a 4-byte length followed by the serialized bytes, appended at the
            // end; the returned offset points at the length.
            long offset = file.length();
            file.seek(offset);
            file.writeInt(bytes.size());
            file.write(bytes.toByteArray());
            return Long.valueOf(offset);
        } catch (IOException e) {
            throw ioException(e);
        }
    }

    private BaseData[] readRow(long offset) throws SQLException {
        try {
            file.seek(offset);
            // Reads the length prefix that writeRow wrote, then exactly that many bytes.
            byte[] b = new byte[file.readInt()];
            file.readFully(b);
            Object[] o = (Object[]) new ObjectInputStream(new ByteArrayInputStream(b)).readObject();
            int[] types = (int[]) o[0];
            Object[] values = (Object[]) o[1];
            BaseData[] row = new BaseData[types.length];
            for (int i = 0; i < types.length; i++) {
                Object v = values[i];
                // Type 19 values stored as byte arrays become BaseBlob again and type 20 strings
                // become BaseClob, both tied to lobConnection; other values come back as stored.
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

    private SQLException ioException(Exception e) {
        // I/O and deserialization failures surface as error 6001 with SQLState HY000, keeping the
        // original exception as cause.
        SQLException ex = implExceptions().getException(6001, new String[] {"I/O error: " + e.getMessage()}, "HY000");
        ex.initCause(e);
        return ex;
    }

    // ---- cursor

    // called after every positioning
    protected void moved() throws SQLException {}

    /**
     * From after last, next asks for size + 2 and so stays after last.
     */
    public boolean next() throws SQLException { return absolute(cur + 1); }
    public boolean previous() throws SQLException { return relative(-1); }
    public boolean first() throws SQLException { return absolute(1); }
    /**
     * absolute(-1) reads the whole source so that the last row is known.
     */
    public boolean last() throws SQLException { return absolute(-1); }
    public void beforeFirst() throws SQLException { absolute(0); }
    public void afterLast() throws SQLException { absolute(Integer.MAX_VALUE); }

    // n > 0 from the start, n < 0 from the end, 0 before first; past either end: before first / after last
    public boolean absolute(int n) throws SQLException {
        // A negative target needs the full count, so the whole source is read. With 5 rows,
        // absolute(-2) gives t = 4; absolute(-9) gives -3, clamped to 0 (before first);
        // absolute(7) lands on 6 (after last).
        ensure(n < 0 ? Integer.MAX_VALUE : n);
        int t = (n < 0) ? rows.size() + 1 + n : n;
        cur = (t > rows.size()) ? rows.size() + 1 : Math.max(t, 0);
        moved();
        return isCursorPositionValid();
    }

    public boolean relative(int n) throws SQLException {
        // Summed in long and clamped to 0..Integer.MAX_VALUE, so a large move cannot overflow, and
        // moving before the first row lands before first instead of counting from the end.
        return absolute((int) Math.max(0, Math.min(Integer.MAX_VALUE, (long) cur + n)));
    }

    public boolean isFirst() throws SQLException { return cur == 1 && isCursorPositionValid(); }

    public boolean isLast() throws SQLException {
        if (!isCursorPositionValid()) {
            return false;
        }
        // Reads one row past the current one; without it, a row that is last only so far would be
        // reported as last.
        ensure(cur + 1);
        return cur == rows.size();
    }

    public boolean isBeforeFirst() throws SQLException {
        if (cur == 0) {
            // Reads one row so that an empty source answers false.
            ensure(1);
        }
        return cur == 0 && rows.size() > 0;
    }

    public boolean isAfterLast() throws SQLException { return cur > rows.size() && rows.size() > 0; }
    public boolean isCursorPositionValid() throws SQLException { return cur >= 1 && cur <= rows.size(); }
    public int getRow() throws SQLException { return isCursorPositionValid() ? cur : 0; }

    public BaseData getData(int column, int javaType) throws SQLException {
        // Column is 1-based; javaType is ignored because the value was read with javaTypeOf of its
        // column.
        return row(cur)[column - 1];
    }

    // caches the rest of the sub's rows and closes the sub (moving its statement to the next result);
    // a fresh cache over a sub already on a row makes that row the current one
    public boolean setupForNextResultSetInMultipleResult(int accessedColumn) throws SQLException {
        // Once subClosed is set, only true is returned.
        if (!subClosed) {
            // If nothing is cached yet but the source sits on a row, that row becomes row 1 and
            // the cursor stays on it; columns up to accessedColumn stay null.
            if (rows.isEmpty() && subResultSet.isCursorPositionValid()) {
                store(readSubRow(accessedColumn));
                cur = 1;
            }
            ensure(Integer.MAX_VALUE);
            closeSub();
        }
        return true;
    }

    public void close() throws SQLException {
        // A close failure is ignored, so the temporary file is still deleted and the source still
        // closed.
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                // the file goes anyway
            }
            tempFile.delete();
        }
        closeSub();
    }
}
