package com.ellefen.sequelink.describe;

/** One attribute of a described column or parameter; its id is its slot in the description. */
public class VariableDescriptor {
  private final Object value;

  public VariableDescriptor(Object value) {
    this.value = value;
  }

  public Object getValue() { return value; }

  /** Wire description (one Object[] per column or parameter, or null) to descriptors. */
  public static VariableDescriptor[][] fromWire(Object[][] descs) {
    if (descs == null)
      return null;
    VariableDescriptor[][] ret = new VariableDescriptor[descs.length][];
    for (int i = 0; i < descs.length; i++) {
      ret[i] = new VariableDescriptor[descs[i].length];
      for (int j = 0; j < descs[i].length; j++)
        ret[i][j] = new VariableDescriptor(descs[i][j]);
    }
    return ret;
  }
}
