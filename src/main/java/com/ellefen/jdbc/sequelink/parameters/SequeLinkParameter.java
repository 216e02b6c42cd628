package com.ellefen.jdbc.sequelink.parameters;

import com.ellefen.jdbc.slbase.BaseData;
import com.ellefen.jdbc.slbase.BaseExceptions;
import com.ellefen.jdbc.slbase.BaseParameter;
import com.ellefen.sequelink.ctxt.stmt.StatementContext;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
 * A bound statement parameter: holds its wire value (a JDK object fitting
 * `type`, null = SQL NULL), one per parameter set while a batch is collected.
 */
public abstract class SequeLinkParameter {
  protected StatementContext stmtCtxt;
  protected int ordinal;
  protected int direction;          // 2 in, 5 out, 6 inout
  protected int type;               // java.sql.Types
  protected int scale;
  protected BaseExceptions exceptions;
  protected Object value;           // the last wire value
  protected String encoding;
  protected Vector wireValues;      // batch values, null = not collecting
  protected int javaType;           // javaObjectType code of the last value set

  protected SequeLinkParameter(StatementContext ctx, int ordinal, int direction, int type,
                               BaseExceptions exceptions) {
    stmtCtxt = ctx;
    this.ordinal = ordinal;
    this.direction = direction;
    this.type = type;
    this.exceptions = exceptions;
  }

  public void setType(int t) { type = t; }

  public int getOrdinal() { return ordinal; }

  public void overrideEncoding(String enc) { encoding = enc; }

  public void setBatch() { wireValues = new Vector(); }

  public void endBatch() { wireValues = null; }

  public boolean isLong() { return false; }

  public void setDataIn(BaseParameter p) throws SQLException {
    javaType = p.javaType;
    store(p.data == null ? null : toWire(p));
  }

  public void setDataOut(BaseParameter p) {
  }

  // appends when collecting a batch, else replaces the single value
  protected void store(Object v) {
    value = v;
    if (wireValues != null)
      wireValues.addElement(v);
  }

  // replaces the last value (stream materialized by xfer)
  protected void replaceLast(Object v) {
    value = v;
    if (wireValues != null && wireValues.size() > 0)
      wireValues.setElementAt(v, wireValues.size() - 1);
  }

  public int getSetCount() {
    return wireValues != null ? wireValues.size() : 1;
  }

  public Object[] getWireValue(int set) {
    Object v = wireValues != null && set >= 0 && set < wireValues.size() ? wireValues.elementAt(set) : value;
    return new Object[] { Integer.valueOf(type), v };
  }

  public Object[] getWireValue() {
    return new Object[] { Integer.valueOf(type), value };
  }

  // the set value converted to the wire type of `type`
  protected Object toWire(BaseParameter p) throws SQLException {
    BaseData d = new BaseData(p.javaType, p.data);
    switch (type) {
      case Types.CHAR:
      case Types.VARCHAR:
      case Types.LONGVARCHAR:
        return d.getString(0, exceptions);
      case Types.TINYINT:
      case Types.SMALLINT:
      case Types.INTEGER:
        return Integer.valueOf(d.getInteger(exceptions));
      case Types.BIGINT:
        return Long.valueOf(d.getLong(exceptions));
      case Types.NUMERIC:
      case Types.DECIMAL:
        int s = p.scale > 0 ? p.scale : scale;
        return s > 0 ? d.getBigDecimal(s, exceptions) : d.getBigDecimal(exceptions);
      case Types.REAL:
        return Float.valueOf(d.getFloat(exceptions));
      case Types.FLOAT:
      case Types.DOUBLE:
        return Double.valueOf(d.getDouble(exceptions));
      case Types.BIT:
      case Types.BOOLEAN:
        return Boolean.valueOf(d.getBoolean(exceptions));
      case Types.BINARY:
      case Types.VARBINARY:
      case Types.LONGVARBINARY:
        return d.getBytes(0, StandardCharsets.UTF_8, exceptions);
      case Types.DATE:
        return d.getDate(exceptions);
      case Types.TIME:
        return d.getTime(exceptions);
      case Types.TIMESTAMP:
        return d.getTimestamp(exceptions);
      default:
        return p.data;
    }
  }
}
