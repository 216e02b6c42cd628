/*
 * Rewrites DATA_TYPE values in catalog results from the server's codes to java.sql.Types
 * constants.
 */
package com.ellefen.jdbc.sequelink.columns;

import com.ellefen.sequelink.ctxt.stmt.StatementContext;

import java.sql.Types;

// DATA_TYPE of a catalog result: the server's ODBC type codes as java.sql.Types
public class SequeLinkDatatypeColumn extends SequeLinkColumn {
  public SequeLinkDatatypeColumn(StatementContext ctx, SequeLinkColumnDescribe d, int maxFieldSize) {
    super(ctx, d);
  }

  protected Object convert(Object v) {
    // Only 9, 10, 11, -8, -9 and -10 are remapped. Any other code, such as 4, is returned as the
    // original object.
    switch (((Number)v).intValue()) {
      case 9: return Types.DATE;
      case 10: return Types.TIME;
      case 11: return Types.TIMESTAMP;
      case -8: return Types.CHAR;
      case -9: return Types.VARCHAR;
      case -10: return Types.LONGVARCHAR;
      default: return v;
    }
  }
}
