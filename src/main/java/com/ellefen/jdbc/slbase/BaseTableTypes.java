package com.ellefen.jdbc.slbase;

import java.util.Vector;

// rows (Object[]) of an emulated getTableTypes result
public class BaseTableTypes {

    /**
     * The Vector is shared with the result set built over it, not copied.
     */
    public Vector<Object[]> rows = new Vector<Object[]>();
}
