/*
 * Holds a single SQL text, or acts as a batch container whose public queries answer for the
 * currently selected element through cur(). scan tokenizes a text lazily into words, quoted
 * identifiers, string literals, '?' markers and punctuation, tagging each with its parenthesis
 * depth and dropping comments and whitespace. analyze then locates the top-level SELECT blocks and
 * their select-list spans. Parameter counting, result-type guessing and clause checks read these
 * cached tokens. setSelectColumnSpecification rewrites the formatted text and clears both caches,
 * so the next call rescans.
 */
package com.ellefen.jdbc.slbase;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

// One SQL text (or a batch container of them) with a small scanner for parameter
// markers and top-level query analysis (select lists, single table, clauses).
// No escape translation is done here.
public class BaseSQL {

    /**
     * Identifier quote used in addition to the double quote; a space value turns it off in scan.
     */
    private final char quotingChar;
    private String original;
    /**
     * Starts equal to original and is changed only by setSelectColumnSpecification. scan reads
     * this text, never original.
     */
    private String formatted;

    // batch container state
    private final boolean batch;
    private Vector<BaseSQL> statements;
    /**
     * -1 means no element is selected yet; cur() then answers with an empty text.
     */
    private int current = -1;

    // scanner result for formatted (null = not yet scanned)
    private ArrayList<Token> tokens;
    private ArrayList<int[]> blocks; // per top-level SELECT: {select token, list start, list end}

    private static final class Token {
        final char kind; // 'w' word, 'q' quoted identifier, 's' string literal, '?' marker, 'p' punctuation
        /**
         * depth is the parenthesis nesting when the token was read. A '(' carries the outer depth
         * and its matching ')' carries the same depth, because scan decrements before recording a
         * ')' and increments after recording a '('.
         */
        final int start, end, depth;
        final String upper;

        Token(char kind, String text, int start, int end, int depth) {
            this.kind = kind;
            this.start = start;
            this.end = end;
            this.depth = depth;
            // Words are upper-cased with Locale.ROOT so keyword comparisons don't depend on the
            // default locale. Other token kinds keep their text as written.
            upper = kind == 'w' ? text.substring(start, end).toUpperCase(Locale.ROOT) : text.substring(start, end);
        }
    }

    // requiredProcessing, translator and exceptions are not needed: no escape translation here
    public BaseSQL(String text, int requiredProcessing, char quotingChar, BaseEscapeTranslator t, BaseExceptions e) {
        this.quotingChar = quotingChar;
        this.original = text;
        this.formatted = text;
        this.batch = false;
    }

    public BaseSQL(String text, BaseSQL other) {
        // Copies only the quoting character. The 4 passed on is ignored by the target constructor.
        this(text, 4, other.quotingChar, null, null);
    }

    public BaseSQL(char quotingChar, BaseEscapeTranslator t, BaseExceptions e) {
        this.quotingChar = quotingChar;
        // original and formatted stay null in a container; queries reach its elements through
        // cur().
        this.batch = true;
        this.statements = new Vector<BaseSQL>();
    }

    // ---- batch container

    public boolean isBatch() {
        return batch;
    }

    public void addToBatch(String sql, int processing) {
        statements.addElement(new BaseSQL(sql, processing, quotingChar, null, null));
    }

    public int batchSize() {
        return statements.size();
    }

    public void nextBatchStatement() {
        // Wraps around: with three statements, current moves -1, 0, 1, 2, 0. With no statements
        // added, size 0 makes the modulo throw ArithmeticException.
        current = (current + 1) % statements.size();
    }

    public void clearBatch() {
        // Resetting current to -1 makes cur() answer with an empty text until nextBatchStatement
        // is called again.
        statements.clear();
        current = -1;
    }

    // the statement answering: the current batch statement for a container, else this
    private BaseSQL cur() {
        if (!batch) {
            return this;
        }
        // before the first nextBatchStatement or after clearBatch: an empty text
        return current < 0 ? new BaseSQL("", 0, quotingChar, null, null) : statements.elementAt(current);
    }

    // ---- texts

    public String getOriginal() {
        return cur().original;
    }

    public String getFormatted() {
        return cur().formatted;
    }

