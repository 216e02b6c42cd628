package com.ellefen.jdbc.slbase;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;

// reads all rows of the sub, sorts them by the sort descriptor's columns (ascending, nulls
// first) and scrolls over them
public class BaseImplResultSetClientSideSorter extends BaseImplResultSetClientSideInsensitiveMemory {

    protected BaseResultSetSortDescriptor sort;
    private int limit;
    private boolean sorted;

    public BaseImplResultSetClientSideSorter() {}

    public void setSortCriteria(BaseResultSetSortDescriptor s) { sort = s; }

    public void setMaxCursorPosition(int n) { limit = n; }

    protected void ensure(int n) throws SQLException {
        if (sorted) {
            return;
        }
        super.ensure(Integer.MAX_VALUE);
        sorted = true;
        final int[] cols = (sort == null) ? new int[0] : sort.getColumns();
        rows.sort(new Comparator<Object>() {
            public int compare(Object a, Object b) {
                BaseData[] x = (BaseData[]) a, y = (BaseData[]) b;
                for (int c : cols) {
                    int r = compareValues(x[c - 1] == null ? null : x[c - 1].data, y[c - 1] == null ? null : y[c - 1].data);
                    if (r != 0) {
                        return r;
                    }
                }
                return 0;
            }
        });
        if (limit > 0 && rows.size() > limit) {
            rows.subList(limit, rows.size()).clear();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return (a == null) ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    public int getConcurrency() throws SQLException { return java.sql.ResultSet.CONCUR_READ_ONLY; }
}
