/*
 * Tests the search model and query-string helpers without a repository. A SearchDefinition holding
 * one repeating CONTAINS expression is turned to text and parsed back, at both the definition and
 * the expression level. SearchUtils filters are formatted and joined into one query. Blank filters
 * are dropped. FilterType.getQueryDate renders dates, and SearchValueRange builds comparisons
 * whose quoting depends on the number given to its constructor.
 */
package it.reply.square.services.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;

import it.reply.square.WebApp;
import it.reply.square.common.lang.SearchUtils;
import it.reply.square.common.lang.SearchUtils.FilterType;
import it.reply.square.entities.RepeatingAttrVal;
import it.reply.square.entities.SearchValueRange;
import it.reply.square.entities.StdAttributeDefinition;
import it.reply.square.services.search.SearchExpression.Conditions;

public class SearchTest {

	@Rule
	public WebApp app = new WebApp();

	@Test
	public void definitionsRoundTripThroughXmlAndFiltersComposeQueries() throws Exception {
		StdAttributeDefinition words = new StdAttributeDefinition();
		words.setName("parole_chiave");
		words.setRepeating(true);
		words.setValueAssistance(new TreeMap<String, String>(Map.of("iva", "IVA")));
		SearchExpression expr = new SearchExpression();
		expr.setAttributeDefinitionObj(words);
		expr.setAttributeCondition(Conditions.CONTAINS);
		// The value mixes a RepeatingAttrVal, a null and a plain string. After the round trip the
		// value reads "alfa,beta", so the null is dropped and the RepeatingAttrVal yields "alfa".
		expr.setValue(new ArrayList<Object>(Arrays.asList(new RepeatingAttrVal("1", "alfa"), null, "beta")));
		SearchDefinition def = new SearchDefinition(new ArrayList<SearchExpression>(Arrays.asList(expr)));
		def.setDocType("SquareDocument");

		SearchDefinition back = SearchDefinition.fromString(def.toString());
		assertEquals("SquareDocument", back.getDocType());
		SearchExpression backExpr = SearchExpression.fromString(back.getSearchExpressions().get(0).toString());
		assertEquals(Conditions.CONTAINS, backExpr.getAttributeCondition());
		assertEquals("alfa,beta", backExpr.getValueAsString());
		// The repeating flag set on the attribute definition survives both parses.
		assertTrue(backExpr.isRepeating());

		String title = SearchUtils.formatStringfilters("DocumentTitle", "Dell'Acqua", false, FilterType.FILTER_STARTWITH);
		// Column and value are lower-cased, the apostrophe is doubled and % is appended. The
		// expected text has two spaces before LIKE.
		assertEquals("LOWER(DocumentTitle)  LIKE 'dell''acqua%'", title);
		// A value of a single space gives a filter that composeQueryString leaves out. Only the
		// title filter and "IsCurrentVersion = true" are joined with " AND ".
		assertEquals(title + " AND IsCurrentVersion = true", SearchUtils.composeQueryString(new ArrayList<String>(Arrays.asList(title,
				SearchUtils.formatStringfilters("numero_documento", " ", true, FilterType.FILTER_EQUALS), "IsCurrentVersion = true"))));
		Calendar winter = Calendar.getInstance();
		winter.set(2024, Calendar.JANUARY, 15, 12, 0);
		// The time of day is dropped to midnight. The offsets +01:00 in January and +02:00 in July
		// hold only if the default time zone is one hour ahead of UTC in winter and two in summer.
		assertEquals("2024-01-15T00:00:00+01:00", FilterType.getQueryDate(winter.getTime()));
		// Only the month changes, so day 15 and the noon time stay.
		winter.set(Calendar.MONTH, Calendar.JULY);
		assertEquals("2024-07-15T00:00:00+02:00", FilterType.getQueryDate(winter.getTime()));

		SearchValueRange range = new SearchValueRange("numero_pagine", 1);
		// A LinkedHashMap keeps insertion order, so >= comes before < in the query. The string "
		// 20 " comes out trimmed and unquoted with range type 1.
		Map<String, Object> constraints = new LinkedHashMap<String, Object>();
		constraints.put(">=", 10);
		constraints.put("<", " 20 ");
		range.setConstraintsList(constraints);
		assertEquals("numero_pagine >= 10 AND numero_pagine < 20", range.getQueryString());
		range = new SearchValueRange("DocumentTitle", 2);
		range.setConstraintsList(new LinkedHashMap<String, Object>(Map.of("<>", "l'altro")));
		// With range type 2 the value is quoted and its apostrophe doubled.
		assertEquals("DocumentTitle <> 'l''altro'", range.getQueryString());
	}

	@Test
	public void rangesQuoteIdsAndTakeOnlyBooleans() {
		SearchValueRange range = new SearchValueRange("r_object_id", 3);
		range.setConstraintsList(new LinkedHashMap<String, Object>(Map.of("=", "0900000180001234")));
		assertEquals("r_object_id = '0900000180001234'", range.getQueryString());
		// With range type 0 a Boolean is written bare, but the string "si" makes getQueryString
		// throw IllegalArgumentException.
		range = new SearchValueRange("riservato", 0);
		range.setConstraintsList(new LinkedHashMap<String, Object>(Map.of("=", true)));
		assertEquals("riservato = true", range.getQueryString());
		range.setConstraintsList(new LinkedHashMap<String, Object>(Map.of("=", "si")));
		try {
			range.getQueryString();
			fail("not a boolean");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void blankLastFilterLeavesNoDanglingAnd() {
		// The empty CONTAINS filter is the last element. The composed query must end without a
		// trailing AND.
		assertEquals("IsCurrentVersion = true", SearchUtils.composeQueryString(new ArrayList<String>(Arrays.asList("IsCurrentVersion = true",
				SearchUtils.formatStringfilters("DocumentTitle", "", false, FilterType.FILTER_CONTAINS)))));
	}
}