    public int getParameterCount() {
        int n = 0;
        // Only '?' tokens count, so a '?' inside a string literal, a quoted identifier or a
        // comment is skipped. For example, SELECT '?' FROM t WHERE a = ? gives 1.
        for (Token t : cur().scan()) {
            if (t.kind == '?') {
                n++;
            }
        }
        return n;
    }

    // 1 = may produce a result set, 0 = not
    public int resultType() {
        // Decides on the first token after any leading '('. A '{' or a word from the list gives 1,
        // as in (SELECT ... or CALL p. UPDATE t ..., any other first token, or an empty text gives
        // 0.
        for (Token t : cur().scan()) {
            if (t.kind == 'p' && t.upper.equals("(")) {
                continue;
            }
            if (t.kind == 'p') {
                return t.upper.equals("{") ? 1 : 0;
            }
            if (t.kind == 'w') {
                String w = t.upper;
                return (w.equals("SELECT") || w.equals("WITH") || w.equals("VALUES") || w.equals("TABLE")
                        || w.equals("SHOW") || w.equals("CALL")) ? 1 : 0;
            }
            return 0;
        }
        return 0;
    }

    // ---- scanner

    private ArrayList<Token> scan() {
        // Tokens stay cached until setSelectColumnSpecification clears them.
        if (tokens != null) {
            return tokens;
        }
        String s = formatted;
        ArrayList<Token> list = new ArrayList<Token>();
        int n = s.length(), i = 0, depth = 0;
        while (i < n) {
            char c = s.charAt(i);
            int start = i;
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '-' && i + 1 < n && s.charAt(i + 1) == '-') {
                // A -- comment runs up to the line break, which the next pass skips as whitespace.
                while (i < n && s.charAt(i) != '\n' && s.charAt(i) != '\r') {
                    i++;
                }
            } else if (c == '/' && i + 1 < n && s.charAt(i + 1) == '*') {
                int e = s.indexOf("*/", i + 2);
                i = e < 0 ? n : e + 2;
            } else if (c == '\'' || c == '"' || (c == quotingChar && c != ' ')) {
                i = skipQuoted(s, i, c);
                list.add(new Token(c == '\'' ? 's' : 'q', s, start, i, depth));
            } else if (Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#' || c == '@') {
                // A digit can start or continue a word, so a number such as 12 also becomes a 'w'
                // token.
                while (i < n && (Character.isLetterOrDigit(s.charAt(i)) || "_$#@".indexOf(s.charAt(i)) >= 0)) {
                    i++;
                }
                list.add(new Token('w', s, start, i, depth));
            } else if (c == '?') {
                list.add(new Token('?', s, start, ++i, depth));
            } else {
                // A ')' with no open '(' stays at depth 0 rather than going negative.
                if (c == ')' && depth > 0) {
                    depth--;
                }
                list.add(new Token('p', s, start, ++i, depth));
                if (c == '(') {
                    depth++;
                }
            }
        }
        tokens = list;
        return list;
    }

    // end index (exclusive) of a literal starting at i; a doubled quote stays inside
    private static int skipQuoted(String s, int i, char q) {
        // Trace for 'a''b': the doubled quote at positions 2-3 is skipped, the closing quote sits
        // at 5, and 6 is returned. An unterminated literal ends at the text length.
        int n = s.length();
        i++;
        while (i < n) {
            if (s.charAt(i) == q) {
                if (i + 1 < n && s.charAt(i + 1) == q) {
                    i += 2;
                    continue;
                }
                return i + 1;
            }
            i++;
        }
        return n;
    }

    /**
     * Matches top-level words only, so a word inside parentheses, such as a subquery's FROM, never
     * matches.
     */
    private static boolean isWord(Token t, String w) {
        return t.kind == 'w' && t.depth == 0 && t.upper.equals(w);
    }

    // a top-level keyword ending a select list / FROM clause
    private static boolean endsClause(Token t) {
        // Besides the clause keywords, a top-level ';' ends a clause, and INTO and FROM both end a
        // select list.
        if (t.depth != 0) {
            return false;
        }
        if (t.kind == 'p') {
            return t.upper.equals(";");
        }
        if (t.kind != 'w') {
            return false;
        }
        switch (t.upper) {
        case "WHERE": case "GROUP": case "HAVING": case "ORDER": case "UNION": case "INTERSECT": case "EXCEPT":
        case "MINUS": case "FOR": case "FETCH": case "LIMIT": case "OFFSET": case "WINDOW": case "INTO":
        case "FROM":
            return true;
        default:
            return false;
        }
    }

    // finds the top-level SELECT blocks and their select list ranges
    private ArrayList<int[]> analyze() {
        if (blocks != null) {
            return blocks;
        }
        ArrayList<Token> ts = scan();
        ArrayList<int[]> list = new ArrayList<int[]>();
        // For SELECT a, b FROM t UNION SELECT c FROM u this yields two blocks. The first list ends
        // where FROM starts, and the second block is found after UNION.
        for (int i = 0; i < ts.size(); i++) {
            if (!isWord(ts.get(i), "SELECT")) {
                continue;
            }
            int k = i + 1;
            if (k < ts.size() && (isWord(ts.get(k), "DISTINCT") || isWord(ts.get(k), "ALL"))) {
                k++;
            }
            // The list starts at the end of SELECT, or at the end of DISTINCT or ALL when one of
            // them follows directly.
            int listStart = ts.get(k - 1).end;
            // Without a terminating token, the list runs to the end of the text.
            int listEnd = formatted.length();
            while (k < ts.size()) {
                if (endsClause(ts.get(k)) || isWord(ts.get(k), "SELECT")) {
                    listEnd = ts.get(k).start;
                    break;
                }
                k++;
            }
            list.add(new int[] {i, listStart, listEnd});
            // Resuming at the terminating token lets a SELECT that ended the previous list start
            // the next block.
            i = k - 1;
        }
        blocks = list;
        return list;
    }

    // ---- query analysis (current text)

    public String getSingleTableFromSpecification() {
        BaseSQL q = cur();
        ArrayList<Token> ts = q.scan();
        ArrayList<int[]> bs = q.analyze();
        // Only a statement whose first non-'(' token is the top-level SELECT qualifies, so WITH
        // ... or INSERT ... SELECT gives null.
        if (bs.isEmpty() || bs.get(0)[0] != firstNonParen(ts)) {
            return null;
        }
        int i = bs.get(0)[0] + 1;
        while (i < ts.size() && !isWord(ts.get(i), "FROM")) {
            // A clause keyword before FROM rules out a single table; for example, SELECT a INTO b
            // FROM t gives null.
            if (endsClause(ts.get(i))) {
                return null;
            }
            i++;
        }
        // No FROM at all, or FROM as the last token, gives null.
        if (++i >= ts.size()) {
            return null;
        }
        int first = i;
        boolean expectName = true;
        // Accepts name(.name)* up to a clause keyword, a ';' or the end of the text. SELECT * FROM
        // s.t WHERE x = 1 gives s.t, while an alias, a comma list or a join gives null.
        for (; i < ts.size() && !endsClause(ts.get(i)); i++) {
            Token t = ts.get(i);
            if (expectName && (t.kind == 'w' || t.kind == 'q')) {
                expectName = false;
            } else if (!expectName && t.kind == 'p' && t.upper.equals(".")) {
                expectName = true;
            } else {
                return null; // comma, join, alias, subquery, ...
            }
        }
        // A trailing '.' leaves a name still expected, and so gives null.
        if (expectName) {
            return null;
        }
        // Cut from the formatted text, so quotes and any spacing around '.' are kept as written.
        return q.formatted.substring(ts.get(first).start, ts.get(i - 1).end);
    }

    private static int firstNonParen(ArrayList<Token> ts) {
        int i = 0;
        while (i < ts.size() && ts.get(i).kind == 'p' && ts.get(i).upper.equals("(")) {
            i++;
        }
        return i;
    }

    public String getSelectList() {
        BaseSQL q = cur();
        ArrayList<int[]> bs = q.analyze();
        if (bs.isEmpty()) {
            return null;
        }
        // Returns only the first block's list, trimmed.
        return q.formatted.substring(bs.get(0)[1], bs.get(0)[2]).trim();
    }

    public int getSelectColumnSpecificationCount() {
        // Counts top-level SELECT blocks, not columns; a UNION of two selects gives 2.
        return cur().analyze().size();
    }

    // the items of select list i with ", " separator elements between them
    public Vector<String> getSelectColumnSpecification(int i) {
        BaseSQL q = cur();
        // Commas nested in parentheses have depth above 0 and don't split the list. For example,
        // a, f(b, c), d yields a, ", ", f(b, c), ", ", d, and an empty list yields an empty
        // vector.
        int[] b = q.analyze().get(i);
        Vector<String> v = new Vector<String>();
        int from = b[1];
        for (Token t : q.scan()) {
            if (t.start >= b[1] && t.end <= b[2] && t.depth == 0 && t.kind == 'p' && t.upper.equals(",")) {
                v.addElement(q.formatted.substring(from, t.start).trim());
                v.addElement(", ");
                from = t.end;
            }
        }
        String last = q.formatted.substring(from, b[2]).trim();
        if (last.length() > 0 || !v.isEmpty()) {
            v.addElement(last);
        }
        return v;
    }

    public boolean selectColumnSpecificationContainsValue(Vector<?> v, String s) {
        for (Object o : v) {
            // Each element is trimmed before an exact, case-sensitive comparison, so a separator
            // element matches ",".
            if (o.toString().trim().equals(s)) {
                return true;
            }
        }
        return false;
    }

    public void setSelectColumnSpecification(int i, String s) {
        BaseSQL q = cur();
        int[] b = q.analyze().get(i);
        // The space on each side keeps the new text from running into SELECT or the following
        // keyword. For example, SELECT a,b FROM t with COUNT(*) becomes SELECT COUNT(*) FROM t.
        q.formatted = q.formatted.substring(0, b[1]) + " " + s + " " + q.formatted.substring(b[2]);
        // Both caches must be cleared, because their offsets refer to the old text.
        q.tokens = null;
        q.blocks = null;
    }

    public void replaceSelectListWithString(String s) {
        // Only the first block changes; a text with no top-level SELECT is left alone.
        if (getSelectColumnSpecificationCount() > 0) {
            setSelectColumnSpecification(0, s);
        }
    }

    private boolean hasWord(String w, String next) {
        ArrayList<Token> ts = cur().scan();
        for (int i = 0; i < ts.size(); i++) {
            if (isWord(ts.get(i), w) && (next == null || (i + 1 < ts.size() && isWord(ts.get(i + 1), next)))) {
                return true;
            }
        }
        return false;
    }

    public boolean hasGroupBy() {
        return hasWord("GROUP", "BY");
    }

    public boolean hasHaving() {
        return hasWord("HAVING", null);
    }

    public boolean hasOrderBy() {
        return hasWord("ORDER", "BY");
    }

    public boolean hasSetOperation() {
        for (Token t : cur().scan()) {
            // Only top-level operators count, so a UNION inside a parenthesized subquery is
            // ignored.
            if (isWord(t, "UNION") || isWord(t, "INTERSECT") || isWord(t, "EXCEPT") || isWord(t, "MINUS")) {
                return true;
            }
        }
        return false;
    }

    public boolean hasSelectDistinct() {
        return hasWord("SELECT", "DISTINCT");
    }

    // a '?' or NAME( of an aggregate function in any top-level select list
    public boolean hasAggregateOrParameterInSelectList(String[] aggregateNames) {
        BaseSQL q = cur();
        ArrayList<Token> ts = q.scan();
        for (int[] b : q.analyze()) {
            // Tokens are filtered by the block's span but not by depth, so a '?' or an aggregate
            // nested inside the list still counts, as in SELECT (SELECT MAX(x) FROM u) FROM t. The
            // name comparison ignores case.
            for (int i = 0; i < ts.size(); i++) {
                Token t = ts.get(i);
                if (t.start < b[1] || t.end > b[2]) {
                    continue;
                }
                if (t.kind == '?') {
                    return true;
                }
                if (t.kind == 'w' && i + 1 < ts.size() && ts.get(i + 1).kind == 'p' && ts.get(i + 1).upper.equals("(")) {
                    for (String a : aggregateNames) {
                        if (a.equalsIgnoreCase(t.upper)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
