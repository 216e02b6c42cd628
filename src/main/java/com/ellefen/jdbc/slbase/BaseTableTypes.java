package com.ellefen.jdbc.slbase;

import java.util.Vector;

// rows (Object[]) of an emulated getTableTypes result
public class BaseTableTypes {

    public Vector<Object[]> rows = new Vector<Object[]>();

    public void add(Object[] row) { rows.addElement(row); }

    public void add(String tableType) { add(new Object[] {tableType}); }
}
