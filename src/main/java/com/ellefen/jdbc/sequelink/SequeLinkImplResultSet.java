package com.ellefen.jdbc.sequelink;

import com.ellefen.jdbc.slbase.BaseData;
import com.ellefen.jdbc.slbase.BaseImplResultSet;

import java.sql.SQLException;

/**
 * SequeLink implementation dependent class for ResultSet: a forward only
 * cursor over the statement's fetched blocks.
 */
public class SequeLinkImplResultSet extends BaseImplResultSet {
  private SequeLinkImplStatement stmt;
  private int row;             // rows read so far
  private boolean onRow;
  private boolean atEnd;
  private boolean closed;

  SequeLinkImplResultSet(SequeLinkImplStatement s) {
    stmt = s;
    implStatement = s;
  }

  public boolean next() throws SQLException {
    if (closed || atEnd)
      return false;
    if ((maxCursorPosition > 0 && row >= maxCursorPosition) || !stmt.fetchRow()) {
      atEnd = true;
      onRow = false;
      return false;
    }
    row++;
    onRow = true;
    return true;
  }

  public BaseData getData(int column, int javaType) throws SQLException {
    return stmt.getData(column, javaType);
  }

  public boolean isCursorPositionValid() throws SQLException {
    return onRow;
  }

  public int getRow() throws SQLException {
    return onRow ? row : 0;
  }

  public int getColumnAccess() {
    return stmt.getColumnAccess();
  }

  public void close() throws SQLException {
    if (closed)
      return;
    closed = true;
    onRow = false;
    stmt.closeCursor();
  }
}
