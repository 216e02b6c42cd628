package com.ellefen.jdbc.sequelink.columns;

import com.ellefen.jdbc.sequelink.SequeLinkImplConnection;
import com.ellefen.jdbc.slbase.BaseClob;
import com.ellefen.sequelink.ctxt.stmt.StatementContext;

import java.sql.SQLException;

// CLOB column: the whole value is read with getData and held by a BaseClob
public class SequeLinkClobColumn extends SequeLinkColumn {
  private SequeLinkImplConnection implCon;

  public SequeLinkClobColumn(StatementContext ctx, SequeLinkColumnDescribe d, SequeLinkImplConnection implCon) {
    super(ctx, d, 0);
    this.implCon = implCon;
    javaType = 20;
  }

  public boolean isLong() { return true; }

  protected Object convert(Object v) throws SQLException {
    String s = v instanceof byte[] ? new String((byte[])v, java.nio.charset.StandardCharsets.UTF_8)
      : v.toString();
    return new BaseClob(s, implCon.baseConnection);
  }
}
