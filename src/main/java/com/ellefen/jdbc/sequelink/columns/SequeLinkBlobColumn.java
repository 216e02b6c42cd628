package com.ellefen.jdbc.sequelink.columns;

import com.ellefen.jdbc.sequelink.SequeLinkImplConnection;
import com.ellefen.jdbc.slbase.BaseBlob;
import com.ellefen.sequelink.ctxt.stmt.StatementContext;

// BLOB column: the whole value (byte[]) is read with getData and held by a BaseBlob
public class SequeLinkBlobColumn extends SequeLinkColumn {
  private SequeLinkImplConnection implCon;

  public SequeLinkBlobColumn(StatementContext ctx, SequeLinkColumnDescribe d, SequeLinkImplConnection implCon) {
    super(ctx, d);
    this.implCon = implCon;
  }

  /**
   * Being long keeps this column out of block fetching, so its value is read per row.
   */
  public boolean isLong() { return true; }

  protected Object convert(Object v) {
    // implCon.baseConnection must be set before any row is read. Null values never reach convert.
    return new BaseBlob((byte[])v, implCon.baseConnection);
  }
}
