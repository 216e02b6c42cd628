package com.ellefen.jdbc.slbase;

// the restriction arguments of a DatabaseMetaData method, in declared order; the server applies
// them, none names a result column, so nothing is left for the client to filter
public class BaseResultSetFilterDescriptor {

    private final Object[] restrictions;

    public BaseResultSetFilterDescriptor(Object[] restrictions) {
        this.restrictions = restrictions;
    }

    public int getRestrictionCount() { return restrictions.length; }
    /**
     * i is 0-based, in the declared order of the arguments
     */
    public Object getRestrictionByIndex(int i) { return restrictions[i]; }
    /**
     * no-ops: the server applied every restriction already
     */
    public void removeAllRestrictions() {}
    public boolean allRestrictionsSatisfied() { return true; }
}
