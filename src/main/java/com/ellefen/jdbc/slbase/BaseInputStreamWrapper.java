package com.ellefen.jdbc.slbase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

// a stream limited to `length` bytes (-1: to its end)
public class BaseInputStreamWrapper extends InputStream {
    private final InputStream in;
    private final long length;
    private long left;
    private final BaseExceptions exceptions;
    private boolean isInputStream;
    private byte[] bytes;          // all the data, once getBytes read it

    public BaseInputStreamWrapper(InputStream in, long length, BaseConnection c, BaseExceptions e) {
        this.in = in;
        this.length = length;
        this.left = length < 0 ? Long.MAX_VALUE : length;
        this.exceptions = e;
    }

    // marks a stream given by the application (a parameter value)
    public void setIsInputStream() {
        isInputStream = true;
    }

    public int read() throws IOException {
        if (left <= 0)
            return -1;
        int b = in.read();
        if (b >= 0)
            left--;
        return b;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0)
            return 0;
        if (left <= 0)
            return -1;
        int n = in.read(b, off, (int) Math.min(len, left));
        if (n > 0)
            left -= n;
        return n;
    }

    public int available() throws IOException {
        return (int) Math.min(in.available(), left);
    }

    public void close() throws IOException {
        in.close();
    }

    // all the bytes (up to length); read once, then kept (a parameter may be sent again)
    public byte[] getBytes() throws SQLException {
        if (bytes == null) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream(length > 0 && length < 1 << 20 ? (int) length : 8192);
                byte[] buf = new byte[8192];
                int n;
                while ((n = read(buf, 0, buf.length)) > 0)
                    out.write(buf, 0, n);
                bytes = out.toByteArray();
            } catch (IOException x) {
                throw exceptions.getException(6002, new String[] {"stream read: " + x.getMessage()}, "HY000");
            }
        }
        return bytes;
    }
}
