package com.ellefen.jdbc.slbase;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.sql.SQLException;

// a reader limited to `length` characters (-1: to its end)
public class BaseCharacterStreamWrapper extends Reader {
    private final Reader in;
    private long left;
    private final BaseExceptions exceptions;
    private String text;          // all the data, once getString read it

    public BaseCharacterStreamWrapper(Reader in, long length, BaseConnection c, BaseExceptions e) {
        this.in = in;
        // A negative length means no limit.
        this.left = length < 0 ? Long.MAX_VALUE : length;
        this.exceptions = e;
    }

    // marks a reader given by the application (nothing to do here)
    public void setIsInputStream() {
    }

    public int read(char[] b, int off, int len) throws IOException {
        if (left <= 0)
            return -1;
        // The request is capped to what remains, so at most length characters are ever returned.
        // The cast cannot overflow because the minimum is at most len.
        int n = in.read(b, off, (int) Math.min(len, left));
        if (n > 0)
            left -= n;
        return n;
    }

    public void close() throws IOException {
        in.close();
    }

    // all the characters (up to length); read once, then kept
    public String getString() throws SQLException {
        try {
            // The reader is drained only on the first call, and later calls return the kept text.
            // Characters already taken through read are not part of it.
            if (text == null) {
                StringWriter w = new StringWriter();
                transferTo(w);
                text = w.toString();
            }
            return text;
        } catch (IOException x) {
            throw exceptions.getException(6002, new String[] {"stream read: " + x.getMessage()}, "HY000");
        }
    }
}
