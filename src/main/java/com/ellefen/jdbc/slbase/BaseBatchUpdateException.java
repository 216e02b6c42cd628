package com.ellefen.jdbc.slbase;

import java.sql.BatchUpdateException;
import java.sql.SQLException;

// a BatchUpdateException carrying the message, state and code of its cause
public class BaseBatchUpdateException extends BatchUpdateException {

    private static final long serialVersionUID = 1L;

    public BaseBatchUpdateException(SQLException cause, int[] counts) {
        super(cause.getMessage(), cause.getSQLState(), cause.getErrorCode(),
                counts == null ? new int[0] : counts);
        setNextException(cause);
    }
}
