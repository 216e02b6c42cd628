/*
 * Keeps a static table that maps a message number to a default SQLState and an English template;
 * the class's static initializer fills it once. get formats a template by filling its %s slots
 * from an argument array and dropping any bracketed optional segment whose slots lack arguments.
 * sqlState returns the state stored under the same number.
 */
package com.ellefen.jdbc.slbase;

import java.util.HashMap;
import java.util.Map;

// message texts (%s slots filled in order from the arguments) and default SQLStates
public class BaseMessages {

    /**
     * Each value is a two-element array: index 0 holds the SQLState and index 1 the template text.
     */
    private static final Map<Integer, String[]> MESSAGES = new HashMap<Integer, String[]>();

    private static void m(int n, String state, String text) {
        MESSAGES.put(Integer.valueOf(n), new String[] { state, text });
    }

    static {
        m(6001, "01000", "%s");
        m(6002, "HY024", "Invalid argument value[ in %s].");
        m(6003, "HYC00", "Optional feature not supported[: %s].");
        m(6004, "24000", "No current row: the cursor is not positioned on a row.");
        m(6005, "42S22", "Invalid column name[: %s].");
        m(6006, "42S22", "Column index out of range[: %s].");
        m(6007, "HY000", "Column read out of order[ (column %s)]: columns must be read in ascending order.");
        m(6008, "HY000", "The column type does not support LOB access[: %s].");
        m(6009, "HY010", "The object has been closed.");
        m(6010, "07009", "A parameter is not set[: %s].");
        m(6011, "HY000", "Method not allowed on a PreparedStatement[: %s].");
        m(6012, "HY000", "The statement did not produce a result set.");
        m(6013, "HY000", "The statement did not produce an update count.");
        m(6014, "HY010", "The statement has not been executed.");
        m(6018, "HY009", "The SQL text is null.");
        m(6022, "HY004", "Invalid parameter type[: %s].");
        m(6033, "HY004", "Unknown object type[: %s].");
        m(6036, "42000", "Syntax error or empty SQL text[ at position %s][ (line %s, offset %s)].");
        m(6046, "01S02", "The requested result set type was changed.");
        m(6047, "01S02", "The requested result set concurrency was changed.");
        m(6053, "HY000", "A statement in the batch produced a result set.");
        m(6054, "HY000", "The result set is not updatable.");
        m(6055, "HY000", "The column is not writable.");
        m(6058, "HY000", "The operation is not allowed on the insert row.");
        m(6061, "HY000", "The cursor is not on the insert row.");
        m(6069, "HY004", "Invalid object for the type[: %s].");
        m(6083, "01000", "A result set was ignored.");
        m(6084, "01000", "An update count was ignored.");
        m(6085, "HYT00", "The query timed out.");
        m(6089, "HY000", "The row has been deleted.");
        m(6090, "HY000", "The batch execution returned no update counts.");
        m(6092, "HY000", "Output parameters are not allowed in a batch.");
    }

    // text of message n with its %s slots filled from args in order;
    // a [..] segment is kept only when all its slots have an argument
    public String get(int n, String[] args) {
        String text = MESSAGES.get(Integer.valueOf(n))[1];
        StringBuilder sb = new StringBuilder(), seg = null;
        int a = 0;
        boolean ok = true;
        // Trace for 6036 with args {"12"}: the first segment fills its slot and is kept. The
        // second segment's slots find no arguments, so it is dropped, giving "Syntax error or
        // empty SQL text at position 12.".
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            StringBuilder out = seg != null ? seg : sb;
            if (c == '[') {
                seg = new StringBuilder();
                ok = true;
            } else if (c == ']' && seg != null) {
                if (ok)
                    sb.append(seg);
                seg = null;
            } else if (c == '%' && text.startsWith("%s", i)) {
                // The argument counter advances on every slot, used or not, so arguments map to
                // slots by position across segments. A missing or null argument leaves its slot
                // empty and marks the enclosing segment for dropping.
                String v = args != null && a < args.length ? args[a] : null;
                a++;
                // Skips the 's' of the slot so it is not copied into the output.
                i++;
                if (v == null)
                    ok = false;
                else
                    out.append(v);
            } else {
                // A '%' not followed by 's', and a ']' with no open segment, are copied as
                // ordinary text.
                out.append(c);
            }
        }
        return sb.toString();
    }

    public String sqlState(int n) {
        return MESSAGES.get(Integer.valueOf(n))[0];
    }
}
