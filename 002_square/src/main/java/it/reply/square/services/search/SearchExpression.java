/*
 * Represents one search criterion: an attribute definition, a condition, a value, the logical
 * operator joining it to other criteria, and flags for case sensitivity, validity, full text and
 * fixed. checkValue reports whether the value is usable, getValueAsString renders it as text, and
 * toString/fromString convert the expression to and from XML through a shared XStream limited to
 * the same allowed types as SearchDefinition. Nested enums list the conditions, operators and
 * search types.
 */
package it.reply.square.services.search;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import it.reply.square.bean.BeanFactory;
import it.reply.square.entities.RepeatingAttrVal;
import it.reply.square.entities.StdAttributeDefinition;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.FastDateFormat;

public class SearchExpression {
	private static XStream xstream = new XStream(
			new DomDriver());

	static {
		xstream.autodetectAnnotations(true);
		// Denies all types first, then opens nulls, primitives, arrays, the listed value classes,
		// it.reply.square with subpackages and direct java.util classes.
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.addPermission(ArrayTypePermission.ARRAYS);
		xstream.allowTypes(new Class[] { String.class,
				java.math.BigDecimal.class, java.math.BigInteger.class,
				java.sql.Date.class, java.sql.Time.class,
				java.sql.Timestamp.class });
		xstream.allowTypesByWildcard(new String[] { "it.reply.square.**",
				"java.util.*" });
	}

	
	/**
	 * Month/day/year with 24-hour time, used only for Date values in getValueAsString; safe to share
	 * between threads.
	 */
	private static FastDateFormat DF = FastDateFormat.getInstance(
			"MM/dd/yyyy HH:mm:ss");
	private Conditions attributeCondition;
	private LogicalOperators logicalOperator;
	private StdAttributeDefinition attributeDefinitionObj;
	private Object value;
	/**
	 * Defaults: case sensitive and valid start true, full text and fixed start false, so a new
	 * expression counts as valid and case sensitive until set otherwise.
	 */
	private boolean caseSensitive = true;
	private boolean isValid = true;
	private boolean isFullText = false;
	private boolean isFixed = false;
	
	/**
	 * Returns false for null, for a String that is empty after trimming ("  " gives false) and for
	 * an empty List; any other non-null value, even an empty array, returns true.
	 */
	public boolean checkValue() {
		if(value == null)
			return false;
		if(value instanceof String) {
			String tmpStr = StringUtils.trimToEmpty((String)value);
			return StringUtils.isNotEmpty(tmpStr);
		}else if(value instanceof List<?>) {
			return !((List<?>)value).isEmpty();
		}
		return true;
	}

	public Conditions getAttributeCondition() {
		return this.attributeCondition;
	}

	public StdAttributeDefinition getAttributeDefinitionObj() {
		return this.attributeDefinitionObj;
	}

	public LogicalOperators getLogicalOperator() {
		return this.logicalOperator;
	}

	public Object getValue() {
		return this.value;
	}

	public String getValueAsString() {
		if (value == null)
			return "";
		// Subclasses such as java.sql.Timestamp also take this branch, so fractions of a second
		// are dropped by the pattern.
		if (this.value instanceof Date) {
			return DF.format((Date) this.value);
		} else if (value instanceof List<?>) {
			List<?> list = (List<?>) this.value;
			StringBuilder sb = new StringBuilder();
			// Null items are skipped and RepeatingAttrVal items contribute their getVal result; a
			// list holding a RepeatingAttrVal with val a, then null, then 7 yields "a,7", and an
			// empty list yields "".
			for (Object item : list) {
				if (item == null)
					continue;
				if (item instanceof RepeatingAttrVal) {
					RepeatingAttrVal val = (RepeatingAttrVal) item;
					sb.append(val.getVal()).append(',');
				} else {
					sb.append(item.toString()).append(',');
				}
			}
			// drop the trailing separator, if any
			if (sb.length() > 0)
				sb.deleteCharAt(sb.length() - 1);
			return sb.toString();
		}

		return this.value.toString();
	}

	public boolean isCaseSensitive() {
		return this.caseSensitive;
	}
	public boolean isFixed() {
		return isFixed;
	}

	public boolean isFullText() {
		return this.isFullText;
	}

	/**
	 * False when no attribute definition is set, otherwise whatever the definition reports.
	 */
	public boolean isRepeating() {
		if (this.attributeDefinitionObj != null) {
			return this.attributeDefinitionObj.isRepeating();
		}
		return false;
	}

	public boolean isValid() {
		return this.isValid;
	}

	public void setAttributeCondition(Conditions attributeCondition) {
		this.attributeCondition = attributeCondition;
	}

	public void setAttributeDefinitionObj(
			StdAttributeDefinition attributeDefinitionObj) {
		this.attributeDefinitionObj = attributeDefinitionObj;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public void setFixed(boolean isFixed) {
		this.isFixed = isFixed;
	}

	public void setFullText(boolean isFullText) {
		this.isFullText = isFullText;
	}

	public void setLogicalOperator(LogicalOperators logicalOperator) {
		this.logicalOperator = logicalOperator;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

	public void setValue(Object criterionValue) {
		this.value = criterionValue;
	}
	
	@Override
	public String toString() {
		return xstream.toXML(this);
	}
	
	public static SearchExpression fromString(String inString) {
		SearchExpression retval = null;
		try {
			// Returns null, after logging, on malformed XML, a disallowed type or a root object
			// that is not a SearchExpression.
			retval = (SearchExpression) xstream.fromXML(inString);
		} catch (Throwable e) {
			BeanFactory.getLogger().error(SearchExpression.class.getName(), "Problems decoding the string of a SearchExpression", e);
			retval = null;
		}
		return retval;
	}

	public static enum Conditions {
		EQUAL, NOT_EQUAL, GREATER_THAN, LESS_THAN, GREATER_EQUAL, LESS_EQUAL, BEGINS_WITH, ENDS_WITH, CONTAINS, DOES_NOT_CONTAIN, IS_NULL, IS_NOT_NULL
	}

	public static enum LogicalOperators {
		AND, OR
	}
	
	public enum SearchTypes {
		/**
		 * Labels differ from constant names for some values, e.g. SIMPLE has label SIMPLEATTR, so
		 * matching against a label must use getLabel rather than name().
		 */
		FULLTEXT("FULLTEXT"), 
		SIMPLE("SIMPLEATTR"), 
		RELATIVEDATE ("RELATIVE_DATE"), 
		SET("SET"), 
		VALUELIST("VALUE_LIST_ATTR"),
		VALUERANGE("VALUE_RANGE_ATTR");

		private final String label ;

		private SearchTypes(String label) { this.label = label; }

		public String getLabel() { return label; }

	}
}
