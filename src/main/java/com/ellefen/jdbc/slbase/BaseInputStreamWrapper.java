package com.ellefen.jdbc.slbase;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

// a stream limited to `length` bytes (-1: to its end)
public class BaseInputStreamWrapper extends InputStream {
    private final InputStream in;
    private long left;
    private final BaseExceptions exceptions;
    private byte[] bytes;          // all the data, once getBytes read it

    /**
     * a negative length means no limit: left starts at Long.MAX_VALUE; the connection argument is
     * not kept
     */
    public BaseInputStreamWrapper(InputStream in, long length, BaseConnection c, BaseExceptions e) {
        this.in = in;
        this.left = length < 0 ? Long.MAX_VALUE : length;
        this.exceptions = e;
    }

    // marks a stream given by the application (nothing to do here)
    public void setIsInputStream() {
    }

    public int read() throws IOException {
        byte[] b = new byte[1];
        // the & 0xff maps a byte to 0..255, so a 0xFF byte is not taken for end of stream (-1)
        return read(b, 0, 1) > 0 ? b[0] & 0xff : -1;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        // once the limit is used up, reads return -1 even if the inner stream has more
        if (left <= 0)
            return -1;
        // the count never exceeds len, so the cast to int cannot overflow
        int n = in.read(b, off, (int) Math.min(len, left));
        // a -1 from the inner stream leaves the count of remaining bytes unchanged
        if (n > 0)
            left -= n;
        return n;
    }

    // all the bytes (up to length); read once, then kept (a parameter may be sent again)
    public byte[] getBytes() throws SQLException {
        try {
            if (bytes == null)
                bytes = readAllBytes();
            return bytes;
        } catch (IOException x) {
            // the read error is given the state HY000 rather than the message's own state HY024
            throw exceptions.getException(6002, new String[] {"stream read: " + x.getMessage()}, "HY000");
        }
    }
}
