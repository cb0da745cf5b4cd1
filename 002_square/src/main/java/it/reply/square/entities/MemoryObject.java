/*
 * Holds an object's attributes purely in memory, as a map from attribute name to value, behind the
 * same interfaces as stored objects. Getters and setters read and write that map directly. Every
 * method that would need a repository throws NotImplementedException: relationships, checkin and
 * checkout, save, delete, content and renditions. Single values are stored as they are, and
 * repeating values as lists, normally of RepeatingAttrVal subtypes, which the append and
 * setRepeating methods build and getRepeatingAttributeValues reads back. Equality and hashing use
 * the names registered through addIdentityAttr or, when none are registered, the id attribute
 * whose name comes from BeanFactory's attribute definitions. Static converters turn other
 * IPersObject or IQueryResult instances into MemoryObjects by copying their attribute maps.
 */
package it.reply.square.entities;

import it.reply.square.bean.BeanFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringUtils;

public class MemoryObject extends BaseEntity implements IQueryResult, IObject, Serializable {

	private static final long		serialVersionUID	= 5801391387263112972L;
	/**
	 * Single source of every attribute value: scalars such as String, Boolean, Integer, Double,
	 * Date or IPersObject, and lists for repeating attributes. getAllAttributesValues hands out
	 * this same map, so callers that mutate it change the object.
	 */
	private final Map<String, Object>	attrs				= new HashMap<>();

	/**
	 * The attrs {@link String} to use for equality
	 */
	private final List<String>		identityAttrStrings		= new ArrayList<>();

	public MemoryObject() {
		super();
	}

	/**
	 * putAll copies the entries, but list values for repeating attributes stay the same instances
	 * as in the source object's map, so appending to one also shows in the other.
	 */
	public MemoryObject(IObject obj) throws Exception {
		super();
		attrs.putAll(obj.getAllAttributesValues());
	}

	@Override
	public IPersObject addChildRelationship(IPersObject childObj, String relationName) throws Exception {
		// There is no in-memory meaning for relationships, versioning or storage, so each such
		// method throws the unchecked NotImplementedException rather than quietly doing nothing.
		throw new NotImplementedException("Memory object does not implememt persistence");
	}

	@Override
	public IPersObject addChildRelationshipVersionAware(IPersObject childObj, String relationName) throws Exception {
		throw new NotImplementedException("Memory object does not implememt persistence");
	}

	/**
	 * Once at least one name is registered, equals and hashCode compare these attributes in
	 * registration order instead of the object id. A name added twice is simply checked twice.
	 */
	public void addIdentityAttr(String attr) {
		identityAttrStrings.add(attr);
	}

	@Override
	public IPersObject addParentRelationship(IPersObject parentObj, String relationName) throws Exception {
		throw new NotImplementedException("Memory object does not implememt persistence");
	}

	@Override
	public IPersObject addParentRelationshipVersionAware(IPersObject parentObj, String relationName) throws Exception {
		throw new NotImplementedException("Memory object does not implememt persistence");
	}

	/**
	 * When the attribute is absent or holds a non-list value, a new list replaces it, so a scalar
	 * "a" becomes ["x"] after appending "x". The element type of an existing list is not checked.
	 */
	@Override
	public void appendString(String attrName, String value) throws Exception {

		Object attr = attrs.get(attrName);
		List<String> list;

		if ((attr != null) && attr instanceof List) {
			list = (List<String>) attr;
		} else {
			list = new ArrayList<String>();
			attrs.put(attrName, list);
		}

		list.add(value);
	}

	/**
	 * Duplicates are detected with List.contains, which relies on the elements' equals. Without an
	 * existing list, appendString creates one holding just this value, so no duplicate can arise
	 * there.
	 */
	@Override
	public void appendUniqueString(String attrName, String value) throws Exception {
		Object attr = attrs.get(attrName);

		if ((attr != null) && attr instanceof List) {
			final List<String> list = (List<String>) attr;

			if (!list.contains(value)) {
				list.add(value);
			}
		} else {
			appendString(attrName, value);
		}
	}

