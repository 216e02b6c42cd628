package com.ellefen.jdbc.slbase;

// the sort columns (1-based, ascending) of a DatabaseMetaData result set
public class BaseResultSetSortDescriptor {

    /**
     * The array is kept as given, and getColumns hands back that same array.
     */
    private final int[] columns;
    private boolean satisfied;

    public BaseResultSetSortDescriptor(int[] columns) { this.columns = columns; }

    /**
     * This is one-way: nothing here resets it to false.
     */
    public void setSatisfied() { satisfied = true; }
    public boolean getSatisfied() { return satisfied; }
    public int[] getColumns() { return columns; }
}
