package com.ellefen.jdbc.slbase;

// the client-side filter: a filter descriptor ties no restriction to a column (the server
// filters), so every row of the sub passes
public class BaseImplResultSetClientSideFilter extends BaseImplResultSetService {

    /**
     * Keeps no criteria, so the sub's rows pass unchanged.
     */
    public void setFilterCriteria(BaseResultSetFilterDescriptor f) {}
}