	/**
	 * Same replace-or-extend rule as appendString, but for any object; the type argument takes no
	 * part in it.
	 */
	@Override
	public void appendValue(String attrName, Object value, int type) throws Exception {
		Object attr = attrs.get(attrName);
		List<Object> list;

		if ((attr == null)) {
			list = new ArrayList<Object>();
			attrs.put(attrName, list);
		} else if (attr instanceof List) {
			list = (List<Object>) attr;
		} else {
			list = new ArrayList<Object>();
			attrs.put(attrName, list);
		}

		list.add(value);
	}

	public void attach(MemoryObject memoryObject) throws Exception {

	}

	@Override
	public void bindFile(String objectId) throws Exception {
		throw new NotImplementedException("Memory object does not implememt persistence");
	}

	@Override
	public void cancelCheckout() throws Exception {
		throw new NotImplementedException("Memory object does not implememt persistence");
	}

	@Override
	public String checkin(boolean keepCheckout, String versionLabel) throws Exception {
		throw new NotImplementedException("Memory object does not implememt persistence");
	}

	@Override
	public void checkOut() throws Exception {
		throw new NotImplementedException("Memory object does not implememt persistence");
	}

	@Override
	public void delete() throws Exception {
		throw new NotImplementedException("Memory object does not implememt persistence");
	}

	public void detach() throws Exception {
	}

