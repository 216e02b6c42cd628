package com.ellefen.jdbc.slbase;

import java.sql.PreparedStatement;

// the external face of a pooled prepared statement (no pooling in this driver)
public interface BasePreparedStatementPoolable extends PreparedStatement {
}
