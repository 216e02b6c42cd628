package com.ellefen.jdbc.sequelink.columns;

import com.ellefen.jdbc.slbase.BaseColumns;
import com.ellefen.jdbc.slbase.BaseData;
import com.ellefen.sequelink.ssp.DiagnosticList;
import com.ellefen.sequelink.util.UnSyncVector;

import java.sql.SQLException;

/**
 * The bound columns of a SequeLink cursor (SequeLinkColumn elements), in ordinal order.
 */
public class SequeLinkColumns extends BaseColumns {

  private SequeLinkColumn column(int i) {
    return (SequeLinkColumn)get(i);
  }

  public void clearData() {
    // Ordinals run from 1 to count(0).
    for (int i = 1; i <= count(0); i++)
      column(i).clearData();
  }

  /**
   * One long column is enough to return true.
   */
  public boolean containsLongColumns() {
    for (int i = 1; i <= count(0); i++)
      if (column(i).isLong())
        return true;
    return false;
  }

  public boolean containsNormalColumns() {
    // Builds the full vector only to test whether it is empty.
    return getNormalColumns().size() > 0;
  }

  public BaseData getData(int col, int javaType, int rowInBatch, DiagnosticList dl) throws SQLException {
    return column(col).getData(javaType, rowInBatch, dl);
  }

  // the columns fetched in blocks: not long, not pseudo
  public UnSyncVector getNormalColumns() {
    // A fresh vector in ordinal order on each call. Pseudo columns are left out because the server
    // sends no data for them.
    UnSyncVector v = new UnSyncVector();
    for (int i = 1; i <= count(0); i++)
      if (!column(i).isLong() && !column(i).isPseudo())
        v.addElement(column(i));
    return v;
  }
}