	/**
	 * Two modes apply. With no identity attributes, objects are equal when their ids are equal, or
	 * both null. Otherwise, each registered attribute must match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof MemoryObject))
			return false;

		final MemoryObject other = (MemoryObject) obj;

		if (attrs == null) {
			if (other.attrs != null)
				return false;
			return false;
		} else if (identityAttrStrings.isEmpty()) {
			// getObjectId may throw while resolving the id attribute's name; any such failure
			// counts as not equal.
			try {
				if (getObjectId() == null) {
					return other.getObjectId() == null;
				} else {
					return getObjectId().equals(other.getObjectId());
				}
			} catch (final Exception e) {
				return false;
			}
		} else {
			boolean isSame = true;
			// A null value here requires the other side's value to be null or absent as well. A
			// non-null value is compared as a repeating list or as a plain value.
			for (final String attrName : identityAttrStrings) {
				final Object attrVal = attrs.get(attrName);
				if (attrVal != null) {
					final Object otherVal = other.attrs.get(attrName);
					// Both lists are treated as lists of RepeatingAttrVal. Each element of the
					// other list is cast to the same subclass as the element at the same position
					// here.
					if (attrVal instanceof List<?> && otherVal instanceof List<?>) {
						final List<RepeatingAttrVal> attrValList = (List<RepeatingAttrVal>) attrVal;
						final List<RepeatingAttrVal> otherValList = (List<RepeatingAttrVal>) otherVal;
						// For lists of equal length, elements are compared position by position,
						// so order matters: [a, b] differs from [b, a].
						if (attrValList.size() == otherValList.size()) {
							for (int i = 0; i < attrValList.size(); i++) {
								final RepeatingAttrVal repVal = attrValList.get(i);
								final RepeatingAttrVal otherRepVal = otherValList.get(i);

								Date repValDateValue = null;
								Date otherRepValDateValue = null;

								// Time elements are compared as Calendars built from
								// Calendar.getInstance. Both sides share the default zone and
								// locale settings, so the outcome follows the two instants.
								if (repVal instanceof RepeatingAttrTimeVal) {
									repValDateValue = ((RepeatingAttrTimeVal) repVal).getTimeVal();
									otherRepValDateValue = ((RepeatingAttrTimeVal) otherRepVal).getTimeVal();
									final Calendar repValCal = Calendar.getInstance();
									final Calendar otherRepValCal = Calendar.getInstance();
									repValCal.setTime(repValDateValue);
									otherRepValCal.setTime(otherRepValDateValue);
									final boolean equals = repValCal.equals(otherRepValCal);
									if (!equals) {
										return false;
									}

								} else {
									// Other elements are turned into text before comparing. For
									// example, integer 5 against 5 gives "5" and "5", and true
									// against false gives "true" and "false". StringUtils.equals
									// treats two nulls as equal.
									String repValStringValue = "";
									String otherRepValStringValue = "";

									if (repVal instanceof RepeatingAttrBooleanVal) {
										repValStringValue += ((RepeatingAttrBooleanVal) repVal).getBooleanVal();
										otherRepValStringValue += ((RepeatingAttrBooleanVal) otherRepVal).getBooleanVal();
									} else if (repVal instanceof RepeatingAttrIntegerVal) {
										repValStringValue += ((RepeatingAttrIntegerVal) repVal)
												.getIntegerVal();
										otherRepValStringValue += ((RepeatingAttrIntegerVal) otherRepVal)
												.getIntegerVal();
									} else if (repVal instanceof RepeatingAttrDoubleVal) {
										repValStringValue += ((RepeatingAttrDoubleVal) repVal).getDoubleVal();
										otherRepValStringValue += ((RepeatingAttrDoubleVal) otherRepVal)
												.getDoubleVal();
									} else if (repVal instanceof RepeatingAttrVal) {
										// Plain RepeatingAttrVal elements compare their getVal
										// text directly, which may be null.
										repValStringValue = repVal.getVal();
										otherRepValStringValue = otherRepVal.getVal();
									}

									final boolean equals = StringUtils.equals(repValStringValue, otherRepValStringValue);

									if (!equals) {
										return false;
									}

								}

							}
						} else {
							// Lists of different length can still match when one is empty and the
							// other holds only blank elements, meaning null dates or empty text.
							// So [] matches [""], but [] against ["x"] does not, and [""] against
							// ["", ""] does not either, since neither is empty. Boolean and
							// integer elements always render as non-empty text, so they never
							// count as blank.
							boolean allNullElemInAttrValList = true;
							String value = "";
							Date date = null;
							for (final RepeatingAttrVal s : attrValList) {
								if (s instanceof RepeatingAttrTimeVal) {
									date = ((RepeatingAttrTimeVal) s).getTimeVal();
									if (date != null) {
										allNullElemInAttrValList = false;
										break;
									}
								} else {
									value = "";
								    if (s instanceof RepeatingAttrBooleanVal) {
										value += ((RepeatingAttrBooleanVal) s).getBooleanVal();
									} else if (s instanceof RepeatingAttrIntegerVal) {
										value += ((RepeatingAttrIntegerVal) s).getIntegerVal();
									} else if (s instanceof RepeatingAttrDoubleVal) {
										value += ((RepeatingAttrDoubleVal) s).getDoubleVal();
									} else if (s instanceof RepeatingAttrVal) {
										value = s.getVal();
									}
	
								    if (StringUtils.isNotEmpty(value)) {
								    	allNullElemInAttrValList = false;
								    	break;
								    }
								}
							}

							boolean allNullElemInOtherValList = true;
							for (final RepeatingAttrVal s : otherValList) {
								if (s instanceof RepeatingAttrTimeVal) {
									date = ((RepeatingAttrTimeVal) s).getTimeVal();
									if (date != null) {
										allNullElemInOtherValList = false;
										break;
									}
								} else {
									value = "";
								    if (s instanceof RepeatingAttrBooleanVal) {
										value += ((RepeatingAttrBooleanVal) s).getBooleanVal();
									} else if (s instanceof RepeatingAttrIntegerVal) {
										value += ((RepeatingAttrIntegerVal) s).getIntegerVal();
									} else if (s instanceof RepeatingAttrDoubleVal) {
										value += ((RepeatingAttrDoubleVal) s).getDoubleVal();
									} else if (s instanceof RepeatingAttrVal) {
										value = s.getVal();
									}
	
								    if (StringUtils.isNotEmpty(value)) {
								    	allNullElemInOtherValList = false;
								    	break;
								    }
								}
							}
							// The two flags are computed over whole lists, but only the side
							// facing an empty list decides.
							if (((attrValList.size() == 0) && allNullElemInOtherValList)
									|| ((otherValList.size() == 0) && allNullElemInAttrValList)) {
								continue;
							} else {
								return false;
							}
						}
					} else if (!attrVal.equals(other.attrs.get(attrName))) {
						return false;
					}
				} else {
					// A missing key and a null value are treated alike on both sides.
					if (other.attrs.get(attrName) != null)
						return false;
				}
			}
			// Reaching this point means every identity attribute matched.
			return isSame;
		}
	}

	/**
	 * There is no store to read from, so the attributes stay as they are.
	 */
	@Override
	public void fetch() throws Exception {
	}

