package com.ellefen.jdbc.slbase;

import java.sql.SQLException;

// passes only the rows of the sub that match the filter descriptor's restrictions
public class BaseImplResultSetClientSideFilter extends BaseImplResultSetService {

    protected BaseResultSetFilterDescriptor filter;
    private int row;       // rows passed so far
    private boolean done;

    public BaseImplResultSetClientSideFilter() {}

    public void setFilterCriteria(BaseResultSetFilterDescriptor f) { filter = f; }

    public void setMaxCursorPosition(int n) { maxCursorPosition = n; }

    public boolean next() throws SQLException {
        if (!done && (maxCursorPosition <= 0 || row < maxCursorPosition)) {
            while (subResultSet.next()) {
                if (matches()) {
                    row++;
                    return true;
                }
            }
        }
        done = true;
        return false;
    }

    public boolean isCursorPositionValid() throws SQLException { return !done && row > 0; }
    public int getRow() throws SQLException { return isCursorPositionValid() ? row : 0; }

    private boolean matches() throws SQLException {
        if (filter == null) {
            return true;
        }
        for (int i = 0, n = filter.getRestrictionCount(); i < n; i++) {
            int column = filter.getColumnForRestriction(i);
            Object r = filter.getRestrictionByIndex(i);
            if (column < 1 || r == null) {
                continue;
            }
            BaseData d = subResultSet.getData(column, javaTypeOf(column));
            Object v = (d == null) ? null : d.data;
            if (!matches(r, v)) {
                return false;
            }
        }
        return true;
    }

    static boolean matches(Object r, Object v) {
        if (r instanceof String[]) {
            for (String s : (String[]) r) {
                if (s != null && v != null && s.equalsIgnoreCase(v.toString().trim())) {
                    return true;
                }
            }
            return false;
        }
        if (v == null) {
            return false;
        }
        if (r instanceof String) {
            return like(v.toString(), (String) r, 0, 0);
        }
        if (r instanceof Boolean) {
            boolean b = (v instanceof Boolean) ? ((Boolean) v).booleanValue()
                    : (v instanceof Number) ? ((Number) v).intValue() != 0 : Boolean.parseBoolean(v.toString());
            return b == ((Boolean) r).booleanValue();
        }
        if (r instanceof Number && v instanceof Number) {
            return ((Number) r).longValue() == ((Number) v).longValue();
        }
        return r.toString().equals(v.toString());
    }

    // SQL LIKE: % any sequence, _ any character, \ escapes
    static boolean like(String s, String p, int si, int pi) {
        while (pi < p.length()) {
            char c = p.charAt(pi);
            if (c == '%') {
                for (int k = s.length(); k >= si; k--) {
                    if (like(s, p, k, pi + 1)) {
                        return true;
                    }
                }
                return false;
            }
            if (c == '\\' && pi + 1 < p.length()) {
                c = p.charAt(++pi);
            } else if (c == '_') {
                if (si >= s.length()) {
                    return false;
                }
                si++;
                pi++;
                continue;
            }
            if (si >= s.length() || s.charAt(si) != c) {
                return false;
            }
            si++;
            pi++;
        }
        return si == s.length();
    }
}
