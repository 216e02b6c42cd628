package com.ellefen.jdbc.slbase;

// scroll-insensitive cache keeping all rows in memory
public class BaseImplResultSetClientSideInsensitiveMemory extends BaseImplResultSetClientSideInsensitive {

    public BaseImplResultSetClientSideInsensitiveMemory() {
        // -1 gives a negative byte limit, so rows never go to a file.
        super(-1);
    }
}
