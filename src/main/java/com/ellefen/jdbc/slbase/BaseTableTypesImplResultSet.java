package com.ellefen.jdbc.slbase;

// forward-only result set over the rows of a BaseTableTypes
public class BaseTableTypesImplResultSet extends BaseTypeInfoImplResultSet {

    /**
     * The result set reads this same Vector, so rows added afterwards are still seen.
     */
    public BaseTableTypesImplResultSet(BaseTableTypes types) {
        super(types.rows);
    }
}
