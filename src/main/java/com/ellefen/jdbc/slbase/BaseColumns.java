package com.ellefen.jdbc.slbase;

import java.util.Vector;

// the columns of a result; hidden (key) columns come last
public class BaseColumns {
    private final Vector<BaseColumn> columns = new Vector<BaseColumn>();

    public void add(BaseColumn c) {
        columns.addElement(c);
    }

    // mode 0: all columns, 1: shown (not hidden) columns
    public int count(int mode) {
        if (mode == 0)
            return columns.size();
        int n = 0;
        for (int i = 0; i < columns.size(); i++)
            if (!columns.elementAt(i).hidden)
                n++;
        return n;
    }

    /**
     * Ordinals are 1-based and cover all columns, hidden ones included.
     */
    public BaseColumn get(int i) {
        return columns.elementAt(i - 1);
    }

    // ordinal of a shown column by label, then by name (case-insensitive); 0 = not found
    public int getOrdinal(String name) {
        for (int pass = 0; pass < 2; pass++)
            for (int i = 0; i < columns.size(); i++) {
                BaseColumn c = columns.elementAt(i);
                String s = pass == 0 ? c.label : c.name;
                if (!c.hidden && s.equalsIgnoreCase(name))
                    return i + 1;
            }
        return 0;
    }

    public boolean isValidColumnOrdinal(int i) {
        // Counts only shown columns. This relies on hidden columns coming last, so shown ordinals
        // stay 1..n.
        return i >= 1 && i <= count(1);
    }

    public void markColumnsAsKeyStartingAt(int first, boolean hide) {
        // Marks every column from first (1-based; values below 1 count as 1) to the end.
        for (int i = Math.max(first, 1); i <= columns.size(); i++) {
            BaseColumn c = columns.elementAt(i - 1);
            c.isKey = true;
            c.hidden = hide;
        }
    }
}
