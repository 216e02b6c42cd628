/*
 * Keeps one parameter's descriptor slots and reads each getter's slot by fixed index on every
 * call: 2 type, 3 type name, 4 and 5 precision and scale, 6 nullability, 7 signed, 12 mode, 13
 * class name and 14 encoding. A null int or boolean slot throws on unboxing.
 */
package com.ellefen.jdbc.sequelink.parameters;

import com.ellefen.sequelink.describe.VariableDescriptor;

/**
 * Description of one parameter from the server's descriptor slots.
 */
public class SequeLinkParamDescribe {
  private VariableDescriptor[] v;

  public SequeLinkParamDescribe(VariableDescriptor[] v, int ordinal) {
    this.v = v;
  }

  public int getType() { return (Integer)v[2].getValue(); }
  public String getTypeName() { return (String)v[3].getValue(); }
  public int getPrecision() { return (Integer)v[4].getValue(); }
  public int getScale() { return (Integer)v[5].getValue(); }
  public int isNullable() { return (Integer)v[6].getValue(); }
  public boolean isSigned() { return (Boolean)v[7].getValue(); }
  public int getMode() { return (Integer)v[12].getValue(); }     // ParameterMetaData mode constants
  public String getTypeClassName() { return (String)v[13].getValue(); }
  public String getEncoding() { return (String)v[14].getValue(); }
}
