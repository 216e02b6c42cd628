package com.ellefen.jdbc.sequelink.columns;

import com.ellefen.jdbc.slbase.BaseColumn;
import com.ellefen.jdbc.slbase.BaseData;
import com.ellefen.sequelink.ctxt.stmt.StatementContext;
import com.ellefen.sequelink.ssp.DiagnosticList;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Arrays;

/**
 * A bound result column: holds the values of the fetched block (normal
 * columns) or the current row's value (long columns) and turns them into
 * BaseData of the column's natural java type.
 */
public abstract class SequeLinkColumn extends BaseColumn {
  protected StatementContext stmtCtxt;
  protected int ordinal;
  protected int maxFieldSize;
  protected Object[] values;       // fetched block, one value per row
  protected int javaType = 16;     // natural javaObjectType code, set by the subclass
  private Object longValue;        // long columns: value of the current row
  private boolean longRead;

  protected SequeLinkColumn(StatementContext ctx, SequeLinkColumnDescribe d, int maxFieldSize) {
    stmtCtxt = ctx;
    this.maxFieldSize = maxFieldSize;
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

  public void setType(int jdbcType) { type = jdbcType; }

  public int getOrdinal() { return ordinal; }

  public boolean isLong() { return false; }

  public boolean isPseudo() { return false; }

  // called by StatementContext.fetch for normal columns
  public void setValues(Object[] v) {
    if (maxFieldSize > 0 && v != null)
      for (int i = 0; i < v.length; i++)
        v[i] = truncate(v[i]);
    values = v;
  }

  public void clearData() {
    values = null;
    longValue = null;
    longRead = false;
  }

  public BaseData getData(int javaType, int row, DiagnosticList dl) throws SQLException {
    Object v;
    if (isLong()) {
      if (!longRead) {
        longValue = truncate(stmtCtxt.getData(ordinal, dl));
        longRead = true;
      }
      v = longValue;
    } else {
      v = values != null && row >= 0 && row < values.length ? values[row] : null;
    }
    if (v == null)
      return new BaseData(this.javaType, null);
    v = convert(v);
    // character/binary values keep their own kind (e.g. bytes in a VARCHAR column)
    int code = v instanceof byte[] ? 2 : v instanceof String ? 10 : this.javaType;
    return new BaseData(code, v);
  }

  private Object truncate(Object v) {
    if (maxFieldSize <= 0)
      return v;
    if (v instanceof String && ((String)v).length() > maxFieldSize)
      return ((String)v).substring(0, maxFieldSize);
    if (v instanceof byte[] && ((byte[])v).length > maxFieldSize)
      return Arrays.copyOf((byte[])v, maxFieldSize);
    return v;
  }

  // wire value -> natural java type of the column (catalog rows come as the server gives them)
  protected Object convert(Object v) throws SQLException {
    try {
      switch (javaType) {
        case 4:
          if (v instanceof Integer) return v;
          if (v instanceof Number) return Integer.valueOf(((Number)v).intValue());
          if (v instanceof Boolean) return Integer.valueOf(((Boolean)v).booleanValue() ? 1 : 0);
          if (v instanceof String) return Integer.valueOf(new BigDecimal(((String)v).trim()).intValue());
          return v;
        case 5:
          if (v instanceof Long) return v;
          if (v instanceof Number) return Long.valueOf(((Number)v).longValue());
          if (v instanceof String) return Long.valueOf(new BigDecimal(((String)v).trim()).longValue());
          return v;
        case 6:
          if (v instanceof Float) return v;
          if (v instanceof Number) return Float.valueOf(((Number)v).floatValue());
          if (v instanceof String) return Float.valueOf(((String)v).trim());
          return v;
        case 7:
          if (v instanceof Double) return v;
          if (v instanceof Number) return Double.valueOf(((Number)v).doubleValue());
          if (v instanceof String) return Double.valueOf(((String)v).trim());
          return v;
        case 8:
          if (v instanceof BigDecimal) return v;
          if (v instanceof Float || v instanceof Double) return new BigDecimal(v.toString());
          if (v instanceof Number) return BigDecimal.valueOf(((Number)v).longValue());
          if (v instanceof String) return new BigDecimal(((String)v).trim());
          return v;
        case 9:
          if (v instanceof Boolean) return v;
          if (v instanceof Number) return Boolean.valueOf(((Number)v).doubleValue() != 0);
          if (v instanceof String) {
            String s = ((String)v).trim();
            return Boolean.valueOf(s.equalsIgnoreCase("true") || s.equals("1"));
          }
          return v;
        case 10:
          if (v instanceof String || v instanceof byte[]) return v;
          return v.toString();
        case 11:
          if (v instanceof java.sql.Date) return v;
          if (v instanceof java.util.Date) return new java.sql.Date(((java.util.Date)v).getTime());
          if (v instanceof String) return java.sql.Date.valueOf(((String)v).trim());
          return v;
        case 12:
          if (v instanceof java.sql.Time) return v;
          if (v instanceof java.util.Date) return new java.sql.Time(((java.util.Date)v).getTime());
          if (v instanceof String) return java.sql.Time.valueOf(((String)v).trim());
          return v;
        case 13:
          if (v instanceof java.sql.Timestamp) return v;
          if (v instanceof java.util.Date) return new java.sql.Timestamp(((java.util.Date)v).getTime());
          if (v instanceof String) return java.sql.Timestamp.valueOf(((String)v).trim());
          return v;
        default:
          return v;
      }
    } catch (IllegalArgumentException e) {   // includes NumberFormatException
      // leave the value as it came; BaseData reports a bad conversion on read
      return v;
    }
  }
}
