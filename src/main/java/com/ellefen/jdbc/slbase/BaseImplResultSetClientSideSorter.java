package com.ellefen.jdbc.slbase;

import java.sql.SQLException;

// reads all rows of the sub, sorts them by the sort descriptor's columns (ascending, nulls
// first) and scrolls over them
public class BaseImplResultSetClientSideSorter extends BaseImplResultSetClientSideInsensitiveMemory {

    private BaseResultSetSortDescriptor sort;

    public void setSortCriteria(BaseResultSetSortDescriptor s) { sort = s; }

    // max rows apply after sorting: the sub is read whole
    public void setMaxCursorPosition(int n) { maxCursorPosition = n; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void ensure(int n) throws SQLException {
        // Sorting happens once. After the first call, every ensure returns at once.
        if (allRead) {
            return;
        }
        // The whole sub is read whatever n asks for, because sorting needs all rows.
        super.ensure(Integer.MAX_VALUE);
        rows.sort((a, b) -> {
            for (int c : sort.getColumns()) {
                // The casts hold because the memory superclass never moves rows to a file.
                Object x = ((BaseData[]) a)[c - 1].data, y = ((BaseData[]) b)[c - 1].data;
                // A null sorts before any value, and two nulls are equal. For example, null
                // against 5 gives 0 - 1 = -1. Non-null values must be Comparable with each other.
                int r = (x == null || y == null) ? (x == null ? 0 : 1) - (y == null ? 0 : 1) : ((Comparable) x).compareTo(y);
                if (r != 0) {
                    return r;
                }
            }
            return 0;
        });
        // Keeps the first maxCursorPosition rows of the sorted order. 0 keeps all rows.
        if (maxCursorPosition > 0 && rows.size() > maxCursorPosition) {
            rows.subList(maxCursorPosition, rows.size()).clear();
        }
    }
}
