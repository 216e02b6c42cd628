package com.ellefen.jdbc.slbase;

// the restriction arguments of a DatabaseMetaData method (declared order) and the columns they filter
public class BaseResultSetFilterDescriptor {

    private final Object[] restrictions;
    private final int[] columns;
    private boolean removed;

    public BaseResultSetFilterDescriptor(Object[] restrictions) {
        this.restrictions = (restrictions == null) ? new Object[0] : restrictions;
        columns = new int[this.restrictions.length];
        java.util.Arrays.fill(columns, -1);
    }

    // restrictionIndex 0-based; column 1-based, -1 = filters no column
    public void setColumnForRestriction(int restrictionIndex, int column) {
        columns[restrictionIndex] = column;
    }

    public int getColumnForRestriction(int restrictionIndex) {
        return columns[restrictionIndex];
    }

    public int getRestrictionCount() {
        return restrictions.length;
    }

    public Object getRestrictionByIndex(int i) {
        return restrictions[i];
    }

    // the restrictions are satisfied elsewhere (by the server)
    public void removeAllRestrictions() {
        removed = true;
    }

    public boolean allRestrictionsSatified() {
        if (removed) {
            return true;
        }
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] > 0 && restrictions[i] != null) {
                return false;
            }
        }
        return true;
    }
}