	@Override
	public Map<String, Object> getAllAttributesValues() throws Exception {
		return attrs;
	}

	/**
	 * Builds a new map that leaves out null values, empty strings, empty Class arrays and empty
	 * lists. Values like Boolean false or 0 are kept. For example, {a: "", b: 0, c: []} yields {b:
	 * 0}.
	 */
	public Map<String, Object> getAllNonNullAttributesValues() throws Exception {
		final Map<String, Object> retMap = new HashMap<String, Object>();
		for (final String attrName : attrs.keySet()) {
			final Object attrVal = attrs.get(attrName);
			if ((attrVal == null) || ((attrVal instanceof String) && StringUtils.isEmpty((String) attrVal))
					|| ((attrVal instanceof Class[]) && (((Class[]) attrVal).length == 0))
					|| ((attrVal instanceof List) && (((List<?>) attrVal).size() == 0))) {
				continue;
			} else {
				retMap.put(attrName, attrVal);
			}

		}

		return retMap;
	}

	@Override
	public String getAllRepeatingStrings(IObjectAttribute attr) throws Exception {
		return getAllRepeatingStrings(attr.getAttributeName());
	}

	/**
	 * The stored value must be an ArrayList of RepeatingAttrVal or absent; any other stored type
	 * throws ClassCastException. Each getVal result is joined with commas and no trailing
	 * separator, so ["a", "b", "c"] gives "a,b,c", and an empty or absent list gives "".
	 */
	@Override
	public String getAllRepeatingStrings(String attrName) throws Exception {
		final StringBuffer repValStrBuffer = new StringBuffer();
		final ArrayList<RepeatingAttrVal> repVal = (ArrayList<RepeatingAttrVal>) attrs.get(attrName);
		if (repVal != null) {
			final int numVal = repVal.size();
			for (int i = 0; i < numVal; i++) {
				repValStrBuffer.append(repVal.get(i).getVal());
				if (i != (numVal - 1)) {
					repValStrBuffer.append(",");
				}
			}
		}

		return repValStrBuffer.toString();
	}

	@Override
	public String getAllRepeatingStrings(String attrName, String repeatingSeparator) throws Exception {
		final StringBuffer repValStrBuffer = new StringBuffer();
		final ArrayList<RepeatingAttrVal> repVal = (ArrayList<RepeatingAttrVal>) attrs.get(attrName);
		if (repVal != null) {
			final int numVal = repVal.size();
			for (int i = 0; i < numVal; i++) {
				repValStrBuffer.append(repVal.get(i).getVal());
				if (i != (numVal - 1)) {
					repValStrBuffer.append(repeatingSeparator);
				}
			}
		}

		return repValStrBuffer.toString();
	}

	@Override
	public boolean getBoolean(String attributeName) throws Exception {
		final Object attrValue = attrs.get(attributeName);
		if (attrValue == null) {
			return false;
		}

		return (Boolean) attrValue;
	}

	@Override
	public List<IQueryResult> getChildRelatedObjects(String objType, String relationName, List<String> attrsList,
			Object... session) throws Exception {
		throw new NotImplementedException("Memory object does not implememt persistence");
	}

	@Override
	public List<IQueryResult> getChildRelatedObjects(String objType, String objID, String relationName, List<String> attrsList)
			throws Exception {
		throw new NotImplementedException("Not yet implemented");
	}

	/**
	 * The attribute name is looked up in BeanFactory's definitions on each call, and the value
	 * goes through getString, so any stored type comes back as its toString text.
	 */
	@Override
	public String getChronicleId() throws Exception {
		final String chron_id_def = BeanFactory.getObjectsAttrsDef().getAllVersionIdDef();
		return getString(chron_id_def);
	}

	@Override
	public ByteArrayInputStream getContent() throws Exception {
		throw new NotImplementedException("Not yet implemented");
	}

	@Override
	public ByteArrayInputStream getContentEx(String renditionType, int i) throws Exception {
		throw new NotImplementedException("Not yet implemented");
	}

	/**
	 * The stored value must be a Date or null; anything else throws ClassCastException.
	 */
	@Override
	public Date getDate(String attributeName) throws Exception {
		return (Date) attrs.get(attributeName);
	}

