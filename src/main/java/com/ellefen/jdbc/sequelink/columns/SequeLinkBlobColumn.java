package com.ellefen.jdbc.sequelink.columns;

import com.ellefen.jdbc.sequelink.SequeLinkImplConnection;
import com.ellefen.jdbc.slbase.BaseBlob;
import com.ellefen.sequelink.ctxt.stmt.StatementContext;

import java.sql.SQLException;

// BLOB column: the whole value is read with getData and held by a BaseBlob
public class SequeLinkBlobColumn extends SequeLinkColumn {
  private SequeLinkImplConnection implCon;

  public SequeLinkBlobColumn(StatementContext ctx, SequeLinkColumnDescribe d, SequeLinkImplConnection implCon) {
    super(ctx, d, 0);
    this.implCon = implCon;
    javaType = 19;
  }

  public boolean isLong() { return true; }

  protected Object convert(Object v) throws SQLException {
    byte[] b = v instanceof byte[] ? (byte[])v
      : v.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    return new BaseBlob(b, implCon.baseConnection);
  }
}
