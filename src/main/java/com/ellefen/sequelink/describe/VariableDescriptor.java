package com.ellefen.sequelink.describe;

/** One attribute of a described column or parameter: its id (slot on the wire) and value. */
public class VariableDescriptor {
  private final int id;
  private final Object value;

  public VariableDescriptor(int id, Object value) {
    this.id = id;
    this.value = value;
  }

  public int getId() { return id; }

  public Object getValue() { return value; }

  /** Wire description (one Object[] per column or parameter, or null) to descriptors. */
  public static VariableDescriptor[][] fromWire(Object[][] descs) {
    if (descs == null)
      return null;
    VariableDescriptor[][] ret = new VariableDescriptor[descs.length][];
    for (int i = 0; i < descs.length; i++) {
      Object[] d = descs[i];
      ret[i] = new VariableDescriptor[d.length];
      for (int j = 0; j < d.length; j++)
        ret[i][j] = new VariableDescriptor(j, d[j]);
    }
    return ret;
  }
}