	/**
	 * Null or absent gives 0. The value must have been stored as a Double, so an Integer stored
	 * under this name throws ClassCastException.
	 */
	@Override
	public double getDouble(String colName) {
		final Double value = (Double) attrs.get(colName);
		return value == null ? 0 : value;
	}

	@Override
	public String getFolderPath() throws Exception {
		throw new NotImplementedException("Not yet implemented");
	}

	@Override
	public int getInt(String attributeName) throws Exception {
		// Null or absent gives 0, which also covers setInt called with a null Integer. A stored
		// value that is not an Integer throws ClassCastException.
		final Integer value = (Integer) attrs.get(attributeName);
		return value == null ? 0 : value;
	}

	@Override
	public String getLockOwner() throws Exception {
		final IObjectsAttrsDef attrDef = BeanFactory.getObjectsAttrsDef();

		return getString(attrDef.getLockOwnerDef());
	}

	@Override
	public String getMimeType() throws Exception {
		throw new NotImplementedException("Not yet implemented");
	}

	@Override
	public IPersObject getObject(String attributeName) throws Exception {
		throw new NotImplementedException("Not implemented: use getValue and cast to specific IPersObject");
	}

	/**
	 * This id drives equals and hashCode whenever no identity attributes are registered.
	 */
	@Override
	public String getObjectId() throws Exception {
		final String id_def = BeanFactory.getObjectsAttrsDef().getIdDef();
		return getString(id_def);
	}

	@Override
	public String getObjectReference(String key) throws Exception {
		throw new NotImplementedException("Not yet implemented");
	}

	@Override
	public String getObjectType() throws Exception {
		final String type_def = BeanFactory.getObjectsAttrsDef().getObjectTypeDef();
		return getString(type_def);
	}

	@Override
	public List<IQueryResult> getParentRelatedObjects(java.lang.String objType, String relationName,
			List<String> attrsList) throws Exception {
		throw new NotImplementedException("Memory object does not implememt persistence");
	}

	@Override
	public List<IQueryResult> getParentRelationId(String objType, String relationName) throws Exception {
		// not implemented: always returns null
		return null;
	}


	@Override
	public List<IQueryResult> getRenditions() throws Exception {
		throw new NotImplementedException("Memory object does not implememt persistence");
	}

	// Get repeating attribute values for the specified attribute.
	public List<RepeatingAttrVal> getRepeatingAttributeValues(String attrName) throws Exception {
		List<RepeatingAttrVal> repeatingAttrValues = null;

		// A stored List is returned as the same instance, so changes to it change the object. The
		// generic cast is unchecked under erasure, so element types are only checked when elements
		// are read.
		final Object attrValObject = attrs.get(attrName);
		if (attrValObject instanceof List) {
			try{
				repeatingAttrValues = (List<RepeatingAttrVal>) attrValObject;
			} catch(Exception e){
				BeanFactory.getLogger().error(this, e.getMessage(), e);
			}
		} else if (attrValObject instanceof String) {
			// Text values are split on "#", and each piece becomes a RepeatingAttrVal tagged with
			// the attribute name; "a#b" yields two elements, "a" and "b".
			final String[] stringVals = StringUtils.splitByWholeSeparator((String) attrValObject, "#");
			repeatingAttrValues = new ArrayList<RepeatingAttrVal>();
			for (final String stringVal : stringVals) {
				repeatingAttrValues.add(new RepeatingAttrVal(attrName, stringVal));
			}

		} else if (attrValObject != null) {
			// Other types give an empty list plus an error log entry; the stored value itself is
			// left untouched.
			repeatingAttrValues = new ArrayList<RepeatingAttrVal>();
			BeanFactory.getLogger().error(this, "Unhandled object type for repeating object: "
					+ attrValObject.getClass().getName(), null);
		} else { // Special case: the attribute does not exists in the object.
			repeatingAttrValues = new ArrayList<RepeatingAttrVal>();
		}

		return repeatingAttrValues;

	}

	@Override
	public List<IPersObject> getRepeatingObjects(String attrName) throws Exception {
		throw new NotImplementedException("Not implemented");
	}

