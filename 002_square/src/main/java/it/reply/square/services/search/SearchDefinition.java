/*
 * Holds a search's criteria (a list of expressions), document type, grouping column, strict
 * doctype flag and display configurations, and turns itself into XML and back through one shared
 * XStream instance. toString writes the XML and fromString reads it, returning null instead of
 * throwing when reading fails. Display configurations can also be read as a map keyed by attribute
 * name.
 */
package it.reply.square.services.search;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import it.reply.square.bean.BeanFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchDefinition {

	/**
	 * Shared by every instance and configured once in the static block before any toXML or fromXML
	 * call.
	 */
	private static XStream xstream = new XStream(
			new DomDriver());

	static {
		xstream.autodetectAnnotations(true);
		// Starts by denying every type, then each later call opens one group: nulls, primitives,
		// arrays, the listed value classes, all of it.reply.square with its subpackages, and only
		// the direct classes of java.util.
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

	private List<SearchDisplayConfiguration> displayConfigurations;
	private String docType;
	private String groupingColumn = null;
	private boolean strictDoctypeFilterEnabled = false;
	private List<SearchExpression> searchExpressions; // this 'is' the search
														// criteria!

	public SearchDefinition() {
		this.searchExpressions = new ArrayList<SearchExpression>();
	}

	/**
	 * Keeps the given list itself, so later changes to that list show in this definition; a null
	 * argument leaves the criteria null.
	 */
	public SearchDefinition(List<SearchExpression> searchCriteria) {
		this.searchExpressions = searchCriteria;
	}

	public List<SearchDisplayConfiguration> getDisplayConfigurations() {
		return this.displayConfigurations;
	}

	public Map<String, SearchDisplayConfiguration> getDisplayConfigurationsMap() {
		// LinkedHashMap keeps list order; if two configurations share an attribute name, the later
		// one replaces the value while the key keeps its first position. displayConfigurations
		// must be set before this is called.
		Map<String, SearchDisplayConfiguration> retVal = new LinkedHashMap<String, SearchDisplayConfiguration>();
		Iterator<SearchDisplayConfiguration> it = this.displayConfigurations
				.iterator();
		while (it.hasNext()) {
			SearchDisplayConfiguration item = it.next();
			retVal.put(item.getAttributeDefinitionObj().getName(), item);
		}
		return retVal;
	}

	public String getDocType() {
		return this.docType;
	}

	public String getGroupingColumn() {
		return this.groupingColumn;
	}

	public List<SearchExpression> getSearchExpressions() {
		return this.searchExpressions;
	}

	public boolean isStrictDoctypeFilterEnabled() {
		return this.strictDoctypeFilterEnabled;
	}

	public void setDisplayConfigurations(
			List<SearchDisplayConfiguration> displayConfigurations) {
		this.displayConfigurations = displayConfigurations;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public void setGroupingColumn(String groupingColumn) {
		this.groupingColumn = groupingColumn;
	}

	public void setStrictDoctypeFilterEnabled(
			boolean strictDoctypeFilterEnabled) {
		this.strictDoctypeFilterEnabled = strictDoctypeFilterEnabled;
	}

	@Override
	public String toString() {
		return xstream.toXML(this);
	}

	public static SearchDefinition fromString(String inString) {
		SearchDefinition retval = null;
		try {
			// Any failure, such as malformed XML, a type outside the allowed set or a root object
			// that is not a SearchDefinition, is logged and yields null.
			retval = (SearchDefinition) xstream.fromXML(inString);
		} catch (Throwable e) {
			BeanFactory.getLogger().error(SearchDefinition.class.getName(),
					"Problems decoding the string of a SearchDefinition", e);
			retval = null;
		}
		return retval;
	}
}
