/*
 * Stands for a catalog column with no server data. isPseudo reports true, and getData ignores the
 * row and the requested type and always returns a null BaseData typed from the column's JDBC type.
 */
package com.ellefen.jdbc.sequelink.columns;

import com.ellefen.jdbc.slbase.BaseData;
import com.ellefen.sequelink.ctxt.stmt.StatementContext;
import com.ellefen.sequelink.ssp.DiagnosticList;

// a catalog column the server does not send: always null
public class SequeLinkPseudoColumn extends SequeLinkColumn {
  public SequeLinkPseudoColumn(StatementContext ctx, SequeLinkColumnDescribe d) {
    super(ctx, d);
  }

  public boolean isPseudo() { return true; }

  public BaseData getData(int javaType, int row, DiagnosticList dl) {
    return new BaseData(BaseData.mapJDBCTypeToJavaObjectType(type), null);
  }
}
