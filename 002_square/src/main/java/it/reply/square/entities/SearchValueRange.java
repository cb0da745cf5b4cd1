/*
 * Turns one attribute and a map from operator to value into a DQL-style condition string. Each map
 * entry becomes "name operator literal", and entries are joined with AND. attributeType decides
 * how the literal is written: strings and ids are quoted, numbers and booleans are checked, and
 * dates go to GenUtils. The constraints map must be set before getQueryString is called.
 */
package it.reply.square.entities;

import it.reply.square.common.lang.GenUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class SearchValueRange implements ISearchCustomField {
	public SearchValueRange(String name, int type){
		attributeName = name;
		attributeType = type;
	}
	public String attributeName;
	public int attributeType;
	public Map<String, Object> constraintsList;

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String name) {
		attributeName = name;
	}

	public int getAttributeType() {
		return attributeType;
	}

	public void setAttributeType(int type) {
		attributeType = type;
	}

	public Map<String, Object> getConstraintsList() {
		return constraintsList;
	}

	public void setConstraintsList(Map<String, Object> constraints) {
		constraintsList = constraints;
	}

	
	/**
	 * An empty map gives an empty string, and a map that was never set throws
	 * NullPointerException. Entries follow the map's iteration order. For example, name price with
	 * TYPE_INTEGER and entries ">=" 10 then "<" 20 gives "price >= 10 AND price < 20".
	 */
	public String getQueryString(){
		String queryString = "";
		Iterator iterator = constraintsList.keySet().iterator();
		while (iterator.hasNext()) {
			String operator = (String) iterator.next();
			Object value = constraintsList.get(operator);

			if (!queryString.equals("")) {
				queryString = queryString + " AND ";
			}
			queryString = queryString + attributeName + " " + operator + " ";

			switch (attributeType) {
			case TYPE_BOOLEAN: {
				queryString = queryString + booleanLiteral(value);
				break;
			}
			case TYPE_INTEGER: {
				queryString = queryString + numericLiteral(value);
				break;
			}
			case TYPE_STRING: {
				// string values are quoted, with single quotes escaped
				String val = value.toString();
				// Doubling the quote keeps it inside the literal, so O'Brien becomes 'O''Brien'.
				val = val.replace("'", "''");
				queryString = queryString + "'" + val + "'";
				break;
			}
			case TYPE_ID: {
				// id values are quoted as strings are
				queryString = queryString + "'" + value.toString().replace("'", "''") + "'";
				break;
			}
			case TYPE_TIME: {
				// date values are written as a DQL date clause
				Date d = (Date) value;
				String dateClause = GenUtils.convertDateToDQLSetClause(d);
				queryString = queryString + dateClause;
				break;
			}
			case TYPE_DOUBLE: {
				queryString = queryString + numericLiteral(value);
				break;
			}
			default:
				break;
			}

		}
		return queryString;
	}

	/**
	 * Returns the trimmed text as it is, so " 42 " gives "42". The BigDecimal parse serves only as
	 * the validity check.
	 */
	private static String numericLiteral(Object value) {
		String text = value.toString().trim();
		// throws NumberFormatException if the text is not a number
		new BigDecimal(text);
		return text;
	}

	/**
	 * Accepts true or false in any case and returns it trimmed with its case kept. Anything else
	 * throws IllegalArgumentException.
	 */
	private static String booleanLiteral(Object value) {
		String text = value.toString().trim();
		if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false")) {
			throw new IllegalArgumentException("Not a boolean: " + text);
		}
		return text;
	}
}
