/*
 * Tests how BaseSQL reads SQL text: counting parameters, the result type, detecting a single
 * table, splitting and rewriting the select list, the top-level clauses that forbid updates, and a
 * batch of statements. sql builds each statement with 4, a double-quote identifier quote, and two
 * nulls.
 */
package com.ellefen.jdbc.slbase;

import static org.junit.Assert.*;

import java.util.Vector;
import org.junit.Test;

public class BaseSQLTest {

    private static BaseSQL sql(String s) {
        return new BaseSQL(s, 4, '"', null, null);
    }

    @Test
    public void analysisRules() {
        // parameters: not in literals, quoted identifiers or comments
        assertEquals(2, sql("select ?, '?', \"a?\" from t -- ?\n where x = ? /* ? */").getParameterCount());
        // Text led by a space and a parenthesis still counts as a query (1), as does a call
        // escape; an update gives 0.
        assertEquals(1, sql(" (select 1)").resultType());
        assertEquals(1, sql("{call p(?)}").resultType());
        assertEquals(0, sql("update t set a = 1").resultType());

        // single table
        BaseSQL s = sql("SELECT a, b FROM s.\"T\" WHERE a = (select max(x) from u, v) ORDER BY a");
        // The quoted, schema-qualified name comes back as written, and the tables in the WHERE
        // subquery do not count.
        assertEquals("s.\"T\"", s.getSingleTableFromSpecification());
        // A comma list, a join, an alias, a derived table and an insert each give null.
        assertNull(sql("select a from t, u").getSingleTableFromSpecification());
        assertNull(sql("select a from t join u on t.a = u.a").getSingleTableFromSpecification());
        assertNull(sql("select a from t x").getSingleTableFromSpecification());
        assertNull(sql("select a from (select a from t)").getSingleTableFromSpecification());
        assertNull(sql("insert into t select a from u").getSingleTableFromSpecification());

        // select list
        assertEquals("a, b", s.getSelectList());
        assertEquals(1, s.getSelectColumnSpecificationCount());
        // The column spec keeps the separators as entries, so "a, b" splits into "a", ", " and
        // "b".
        Vector v = s.getSelectColumnSpecification(0);
        assertEquals(3, v.size());
        assertEquals("a", v.get(0));
        assertEquals(", ", v.get(1));
        assertEquals("b", v.get(2));
        assertFalse(s.selectColumnSpecificationContainsValue(v, "*"));
        assertTrue(s.selectColumnSpecificationContainsValue(sql("select * from t").getSelectColumnSpecification(0), "*"));
        // The rewrite changes getSelectList and getFormatted, while getOriginal keeps the first
        // text.
        s.setSelectColumnSpecification(0, "a, b, _ROWID_");
        assertEquals("a, b, _ROWID_", s.getSelectList());
        assertEquals("SELECT a, b, _ROWID_ FROM s.\"T\" WHERE a = (select max(x) from u, v) ORDER BY a", s.getFormatted());
        assertTrue(s.getOriginal().startsWith("SELECT a, b FROM"));
        s.replaceSelectListWithString("_ROWID_");
        assertEquals("_ROWID_", s.getSelectList());

        // clauses that forbid updates (top level only)
        String[] aggs = {"AVG", "COUNT", "MAX", "MIN", "SUM"};
        assertTrue(s.hasOrderBy());
        assertFalse(s.hasGroupBy() || s.hasHaving() || s.hasSetOperation() || s.hasSelectDistinct());
        // True when the list holds one of the aggregate names or a ? parameter.
        assertFalse(s.hasAggregateOrParameterInSelectList(aggs));
        assertTrue(sql("select count(*) from t").hasAggregateOrParameterInSelectList(aggs));
        assertTrue(sql("select a, ? from t").hasAggregateOrParameterInSelectList(aggs));
        assertTrue(sql("select a from t group by a having a > 1").hasGroupBy());
        assertTrue(sql("select a from t group by a having a > 1").hasHaving());
        assertTrue(sql("select distinct a from t").hasSelectDistinct());
        java.util.Locale locale = java.util.Locale.getDefault();
        // In the Turkish locale a lowercase i upper-cases to a dotted capital I, so this checks
        // that finding the keyword does not depend on the default locale.
        java.util.Locale.setDefault(new java.util.Locale("tr", "TR"));   // keywords with an i in any locale
        try {
            assertTrue(sql("select distinct a from t").hasSelectDistinct());
        } finally {
            // Restored in finally so that other tests keep the default locale.
            java.util.Locale.setDefault(locale);
        }
        BaseSQL u = sql("select a from t union select b from u");
        assertTrue(u.hasSetOperation());
        // Each SELECT of a union has its own spec; index 1 is the second one, which lists b.
        assertEquals(2, u.getSelectColumnSpecificationCount());
        assertEquals("b", u.getSelectColumnSpecification(1).get(0));

        // batch container
        BaseSQL b = new BaseSQL('"', null, null);
        assertTrue(b.isBatch());
        b.addToBatch("insert into t values (?)", 1);
        b.addToBatch("delete from t", 1);
        assertEquals(2, b.batchSize());
        // Each call moves to the next entry, and the third call wraps back to the first.
        b.nextBatchStatement();
        assertEquals("insert into t values (?)", b.getFormatted());
        assertEquals(1, b.getParameterCount());
        b.nextBatchStatement();
        assertEquals("delete from t", b.getOriginal());
        b.nextBatchStatement();
        assertEquals("insert into t values (?)", b.getFormatted());
        b.clearBatch();
        assertEquals(0, b.batchSize());
        // The new statement takes its text from the string argument even though b is supplied.
        assertEquals("select 1", new BaseSQL("select 1", b).getFormatted());
    }
}
