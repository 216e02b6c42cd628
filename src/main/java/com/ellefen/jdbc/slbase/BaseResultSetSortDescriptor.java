package com.ellefen.jdbc.slbase;

// the sort columns (1-based, ascending) of a DatabaseMetaData result set
public class BaseResultSetSortDescriptor {

    private final int[] columns;
    private boolean satisfied;

    public BaseResultSetSortDescriptor(int[] columns) {
        this.columns = (columns == null) ? new int[0] : columns;
    }

    public void setSatisfied() { satisfied = true; }
    public boolean getSatisfied() { return satisfied || columns.length == 0; }
    public int[] getColumns() { return columns; }
}
