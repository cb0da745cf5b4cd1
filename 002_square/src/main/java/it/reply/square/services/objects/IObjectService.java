/*
 * Declares the object repository service. It builds query filters; creates, clones and deletes
 * objects; fetches them by id, chronicle id, name, path or qualification; and runs select and
 * count statements. It also covers user lookups, subscriptions, maintenance checks and transaction
 * control. The nested AttributeMapper supplies entries for cloneObject's additionalValuesNewObj
 * map. Each mapper holds either a value or an attribute name, and may pass values through an
 * IAttributeMapperConverter when they are read.
 */
package it.reply.square.services.objects;

import it.reply.square.entities.IObject;
import it.reply.square.entities.IPersObject;
import it.reply.square.entities.IQueryResult;
import it.reply.square.entities.user.IUser;

import java.util.ArrayList;
import java.util.Map;

public interface IObjectService {

	String buildFilterForQualification(String qualificationField, Object qualificationValue, boolean isNumber)
			throws Exception;

	String buildRepeatingFilter(String repeatingFilter) throws Exception;

	/**
	 * Each map entry gives an AttributeMapper for the new object; nullAttributeMapper() supplies
	 * an entry whose value is null.
	 */
	String cloneObject(String templateObjectId, Map<String, AttributeMapper> additionalValuesNewObj, String folderId,
			boolean asOldVersion) throws Exception;

	IObject createObject(String type) throws Exception;

	IPersObject createPersObject(String type) throws Exception;

	void deleteObject(String objectId) throws Exception;

	void deleteObject(String objectId, boolean softDelete) throws Exception;

	void deleteRelation(String objectId) throws Exception;

	void endTrans(boolean commit) throws Exception;

	IObject getAllObjectbyId(String objectId, String language) throws Exception;

	IObject getAllObjectbyId(String objectId, String language, int depth) throws Exception;

	IObject getAllObjectById(String id) throws Exception;

	IObject getAllObjectById(String id, int maxDepth) throws Exception;

	String getChronicleIdByPath(String path) throws Exception;

	String getContextPath() throws Exception;

	int getCountDataForGrid(String queryForCount) throws Exception;

	int getCountFromSelect(String selectStatementCount) throws Exception;

	ArrayList<IQueryResult> getData(String selectStatement, int selector) throws Exception;

	String getNullId() throws Exception;

	IObject getObjectByChronicleId(String chronicleObjectId) throws Exception;

	IObject getObjectByChronicleId(String chronicleObjectId, int chronicleObjectVersion) throws Exception;

	IObject getObjectbyId(String objectId, String language) throws Exception;

	IObject getObjectbyId(String objectId, String language, int depth) throws Exception;

	IObject getObjectById(String id) throws Exception;

	IObject getObjectById(String id, int depth) throws Exception;

	IObject getObjectById(String id, Object type) throws Exception;

	IObject getObjectByName(String objectName, String qualification, String language, String folderId)
			throws Exception;

	IObject getObjectByName(String objectName, String qualification, String language, String folderId, int depth)
			throws Exception;

	IObject getObjectByPath(String path) throws Exception;

	IObject getObjectByQualification(String qualification) throws Exception;

	IObject getObjectByQualification(String qualification, int depth) throws Exception;

	IObject getObjectForDownload(String objectId, boolean extension, String language) throws Exception;

	IObject getObjectForDownload(String objectId, boolean extension, String language, String parent, String document)
			throws Exception;

	String getObjectIdByPath(String path) throws Exception;

	IUser getUserByUserLoginName(String userLoginName) throws Exception;

	IUser getUserByUserName(String name) throws Exception;

	boolean hasSubscriptions(IObject object, String criterion) throws Exception;

	boolean isInMaintenance() throws Exception;

	boolean isTransactionActive() throws Exception;

	void startTrans() throws Exception;

	void subscribe(String objectId, String destinationObjectId) throws Exception;

	void unsubscribe(String objectId, String destinationObjectId) throws Exception;
	
	public IObject getObjectById(String id, int maxDepth, Object idType) throws Exception;
	
	/**
	 * Single-method hook that AttributeMapper applies to a value when getConvertedValue is called.
	 */
	public interface IAttributeMapperConverter {
		public Object convert(Object value);
	}
	
	/**
	 * Immutable after construction, because there are no setters. A mapper carries a fixed value
	 * or an attribute name, plus an optional converter.
	 */
	public static class AttributeMapper {

		/**
		 * Returns the same shared instance on every call. It has a null value, no attribute name
		 * and no converter, so getConvertedValue() yields null.
		 */
		public static final AttributeMapper nullAttributeMapper() {
			return nullObj;
		}

		private Object value;
		private String attributeName;
		private IAttributeMapperConverter converter;
		private static final AttributeMapper nullObj = new AttributeMapper(null);

		public AttributeMapper(Object value) {
			this.value = value;
		}

		public AttributeMapper(Object value, IAttributeMapperConverter converter) {
			this.value = value;
			this.converter = converter;
		}



		/**
		 * Sets exactly one of the two fields and leaves the other null. For example, new
		 * AttributeMapper("title", true) gives getAttributeName() "title" and getValue() null,
		 * while passing false gives the reverse.
		 */
		public AttributeMapper(String value, boolean isAttributeName) {
			if (isAttributeName) {
				this.attributeName = value;
			} else {
				this.value = value;
			}
		}

		/**
		 * Delegates the value or attribute-name choice to the two-argument constructor, then
		 * attaches the converter.
		 */
		public AttributeMapper(String value, boolean isAttributeName, IAttributeMapperConverter converter) {
			this(value, isAttributeName);
			this.converter = converter;
		}

		public String getAttributeName() {
			return this.attributeName;
		}

		/**
		 * With no converter the stored value comes back unchanged. Otherwise convert runs on every
		 * call, and nothing is cached.
		 */
		public Object getConvertedValue() {
			if (converter == null) {
				return this.value;
			}
			return converter.convert(this.value);
		}
		
		/**
		 * Ignores the stored value and applies the same converter to the value passed in. With no
		 * converter, the override is returned as is.
		 */
		public Object getConvertedValue(Object overrideValue) {
			if(converter == null) {
				return overrideValue;
			}
			return converter.convert(overrideValue);
		}

		public Object getValue() {
			return this.value;
		}
	}
}
