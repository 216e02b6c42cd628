/*
 * Keeps a BLOB's bytes in one array and answers Blob reads and writes from it, with 1-based
 * positions. setBytes and truncate change that array, so later reads and getData see the change.
 * Bad positions or lengths raise message 6002 through the connection's exceptions.
 * setBinaryStream, free and the ranged getBinaryStream raise 6003.
 */
package com.ellefen.jdbc.slbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.Arrays;

// a BLOB value held on the client (LOB values travel whole); set* change the local copy
public class BaseBlob implements Blob {
    public BaseConnection connection;
    /**
     * Replaced by a new array when setBytes grows it or truncate shortens it; getData hands out
     * this array itself, not a copy.
     */
    private byte[] data;

    public BaseBlob(byte[] data, BaseConnection c) {
        this.data = data;
        this.connection = c;
    }

    public byte[] getData() {
        return data;
    }

    private SQLException bad(String what) {
        return connection.exceptions.getException(6002, new String[] {"Blob." + what});
    }

    public long length() {
        return data.length;
    }

    public byte[] getBytes(long pos, int length) throws SQLException {
        // pos may be one past the end, which gives an empty array. The length is clipped to what
        // remains, so 5 bytes with pos 4 and length 10 copy indexes 3 and 4.
        if (pos < 1 || pos > data.length + 1 || length < 0)
            throw bad("getBytes");
        int from = (int) pos - 1;
        return Arrays.copyOfRange(data, from, from + Math.min(length, data.length - from));
    }

    public InputStream getBinaryStream() {
        return new ByteArrayInputStream(data);
    }

    public long position(byte[] pattern, long start) throws SQLException {
        if (start < 1)
            throw bad("position");
        outer:
        for (int i = (int) start - 1; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i + 1;
        }
        return -1;
    }

    public long position(Blob pattern, long start) throws SQLException {
        return position(pattern.getBytes(1, (int) pattern.length()), start);
    }

    public int setBytes(long pos, byte[] bytes) throws SQLException {
        return setBytes(pos, bytes, 0, bytes.length);
    }

    public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
        if (pos < 1 || pos > data.length + 1)
            throw bad("setBytes");
        int from = (int) pos - 1;
        // Writing past the end first grows the array with zero bytes. For example, 4 bytes with
        // pos 3 and len 5 make a 7-byte array before the copy.
        if (from + len > data.length)
            data = Arrays.copyOf(data, from + len);
        System.arraycopy(bytes, offset, data, from, len);
        return len;
    }

    public OutputStream setBinaryStream(long pos) throws SQLException {
        throw connection.exceptions.getException(6003, new String[] {"Blob.setBinaryStream"});
    }

    public void truncate(long len) throws SQLException {
        if (len < 0 || len > data.length)
            throw bad("truncate");
        data = Arrays.copyOf(data, (int) len);
    }

    // JDBC 4
    public void free() throws SQLException { throw connection.exceptions.getException(6003, new String[] {"Blob.free"}); }
    public InputStream getBinaryStream(long pos, long length) throws SQLException {
        throw connection.exceptions.getException(6003, new String[] {"Blob.getBinaryStream"}); }
}
