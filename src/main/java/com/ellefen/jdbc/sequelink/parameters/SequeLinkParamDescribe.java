package com.ellefen.jdbc.sequelink.parameters;

import com.ellefen.sequelink.describe.VariableDescriptor;

import java.sql.ParameterMetaData;
import java.sql.Types;

/**
 * Description of one parameter from the server's descriptor slots.
 */
public class SequeLinkParamDescribe {
  private VariableDescriptor[] v;
  private int ordinal;

  public SequeLinkParamDescribe(VariableDescriptor[] v, int ordinal) {
    this.v = v;
    this.ordinal = ordinal;
  }

  private Object slot(int i) {
    return v != null && i < v.length && v[i] != null ? v[i].getValue() : null;
  }

  private String str(int i) {
    Object o = slot(i);
    return o == null ? "" : o.toString();
  }

  private int num(int i, int dflt) {
    Object o = slot(i);
    return o instanceof Number ? ((Number)o).intValue() : dflt;
  }

  public int getOrdinal() { return ordinal; }
  public int getType() { return num(2, Types.VARCHAR); }
  public String getTypeName() { return str(3); }
  public int getPrecision() { return num(4, 0); }
  public int getScale() { return num(5, 0); }
  public int isNullable() { return num(6, ParameterMetaData.parameterNullableUnknown); }
  public boolean isSigned() { Object o = slot(7); return o instanceof Boolean && ((Boolean)o).booleanValue(); }
  public int getMode() { return num(12, ParameterMetaData.parameterModeUnknown); }
  public String getTypeClassName() { return str(13); }
  public String getEncoding() { return str(14); }
}
