/*
 * Keeps a CLOB's text in one String and answers Clob reads and writes from it, with 1-based
 * character positions. setString and truncate build a new String, and later reads and getData see
 * it. Bad positions or lengths raise message 6002 through the connection's exceptions. The writer
 * streams, free and the ranged reader raise 6003.
 */
package com.ellefen.jdbc.slbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.SQLException;

// a CLOB value held on the client (LOB values travel whole); setString changes the local copy
public class BaseClob implements Clob {
    public BaseConnection connection;
    private String data;

    public BaseClob(String data, BaseConnection c) {
        this.data = data;
        this.connection = c;
    }

    public String getData() {
        return data;
    }

    private SQLException bad(String what) {
        return connection.exceptions.getException(6002, new String[] {"Clob." + what});
    }

    public long length() {
        return data.length();
    }

    public String getSubString(long pos, int length) throws SQLException {
        if (pos < 1 || pos > data.length() + 1 || length < 0)
            throw bad("getSubString");
        int from = (int) pos - 1;
        // The length is clipped to what remains: "abcde" with pos 4 and length 10 gives "de", and
        // pos 6 gives "".
        return data.substring(from, from + Math.min(length, data.length() - from));
    }

    public Reader getCharacterStream() {
        return new StringReader(data);
    }

    public InputStream getAsciiStream() {
        // Characters outside ISO-8859-1 come out as '?' bytes.
        return new ByteArrayInputStream(data.getBytes(StandardCharsets.ISO_8859_1));
    }

    public long position(String pattern, long start) throws SQLException {
        if (start < 1)
            throw bad("position");
        // A start beyond the int range is clamped before indexOf. Its 0-based result becomes
        // 1-based, or stays -1 when the pattern is absent.
        int i = data.indexOf(pattern, (int) Math.min(start - 1, Integer.MAX_VALUE));
        return i < 0 ? -1 : i + 1;
    }

    public long position(Clob pattern, long start) throws SQLException {
        // The whole pattern Clob is read as one String first.
        return position(pattern.getSubString(1, (int) pattern.length()), start);
    }

    public int setString(long pos, String str) throws SQLException {
        return setString(pos, str, 0, str.length());
    }

    public int setString(long pos, String str, int offset, int len) throws SQLException {
        if (pos < 1 || pos > data.length() + 1)
            throw bad("setString");
        int from = (int) pos - 1;
        // Overwrites len characters from pos and keeps the rest. "abcdef" with pos 3 and "XY"
        // gives "abXYef". "abc" with pos 3 and "XYZ" runs past the end, so the tail is empty and
        // the result is "abXYZ".
        String tail = from + len < data.length() ? data.substring(from + len) : "";
        data = data.substring(0, from) + str.substring(offset, offset + len) + tail;
        return len;
    }

    public OutputStream setAsciiStream(long pos) throws SQLException {
        throw connection.exceptions.getException(6003, new String[] {"Clob.setAsciiStream"});
    }

    public Writer setCharacterStream(long pos) throws SQLException {
        throw connection.exceptions.getException(6003, new String[] {"Clob.setCharacterStream"});
    }

    public void truncate(long len) throws SQLException {
        if (len < 0 || len > data.length())
            throw bad("truncate");
        data = data.substring(0, (int) len);
    }

    // JDBC 4
    public void free() throws SQLException { throw connection.exceptions.getException(6003, new String[] {"Clob.free"}); }
    public Reader getCharacterStream(long pos, long length) throws SQLException {
        throw connection.exceptions.getException(6003, new String[] {"Clob.getCharacterStream"}); }
}
