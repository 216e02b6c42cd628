package com.ellefen.jdbc.sequelink.columns;

import com.ellefen.jdbc.slbase.BaseColumn;
import com.ellefen.jdbc.slbase.BaseData;
import com.ellefen.sequelink.ctxt.stmt.StatementContext;
import com.ellefen.sequelink.ssp.DiagnosticList;

import java.sql.SQLException;

/**
 * A bound result column: holds the values of the fetched block (normal columns)
 * or reads the current row's value (long columns). The values stay as the wire
 * gives them; BaseData converts them on read (and BaseResultSet applies maxFieldSize).
 */
public abstract class SequeLinkColumn extends BaseColumn {
  private StatementContext stmtCtxt;
  private int ordinal;
  private Object[] values;         // fetched block, one value per row
  private Object longValue;        // long columns: value of the current row, once read
  /**
   * A separate flag keeps a null long value from being read from the server again for the same
   * row.
   */
  private boolean longRead;

  protected SequeLinkColumn(StatementContext ctx, SequeLinkColumnDescribe d) {
    stmtCtxt = ctx;
    ordinal = d.getOrdinal();
    name = d.getName();
    label = d.getLabel();
    type = d.getType();
    typeName = d.getTypeName();
    precision = d.getPrecision();
    scale = d.getScale();
    nullable = d.getNullable();
    signed = d.isSigned();
    displaySize = d.getDisplaySize();
    tableName = d.getTableName();
    schemaName = d.getSchemaName();
    catalogName = d.getCatalogName();
  }

  /**
   * The override also sets the Java type of null values this column returns.
   */
  public void setType(int jdbcType) { type = jdbcType; }

  public int getOrdinal() { return ordinal; }

  public boolean isLong() { return false; }

  public boolean isPseudo() { return false; }

  // called by StatementContext.fetch for normal columns
  public void setValues(Object[] v) { values = v; }

  public void clearData() {
    values = null;
    longValue = null;
    longRead = false;
  }

  /**
   * row indexes the current fetched block, so setValues must come before reads. clearData drops
   * the block.
   */
  public BaseData getData(int javaType, int row, DiagnosticList dl) throws SQLException {
    Object v;
    if (!isLong()) {
      v = values[row];
    } else {
      if (!longRead) {
        // A long value is read from the server at most once per row; clearData lets the next row
        // read again.
        longValue = stmtCtxt.getData(ordinal, dl);
        longRead = true;
      }
      v = longValue;
    }
    // A null becomes a BaseData typed from the column's JDBC type, so convert never sees null.
    return v == null ? new BaseData(BaseData.mapJDBCTypeToJavaObjectType(type), null) : new BaseData(convert(v));
  }

  // the wire value as handed out (LOB and data type columns change it)
  protected Object convert(Object v) { return v; }
}