	/**
	 * Returns null for absent or null values. Otherwise it returns toString of whatever is stored,
	 * so a list comes back as its List.toString text.
	 */
	public String getString(String colName) throws Exception {
		final Object val = attrs.get(colName);
		return val == null ? null : val.toString();
	}

	@Override
	public String getTextContent(String format) throws Exception {
		throw new NotImplementedException("Not yet implemented");
	}

	@Override
	public Date getTime(String key) throws Exception {
		return (Date) attrs.get(key);
	}

	@Override
	public Object getValue(String attributeName) throws Exception {
		return attrs.get(attributeName);
	}

	/**
	 * The result is null both for a missing attribute and for one stored as null, so it cannot
	 * tell those apart.
	 */
	public Class<?> getValueType(String attributeName) throws Exception {
		final Object value = getValue(attributeName);
		if (value != null) {
			return value.getClass();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasAttribute(String attributeName) throws Exception {
		// This tests the key only, so an attribute explicitly set to null still counts as present.
		return (attrs != null) && attrs.containsKey(attributeName);
	}

	@Override
	public boolean hasContent() throws Exception {
		throw new NotImplementedException("Not yet implemented");
	}

	@Override
	public int hashCode() {
		if (attrs == null) {
			return super.hashCode();
		}
		if (!identityAttrStrings.isEmpty()) {
			// by the identity attributes, as equals compares; repeating values, which equals compares
			// loosely ([] against [""]), are left out
			int hash = 0;
			for (final String attrName : identityAttrStrings) {
				final Object attrVal = attrs.get(attrName);
				hash = 31 * hash + (attrVal == null || attrVal instanceof List<?> ? 0 : attrVal.hashCode());
			}
			return hash;
		}
		// Without identity attributes the hash follows the object id, matching the id comparison
		// in equals. A null id hashes to 0. If reading the id throws, the identity hash from the
		// superclass is used.
		try {
			if (getObjectId() == null) {
				return 0;
			} else {
				return getObjectId().hashCode();
			}
		} catch (final Exception e) {
			return super.hashCode();
		}
	}

	@Override
	public boolean hasPerms(int permitLevel) throws Exception {
		throw new NotImplementedException("Not yet implemented");
	}

	@Override
	public boolean isCheckedOutByMe() throws Exception {
		throw new NotImplementedException("Not yet implemented");
	}

	@Override
	public boolean isCheckedOutByOther() throws Exception {

		throw new NotImplementedException("Not yet implemented");
	}

	@Override
	public boolean isDetached() {
		// A memory object is never bound to a store, so it always reports itself detached,
		// readable and writable.
		return true;
	}

	public boolean isEmpty() {
		return attrs.isEmpty();
	}

	@Override
	public boolean isNew() throws Exception {
		throw new NotImplementedException("Not yet implemented");
	}

	@Override
	public boolean isReadOnly() throws Exception {
		return false;
	}

	@Override
	public boolean isWritable() throws Exception {
		return true;
	}

	@Override
	public void link(String path) throws Exception {
		throw new NotImplementedException("Not yet implemented");
	}

	/**
	 * Same-named attributes are overwritten by obj's values, and the rest of this object is kept:
	 * {a: 1, b: 2} merged with {b: 3, c: 4} gives {a: 1, b: 3, c: 4}. Identity attribute names are
	 * not touched.
	 */
	public void merge(IObject obj) throws Exception {
		attrs.putAll(obj.getAllAttributesValues());
	}

	@Override
	public void move(String toPath) throws Exception {
		throw new NotImplementedException("Not yet implemented");
	}

	@Override
	public void refresh() throws Exception {
		throw new NotImplementedException("Not yet implemented");
	}

	public void removeAttribute(String attributeName) throws Exception {
		attrs.remove(attributeName);
	}

	@Override
	public void removeChildRelationship(String childId, String relationName) throws Exception {

		throw new NotImplementedException("Memory object does not implememt persistence");
	}

	@Override
	public void removeParentRelationship(String parentId, String relationName) throws Exception {
		throw new NotImplementedException("Memory object does not implememt persistence");
	}

	@Override
	public String save() throws Exception {
		throw new NotImplementedException("Memory object does not implememt persistence");
	}

	@Override
	public String saveLocked() throws Exception {
		throw new NotImplementedException("Memory object does not implememt persistence");
	}

	@Override
	public void setBoolean(String attributeName, boolean checked) throws Exception {
		attrs.put(attributeName, checked);
	}

	@Override
	public void setContent(ByteArrayOutputStream content) throws Exception {
		throw new NotImplementedException("Not yet implemented");
	}

	@Override
	public void setContentType(String contentType) throws Exception {
		throw new NotImplementedException("Not yet implemented");
	}

	@Override
	public void setDate(String attributeName, Date date) throws Exception {
		attrs.put(attributeName, date);
	}

	@Override
	public void setDouble(String attributeName, double doubleValue) throws Exception {
		// The value is boxed into a Double, the type getDouble expects to read back.
		attrs.put(attributeName, new Double(doubleValue));
	}

	@Override
	public void setInt(String attributeName, Integer value) throws Exception {
		attrs.put(attributeName, value);
	}

	@Override
	public void setMimeType(String strMimeType) {
		throw new NotImplementedException("Not implemented");
	}

	@Override
	public void setObject(String key, IPersObject obj) throws Exception {
		attrs.put(key, obj);
	}

	@Override
	public void setRepeatingBoolean(String attrName, ArrayList<RepeatingAttrBooleanVal> currVals) throws Exception {
		attrs.put(attrName, currVals);

	}

	@Override
	public void setRepeatingDouble(String attrName, ArrayList<RepeatingAttrDoubleVal> currVals) throws Exception {
		attrs.put(attrName, currVals);

	}

	@Override
	public void setRepeatingId(String attributeName, ArrayList<RepeatingAttrVal> currVals) throws Exception {
		attrs.put(attributeName, currVals);

	}

	@Override
	public void setRepeatingInteger(String attrName, ArrayList<RepeatingAttrIntegerVal> currVals) throws Exception {
		attrs.put(attrName, currVals);
	}

	@Override
	public void setRepeatingObject(String key, ArrayList<IPersObject> objs) throws Exception {
		throw new NotImplementedException("Not implemented");
	}

	@Override
	public void setRepeatingString(String attrName, ArrayList<RepeatingAttrVal> currVals) throws Exception {
		// The caller's list instance is stored as is, so later changes to it change the attribute.
		attrs.put(attrName, currVals);

	}

	@Override
	public void setRepeatingTime(String attrName, ArrayList<RepeatingAttrTimeVal> currVals) throws Exception {
		attrs.put(attrName, currVals);

	}

	/**
	 * Checked exceptions cannot leave this method, so every failure is caught and only logged.
	 * Type codes outside the five handled ones store nothing.
	 */
	@Override
	public void setRepeatingValue(String attributeName, Object value, int type) {

		try {
			ArrayList<RepeatingAttrVal> repAttrVal = null;
			// value must be an ArrayList; this generic cast is unchecked, so element types are
			// only checked in the typed loops below.
			repAttrVal = (ArrayList<RepeatingAttrVal>) value;

			// type codes: 0 boolean, 1 integer, 2 string, 3 id, 4 time, 5 double
			if (type == IAttributeType.TYPE_STRING) {
				// For string and id types, the caller's list itself is stored.
				setRepeatingString(attributeName, repAttrVal);

			} else if (type == IAttributeType.TYPE_ID) {
				setRepeatingId(attributeName, repAttrVal);

			} else if (type == IAttributeType.TYPE_TIME) {

				// Each element is cast into a new typed list before anything is stored. A wrong
				// element class raises ClassCastException inside the loop, which the catch logs,
				// leaving the attribute unchanged. The same holds for the integer, double and
				// boolean branches.
				ArrayList<RepeatingAttrTimeVal> repAttrTimeVal = new ArrayList<RepeatingAttrTimeVal>();
				RepeatingAttrTimeVal timeItem = null;
				for (final RepeatingAttrVal item : repAttrVal) {

					timeItem = (RepeatingAttrTimeVal) item;
					repAttrTimeVal.add(timeItem);
				}

				setRepeatingTime(attributeName, repAttrTimeVal);

			} else if (type == IAttributeType.TYPE_INTEGER) {

				ArrayList<RepeatingAttrIntegerVal> repAttrIntegerVal = new ArrayList<RepeatingAttrIntegerVal>();
				RepeatingAttrIntegerVal integerItem = null;
				for (final RepeatingAttrVal item : repAttrVal) {

					integerItem = (RepeatingAttrIntegerVal) item;
					repAttrIntegerVal.add(integerItem);
				}

				setRepeatingInteger(attributeName, repAttrIntegerVal);
			} else if (type == IAttributeType.TYPE_DOUBLE) {

				ArrayList<RepeatingAttrDoubleVal> repAttrDoubleVal = new ArrayList<RepeatingAttrDoubleVal>();
				RepeatingAttrDoubleVal doubleItem = null;
				for (final RepeatingAttrVal item : repAttrVal) {

					doubleItem = (RepeatingAttrDoubleVal) item;
					repAttrDoubleVal.add(doubleItem);
				}

				setRepeatingDouble(attributeName, repAttrDoubleVal);
			} else if (type == IAttributeType.TYPE_BOOLEAN) {

				ArrayList<RepeatingAttrBooleanVal> repAttrBooleanVal = new ArrayList<RepeatingAttrBooleanVal>();
				RepeatingAttrBooleanVal booleanItem = null;
				for (final RepeatingAttrVal item : repAttrVal) {

					booleanItem = (RepeatingAttrBooleanVal) item;
					repAttrBooleanVal.add(booleanItem);
				}

				setRepeatingBoolean(attributeName, repAttrBooleanVal);

			}


		} catch (Exception e) {
			 BeanFactory.getLogger().error(this, e.getMessage(), e);
		}

	}

	@Override
	public void setString(String attributeName, String value) throws Exception {
		attrs.put(attributeName, value);
	}

	@Override
	public void setValue(String attrName, Object value) throws Exception {
		attrs.put(attrName, value);

	}

	@Override
	public void setValue(String attributeName, Object value, int type) {
		// The type code is ignored; the value is stored exactly like the two-argument setValue.
		attrs.put(attributeName, value);
	}

	@Override
	public void unlink(String path) throws Exception {
		throw new NotImplementedException("Not yet implemented");
	}

	/**
	 * An input that is already a MemoryObject is returned as the same instance, not copied. Any
	 * other object is copied into a new MemoryObject with no identity attributes.
	 */
	public static MemoryObject convertPersObjectToMemoryObject(IPersObject object) throws Exception {
		MemoryObject obj;

		if (object instanceof MemoryObject) {
			obj = (MemoryObject) object;
		} else {
			obj = new MemoryObject();
			// This writes through getAllAttributesValues, which returns the live map.
			obj.getAllAttributesValues().putAll(object.getAllAttributesValues());
		}

		return obj;
	}

	/**
	 * Builds one result per input, in input order. MemoryObject inputs appear as the same
	 * instances.
	 */
	public static List<MemoryObject> convertPersObjectToMemoryObjects(List<IPersObject> objects) throws Exception {
		final List<MemoryObject> ret = new ArrayList<MemoryObject>();
		for (final IPersObject itm : objects) {
			final MemoryObject obj = convertPersObjectToMemoryObject(itm);

			ret.add(obj);
		}

		return ret;
	}

	/**
	 * Same conversion as for IPersObject: an existing MemoryObject is returned as is, and any
	 * other result is copied into a new one.
	 */
	public static MemoryObject convertQueryResultToMemoryObject(IQueryResult object) throws Exception {
		MemoryObject obj;

		if (object instanceof MemoryObject) {
			obj =  (MemoryObject) object;
		} else {
			obj = new MemoryObject();
			obj.getAllAttributesValues().putAll(object.getAllAttributesValues());
		}

		return obj;
	}

	/**
	 * Builds one result per input, in input order. MemoryObject inputs appear as the same
	 * instances.
	 */
	public static List<MemoryObject> convertQueryResultToMemoryObjects(List<IQueryResult> queryResults) throws Exception {
		final List<MemoryObject> ret = new ArrayList<MemoryObject>();
		for (final IQueryResult itm : queryResults) {
			final MemoryObject obj = convertQueryResultToMemoryObject(itm);

			ret.add(obj);
		}

		return ret;
	}

}
