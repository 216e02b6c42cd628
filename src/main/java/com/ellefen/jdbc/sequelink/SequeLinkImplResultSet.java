/*
 * Walks the statement's rows forward only, handing fetching, column data and cursor close to the
 * statement, and counts rows to honor maxCursorPosition.
 */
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

  SequeLinkImplResultSet(SequeLinkImplStatement s) {
    stmt = s;
    implStatement = s;
  }

  public boolean next() throws SQLException {
    // With maxCursorPosition 2, the third call returns false without fetching. A value of zero or
    // less means no limit.
    onRow = (maxCursorPosition <= 0 || row < maxCursorPosition) && stmt.fetchRow();
    if (onRow)
      row++;
    return onRow;
  }

  public BaseData getData(int column, int javaType) throws SQLException {
    return stmt.getData(column, javaType);
  }

  public boolean isCursorPositionValid() throws SQLException {
    return onRow;
  }

  public int getRow() throws SQLException {
    // Before the first row or after the last one, onRow is false and 0 is returned.
    return onRow ? row : 0;
  }

  public int getColumnAccess() {
    return stmt.getColumnAccess();
  }

  public void close() throws SQLException {
    stmt.closeCursor();
  }
}
