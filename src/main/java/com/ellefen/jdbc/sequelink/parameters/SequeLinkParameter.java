package com.ellefen.jdbc.sequelink.parameters;

import com.ellefen.jdbc.slbase.BaseData;
import com.ellefen.jdbc.slbase.BaseExceptions;
import com.ellefen.jdbc.slbase.BaseParameter;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
 * A bound statement parameter: holds its wire value (a JDK object fitting
 * `type`, null = SQL NULL), one per parameter set while a batch is collected.
 */
public abstract class SequeLinkParameter {
  protected int type;               // java.sql.Types
  protected BaseExceptions exceptions;
  protected Object value;           // the last wire value
  private Vector wireValues;        // batch values, null = not collecting

  protected SequeLinkParameter(int type, BaseExceptions exceptions) {
    this.type = type;
    this.exceptions = exceptions;
  }

  /**
   * Later sets convert to the new type. Values already stored keep their earlier form.
   */
  public void setType(int t) { type = t; }

  // strings travel as Java strings: no encoding to apply
  public void overrideEncoding(String enc) { }

  /**
   * Starts a fresh vector, dropping any values collected before.
   */
  public void setBatch() { wireValues = new Vector(); }

  public void endBatch() { wireValues = null; }

  public boolean isLong() { return false; }

  public void setDataIn(BaseParameter p) throws SQLException {
    // Null data stays null, meaning SQL NULL, without conversion.
    store(p.data == null ? null : toWire(new BaseData(p.javaType, p.data)));
  }

  public void setDataOut(BaseParameter p) { }

  // appends when collecting a batch, else replaces the single value
  protected void store(Object v) {
    // value always holds the latest value, so getWireValue() works whether or not a batch is
    // collected.
    value = v;
    if (wireValues != null)
      wireValues.addElement(v);
  }

  // replaces the last value (stream materialized by xfer)
  protected void replaceLast(Object v) {
    value = v;
    // Needs a prior store in the current batch; with an empty vector the index is -1.
    if (wireValues != null)
      wireValues.setElementAt(v, wireValues.size() - 1);
  }

  // {Integer type, value} of a parameter set (the single value when no batch was collected)
  public Object[] getWireValue(int set) {
    // set is a 0-based index into the batch. Without a batch, every set gets the single value.
    return new Object[] { Integer.valueOf(type), wireValues != null ? wireValues.elementAt(set) : value };
  }

  public Object[] getWireValue() {
    return new Object[] { Integer.valueOf(type), value };
  }

  // the set value converted to the wire type of `type`
  private Object toWire(BaseData d) throws SQLException {
    // The parameter's type decides the conversion, not the Java type of the value set. A CHAR
    // parameter always sends a String.
    switch (type) {
      case Types.CHAR:
      case Types.VARCHAR:
        return d.getString(0, exceptions);
      case Types.TINYINT:
      case Types.SMALLINT:
      case Types.INTEGER:
        return Integer.valueOf(d.getInteger(exceptions));
      case Types.BIGINT:
        return Long.valueOf(d.getLong(exceptions));
      case Types.NUMERIC:
      case Types.DECIMAL:
        return d.getBigDecimal(exceptions);
      case Types.REAL:
        return Float.valueOf(d.getFloat(exceptions));
      case Types.FLOAT:
      case Types.DOUBLE:
        return Double.valueOf(d.getDouble(exceptions));
      case Types.BIT:
        return Boolean.valueOf(d.getBoolean(exceptions));
      case Types.BINARY:
      case Types.VARBINARY:
        // UTF-8 is the charset passed when the value has to become bytes.
        return d.getBytes(0, StandardCharsets.UTF_8, exceptions);
      case Types.DATE:
        return d.getDate(exceptions);
      case Types.TIME:
        return d.getTime(exceptions);
      default:   // TIMESTAMP (long types are SequeLinkStreamParameters)
        return d.getTimestamp(exceptions);
    }
  }
}
