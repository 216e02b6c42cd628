package com.ellefen.jdbc.sequelink.columns;

import com.ellefen.jdbc.slbase.BaseColumn;
import com.ellefen.sequelink.describe.VariableDescriptor;

import java.sql.ResultSetMetaData;
import java.sql.Types;

/**
 * Description of one result column: from the server's descriptor slots or
 * from a framework column (catalog result sets).
 */
public class SequeLinkColumnDescribe {
  private String name = "", label = "", typeName = "", tableName = "", schemaName = "", catalogName = "";
  private int type, precision, scale, displaySize, ordinal;
  private int nullable = ResultSetMetaData.columnNullableUnknown;
  private boolean signed;

  public SequeLinkColumnDescribe(VariableDescriptor[] v, int ordinal, boolean ORANumber0IsNumeric) {
    this.ordinal = ordinal;
    name = str(v, 0);
    label = str(v, 1);
    if (label.length() == 0)
      label = name;
    type = num(v, 2, Types.VARCHAR);
    typeName = str(v, 3);
    precision = num(v, 4, 0);
    scale = num(v, 5, 0);
    nullable = num(v, 6, ResultSetMetaData.columnNullableUnknown);
    Object s = slot(v, 7);
    signed = s instanceof Boolean && ((Boolean)s).booleanValue();
    displaySize = num(v, 8, 0);
    tableName = str(v, 9);
    schemaName = str(v, 10);
    catalogName = str(v, 11);
    // NUMBER without precision (Oracle): NUMERIC or DOUBLE
    if ((type == Types.NUMERIC || type == Types.DECIMAL) && precision == 0 && !ORANumber0IsNumeric)
      type = Types.DOUBLE;
    else if ((type == Types.NUMERIC || type == Types.DECIMAL) && precision == 0)
      type = Types.NUMERIC;
  }

  public SequeLinkColumnDescribe(BaseColumn c, int ordinal) {
    this.ordinal = ordinal;
    name = nz(c.name);
    label = c.label == null || c.label.length() == 0 ? name : c.label;
    type = c.type;
    typeName = nz(c.typeName);
    precision = c.precision;
    scale = c.scale;
    nullable = c.nullable;
    signed = c.signed;
    displaySize = c.displaySize;
    tableName = nz(c.tableName);
    schemaName = nz(c.schemaName);
    catalogName = nz(c.catalogName);
  }

  private static Object slot(VariableDescriptor[] v, int i) {
    return v != null && i < v.length && v[i] != null ? v[i].getValue() : null;
  }

  private static String str(VariableDescriptor[] v, int i) {
    Object o = slot(v, i);
    return o == null ? "" : o.toString();
  }

  private static int num(VariableDescriptor[] v, int i, int dflt) {
    Object o = slot(v, i);
    return o instanceof Number ? ((Number)o).intValue() : dflt;
  }

  private static String nz(String s) {
    return s == null ? "" : s;
  }

  public String getName() { return name; }
  public String getLabel() { return label; }
  public int getType() { return type; }
  public String getTypeName() { return typeName; }
  public int getPrecision() { return precision; }
  public int getScale() { return scale; }
  public int getNullable() { return nullable; }
  public boolean isSigned() { return signed; }
  public int getDisplaySize() { return displaySize; }
  public String getTableName() { return tableName; }
  public String getSchemaName() { return schemaName; }
  public String getCatalogName() { return catalogName; }
  public int getOrdinal() { return ordinal; }
}
