/*
 * Builds text filter clauses for queries. FilterType fills a per-operator template with an escaped
 * value, formatStringfilters guards against empty input, and composeQueryString joins the
 * resulting clauses with AND while skipping blanks.
 */
package it.reply.square.common.lang;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;

public class SearchUtils {

	public static final String SUFFIX_SEARCH = "search__";
	/**
	 * Blank entries are dropped. For example, ["a", "", "b", "c"] becomes "a AND b AND " in the
	 * loop, then "a AND b", and the last element is joined by the two-argument overload to give "a
	 * AND b AND c". An empty list returns "".
	 */
	public static String composeQueryString(ArrayList<String> filtersArr) {
		String retVal = "";

		// The loop stops before the last element because the two-argument overload appends it and
		// checks it for blank itself.
		for (int i = 0; i < filtersArr.size() - 1; i++) {
			String filter = filtersArr.get(i);
			if (!StringUtils.isBlank(filter)) {
				retVal += filter + " AND ";
			}
		}
		if (filtersArr.size() > 0)
			retVal = composeQueryString(StringUtils.removeEnd(retVal, " AND "), filtersArr.get(filtersArr.size() - 1));

		return retVal;
	}

	public static String composeQueryString(String firstPart, String secondPart) {
		String retVal = null;
		if (!StringUtils.isBlank(firstPart)) {
			retVal = firstPart;
		}

		if (!StringUtils.isBlank(secondPart)) {
			if (!StringUtils.isEmpty(retVal)) {
				retVal += " AND " + secondPart;
			} else {
				retVal = secondPart;
			}
		}

		// When both parts are blank, the result is "" rather than null.
		return retVal == null ? "" : retVal;
	}
	
	public static String formatStringfilters(String columnName, String value,
			Boolean caseSensitive, FilterType filterType) {

		String retValue = null;

		if ((value != null) && (columnName != null)
				&& (!StringUtils.isBlank(value))) {
			retValue = filterType.getFilter(caseSensitive, columnName, value);
		}

		// Returns "" when the value is null or blank or the column is null, so callers can pass
		// the result straight to composeQueryString.
		return retValue == null ? "" : retValue;

	}



	public enum FilterType {
		FILTER_STARTWITH(" LIKE 'xValuex%'"), FILTER_ENDWITH(
				" LIKE '%xValuex'"), FILTER_CONTAINS(" LIKE '%xValuex%'"), FILTER_EQUALS(
				" = 'xValuex'"), FILTER_GREATERTHAN(" > xValuex"), FILTER_GREATEREQUALS(
				" >= xValuex"), FILTER_LESSTHAN(" < xValuex"), FILTER_EQUALS_BOOLEAN(
				" = xValuex"); 

		private static final String VALUE_KEY = "xValuex";
		private String filter;
		private static String APIX ="'";
		private static String DOUBLEAPIX ="''";
		
		FilterType(String filter) {
			this.filter = filter;
		}

		/**
		 * Single quotes are doubled so the value stays inside a quoted literal; for example,
		 * O'Neil becomes O''Neil. In case-insensitive mode the value is lowercased and the column
		 * is wrapped in LOWER(), so both sides compare in lower case.
		 */
		public String getFilter (boolean casesensitive, String columnName, String val) {			
			
			String retValue;
			
			if (!casesensitive) {
				val = val.toLowerCase();
				
			} 
			val =val.replaceAll(APIX, DOUBLEAPIX);
			
			String[] markers = {VALUE_KEY};
			String[] values = {val};
			String filterWithVal = GenUtils.replacer (this.filter, markers, values);
			
			if (casesensitive) {
				retValue = columnName +" "+filterWithVal;
			} else {
				retValue = "LOWER("+columnName+") "+filterWithVal;
			}
			
			return retValue;
		}
		
		
		
		/**
		 * Formats the date as midnight with a fixed offset: +02:00 if Europe/Paris is on daylight
		 * time at that instant, otherwise +01:00. The date part itself uses the JVM default time
		 * zone.
		 */
		public static String getQueryDate(Date date)  {
			
			String timeZoneformat = "T00:00:00+01:00";  
			
			TimeZone tz = TimeZone.getTimeZone("Europe/Paris");
			if (tz.inDaylightTime(date))
				timeZoneformat = "T00:00:00+02:00"; 

			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");						
			
			return df.format(date) + timeZoneformat;
		}


	}
}
