/*
 * Copies one result column's metadata into plain fields, taken either from the server's descriptor
 * slots or from an existing BaseColumn, so that SequeLinkColumn can read it through getters.
 */
package com.ellefen.jdbc.sequelink.columns;

import com.ellefen.jdbc.slbase.BaseColumn;
import com.ellefen.sequelink.describe.VariableDescriptor;

import java.sql.Types;

/**
 * Description of one result column: from the server's descriptor slots or
 * from a framework column (catalog result sets).
 */
public class SequeLinkColumnDescribe {
  private String name, label, typeName, tableName, schemaName, catalogName;
  private int type, precision, scale, displaySize, ordinal, nullable;
  private boolean signed;

  /**
   * Slots 0 to 11 are read by fixed position: name, label, type, type name, precision, scale,
   * nullable, signed, display size, table, schema and catalog. A null in an int or boolean slot
   * throws NullPointerException when unboxed. Afterwards, a NUMERIC or DECIMAL with precision 0
   * becomes NUMERIC if ORANumber0IsNumeric is set, otherwise DOUBLE; for example, DECIMAL with
   * precision 0 and the default false becomes DOUBLE.
   */
  public SequeLinkColumnDescribe(VariableDescriptor[] v, int ordinal, boolean ORANumber0IsNumeric) {
    this.ordinal = ordinal;
    name = (String)v[0].getValue();
    label = (String)v[1].getValue();
    type = (Integer)v[2].getValue();
    typeName = (String)v[3].getValue();
    precision = (Integer)v[4].getValue();
    scale = (Integer)v[5].getValue();
    nullable = (Integer)v[6].getValue();
    signed = (Boolean)v[7].getValue();
    displaySize = (Integer)v[8].getValue();
    tableName = (String)v[9].getValue();
    schemaName = (String)v[10].getValue();
    catalogName = (String)v[11].getValue();
    // NUMBER without precision (Oracle): NUMERIC or DOUBLE
    if ((type == Types.NUMERIC || type == Types.DECIMAL) && precision == 0)
      type = ORANumber0IsNumeric ? Types.NUMERIC : Types.DOUBLE;
  }

  /**
   * Copies the framework column's fields unchanged, with no precision-zero remapping.
   */
  public SequeLinkColumnDescribe(BaseColumn c, int ordinal) {
    this.ordinal = ordinal;
    name = c.name;
    label = c.label;
    type = c.type;
    typeName = c.typeName;
    precision = c.precision;
    scale = c.scale;
    nullable = c.nullable;
    signed = c.signed;
    displaySize = c.displaySize;
    tableName = c.tableName;
    schemaName = c.schemaName;
    catalogName = c.catalogName;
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
