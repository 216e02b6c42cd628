package com.ellefen.jdbc.sequelink.columns;

import com.ellefen.sequelink.ctxt.stmt.StatementContext;

import java.sql.SQLException;
import java.sql.Types;

// DATA_TYPE of a catalog result: the server's ODBC type codes as java.sql.Types
public class SequeLinkDatatypeColumn extends SequeLinkColumn {
  public SequeLinkDatatypeColumn(StatementContext ctx, SequeLinkColumnDescribe d, int maxFieldSize) {
    super(ctx, d, maxFieldSize);
    javaType = 4;
  }

  protected Object convert(Object v) throws SQLException {
    v = super.convert(v);
    if (!(v instanceof Integer))
      return v;
    switch (((Integer)v).intValue()) {
      case 9: return Integer.valueOf(Types.DATE);
      case 10: return Integer.valueOf(Types.TIME);
      case 11: return Integer.valueOf(Types.TIMESTAMP);
      case -8: return Integer.valueOf(Types.CHAR);
      case -9: return Integer.valueOf(Types.VARCHAR);
      case -10: return Integer.valueOf(Types.LONGVARCHAR);
      default: return v;
    }
  }
}
