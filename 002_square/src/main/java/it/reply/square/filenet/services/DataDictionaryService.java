/*
 * Builds an in-memory dictionary of attribute definitions during init and answers lookups from it.
 * init reads the semicolon-separated type list and fetches each class definition.
 * getPropertiesForType then turns every property description into a StdAttributeDefinition with
 * value assistance, length and per-locale labels. init also fills a fixed mime-type-to-extension
 * map and passes additional properties to the global properties service. The dictionary, type
 * array and extension map are assigned only by init, so lookups depend on it.
 * removeAttributeForAllType changes repository class definitions without touching the cached
 * dictionary.
 */
package it.reply.square.filenet.services;

import com.filenet.api.admin.Choice;
import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.collection.ChoiceList;
import com.filenet.api.collection.PropertyDefinitionList;
import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.FilteredPropertyType;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.MetadataCache;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.meta.PropertyDescriptionString;
import com.filenet.api.property.PropertyFilter;

import it.reply.square.bean.BeanFactory;
import it.reply.square.entities.CustomValueAssistance;
import it.reply.square.entities.IAttributeType;
import it.reply.square.entities.IObject;
import it.reply.square.entities.StdAttributeDefinition;
import it.reply.square.services.IDataDictionaryService;
import it.reply.square.services.IGlobalPropertiesService;
import it.reply.square.services.InitBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * DataDictionaryService carica, per i soli tipi in input, i metadati relativi
 * agli attribuiti di tali tipi. e mantiene l relazione sia a livello di
 * dataDictionary (i metadati)che a livello di etichette (multilingua)
 * 
 */
public class DataDictionaryService extends SuperUserService implements IDataDictionaryService, InitBean
{
	private static final String DEFAULT_LANG = "en";
	/**
	 * Property holding the type names to load, separated by ';'; for example "Document;Invoice"
	 * enables two types.
	 */
	public static final String DATA_DICTIONARY_TYPES = "dataDictionary.types";
	/**
	 * Property holding types to exclude, separated by ',' rather than ';', and read again on every
	 * getExcludedTypes call.
	 */
	public static final String DATA_DICTIONARY_TYPES_EXCLUDED = "dataDictionary.types.excluded";
	private static final String CONFIG_DELIMITER = ",";
	/**
	 * Returned by getDctmTypeFromFileExtension when no known extension matches.
	 */
	private static final String defaultDctmFormat = "unknown";
	/**
	 * Filled by setSupportedLocales; getPropertiesForType sets one label per entry, so an empty
	 * list leaves attributes without labels.
	 */
	private List<String> supportedLocales = new ArrayList<String>();

	/* data structures */
	private Hashtable<String, Hashtable<String, StdAttributeDefinition>> dataDictionary;
	/**
	 * mimeTypesMap and dctmFormatsMap are filled only by addMoreMimeTypeInfo: the first maps a
	 * custom format name to its mime type, the second maps the reverse.
	 */
	private Map<String, String> mimeTypesMap = new HashMap<String, String>();
	private Map<String, String> dctmFormatsMap = new HashMap<String, String>();
	/**
	 * Keyed by mime type with a lower-case extension as value; it stays null until init calls
	 * loadExtensionMap.
	 */
	private Map<String, String> dctmFormatsFileExtensionsMap;
	/**
	 * Filled by addMoreMimeTypeInfo from custom extension properties, keyed by the last dot
	 * segment of the property name.
	 */
	private Map<String, String> fileExtensionsMap = new HashMap<String, String>();

	/* resources to be injected */
	private IGlobalPropertiesService globalPropertiesService;

	/* contains the types we are actually working with */
	private String[] enabledTypes;

	public DataDictionaryService()
	{
		super();
	}

	/**
	 * 
	 * Restituisce in un'unica mappa le definizioni degli attributi di tutti i
	 * tipi documentali caricati nel dataDictionary
	 * 
	 */
	public Map<String, StdAttributeDefinition> getAllAttributesMap()
	{

		// Attribute names shared by several types collide here, and the type iterated last wins;
		// Hashtable iteration order is unspecified. Needs init, since dataDictionary is null
		// before it.
		Map<String, StdAttributeDefinition> map = new HashMap<String, StdAttributeDefinition>();

		for (Map.Entry<String, Hashtable<String, StdAttributeDefinition>> itm : this.dataDictionary.entrySet())
		{
			Map<String, StdAttributeDefinition> itmMap = itm.getValue();
			map.putAll(itmMap);
		}
		return map;
	}

	/**
	 * 
	 * Il metodo è uguale al [getAttribute(String objType, String attrName)] ma
	 * cerca attrName in tutti i tipi documentali, e restituisce il primo
	 * valore.
	 * 
	 */
	public StdAttributeDefinition getAttribute(String attrName) throws Exception
	{
		// Which match counts as first depends on Hashtable iteration order, so when two types
		// define the attribute either definition may come back; no match at all throws.
		for (Map.Entry<String, Hashtable<String, StdAttributeDefinition>> itm : this.dataDictionary.entrySet())
		{
			Map<String, StdAttributeDefinition> map = itm.getValue();
			if (map.containsKey(attrName))
				return map.get(attrName);
		}
		throw new Exception("dataDictionary for attribute not found: " + attrName);
	}

	/**
	 * 
	 * Dato un nomeAttributo(attrName) e un oggetto(objType) accessibile in
	 * sessione, fornisce la sua definizione come previsto dal dataDictionary di
	 * aurora
	 * 
	 */
	public StdAttributeDefinition getAttribute(String objType, String attrName) throws Exception
	{
		// A null type yields null rather than an exception.
		if (objType == null)
		{
			return null;
		}

		// Excluded types are re-read from configuration on each call and answered with null even
		// if init loaded them.
		List<String> excludedTypesList = getExcludedTypes();

		if (excludedTypesList.contains(objType))
		{
			BeanFactory.getLogger().debug(this, "excludedTypesList contains: " + objType);
			return null;
		}
		try
		{

			// Hashtablecontenente tutti gli attributi dell'oggetto
			Hashtable objTypeHT = (Hashtable) this.dataDictionary.get(objType);

			// An unloaded objType gives a null table, and a null attrName makes Hashtable.get
			// throw; both NullPointerExceptions reach the catch and become "object not found". A
			// loaded type that lacks the attribute returns null instead.
			return (StdAttributeDefinition) objTypeHT.get(attrName);

		}
		catch (Exception e)
		{
			throw new Exception("dataDictionary for object not found " + objType);

		}
	}

	@SuppressWarnings("unchecked")
	public Map<String, StdAttributeDefinition> getAttributesMap(String doctype)
	{
		Hashtable objTypeHT;

		if (this.dataDictionary != null)
		{
			// Returns the stored table itself, so changes made by the caller alter the cached
			// dictionary; the result is null for an unknown type or before init.
			objTypeHT = (Hashtable) this.dataDictionary.get(doctype);
			if (objTypeHT != null)
				return objTypeHT;
		}
		return null;
	}

	/**
	 * Get the dctmType associated with a file extension
	 */
	public String getDctmTypeFromFileExtension(String fileExtension)
	{
		// Reverse lookup over the values: "PDF" is lower-cased to "pdf", which matches the value
		// under key "application/pdf", and that key is returned. A null extension stays null after
		// lowerCase, matches nothing and yields "unknown". Requires init, because the map is null
		// before it.
		for (Object o : dctmFormatsFileExtensionsMap.keySet())
		{
			if (dctmFormatsFileExtensionsMap.get(o).equals(StringUtils.lowerCase(fileExtension)))
				return o.toString();
		}
		return defaultDctmFormat;
	}

	/**
	 * Get the dctmType associated with a mime type
	 */
	public String getDctmTypeFromMimeType(String mimeType)
	{
		// The argument is returned as given, without any lookup.
		return mimeType;
	}

	/**
	 * Get the types excluded from the dataDictionary
	 * 
	 */
	public List<String> getExcludedTypes()
	{

		String excludedTypes = globalPropertiesService.getProperty(DATA_DICTIONARY_TYPES_EXCLUDED);
		// A null or empty property yields a new empty list.
		if (StringUtils.isEmpty(excludedTypes))
			return new ArrayList<String>();

		// StringUtils.split drops empty tokens but does not trim, so "A,,B" gives [A, B] while "A,
		// B" keeps the leading space in " B". Copying into an ArrayList lets callers modify the
		// returned list.
		List<String> excludedTypesList = new ArrayList<String>(Arrays.asList(StringUtils.split(excludedTypes, CONFIG_DELIMITER.charAt(0))));

		return excludedTypesList;
	}

	/**
	 * Get the file extension associated with a formatType
	 * 
	 */
	public String getFileExtensionFromDctmType(String dctmType)
	{
		// Direct lookup keyed by mime type: "image/jpeg" gives "jpeg", and an unknown key gives
		// null.
		return this.dctmFormatsFileExtensionsMap.get(dctmType);
	}

	/**
	 * Get the mime type associated with a formatType
	 */
	public String getMimeTypeFromDctmType(String dctmType)
	{
		// Returns the argument unchanged.
		return dctmType;
	}

	/**
	 * Get the types loaded into the dataDictionary
	 * 
	 */
	public String[] getTypes()
	{
		// Returns the array itself, which is null when the types property was blank at init.
		return this.enabledTypes;
	}

	@Override
	public void init() throws Exception
	{
		BeanFactory.getLogger().info(this, "start init: " + getClass().getName(), null, null);
		// A fresh table on every init discards anything loaded earlier, so a repeated init
		// rebuilds the dictionary from the repository.
		this.dataDictionary = new Hashtable<String, Hashtable<String, StdAttributeDefinition>>();

		ObjectStore session = null;
		try
		{
			session = (ObjectStore) getSession();

			// An exception while loading any type propagates out of loadDataTypeInfo and aborts
			// init after being logged below.
			loadDataTypeInfo(session);

			// Carico la lista delle estensioni e tipi consentiti
			this.dctmFormatsFileExtensionsMap = loadExtensionMap();

			// loadDocbaseProperties returns an empty list, so initAdditionalProperties receives no
			// entries.
			if (this.globalPropertiesService != null)
			{
				List<IObject> additionalProps = this.loadDocbaseProperties(session);
				this.globalPropertiesService.initAdditionalProperties(additionalProps);
			}
		}
		catch (Exception e)
		{
			BeanFactory.getLogger().error(this, "Error loading dataDictionary", null, e);
			throw e;
		}
		finally
		{
			// A failure in releaseSession is logged and rethrown; because it is thrown from
			// finally, it replaces any exception already propagating from the try block.
			if (session != null)
				try
				{
					releaseSession(session);
				}
				catch (Exception e)
				{
					BeanFactory.getLogger().error(this, "Error loading dataDictionary", null, e);
					throw e;
				}
		}
		BeanFactory.getLogger().info(this, "end init: " + getClass().getName(), null, null);
	}

	/**
	 * Rimuove la property indicata dalla definizione di classe di ogni tipo
	 * documentale abilitato che la contiene, e salva la definizione sul
	 * repository
	 * 
	 */
	@SuppressWarnings("unchecked")
	public void removeAttributeForAllType(String attrName)
	{
		Map<String, StdAttributeDefinition> attributesMap;

		// One filter over any property type is built once and reused for every class definition
		// fetched below.
		PropertyFilter pf = new PropertyFilter();
		pf.addIncludeType(0, null, Boolean.TRUE, FilteredPropertyType.ANY, null);

		// enabledTypes must be set, which happens only when init found a non-blank types property.
		for (String doctype : this.enabledTypes)
		{

			attributesMap = this.getAttributesMap(doctype);
			// Types that produced no attributes at init are skipped.
			if (attributesMap == null)
				continue;

			Iterator<Map.Entry<String, StdAttributeDefinition>> iterator = attributesMap.entrySet().iterator();
			while (iterator.hasNext())
			{
				String currentAttrName = iterator.next().getKey();

				// The class definition is refetched for each enabled type whose loaded attributes
				// include attrName, and saved if it still holds attrName. The cached dictionary is
				// left as is, so lookups still see the attribute until init runs again.
				if (currentAttrName.equals(attrName))
				{

					// Stays -1 when the refetched definition no longer lists the property, and in
					// that case nothing is saved.
					int indexToRemove = -1;
					// mi ricostruisco l'oggetto classDefinition
					ClassDefinition objClassDef = Factory.ClassDefinition.fetchInstance(
							(ObjectStore) this.getSession(), doctype, pf);

					// prendo le definizioni delle property del tipo
					// documentale
					PropertyDefinitionList objPropDefs = objClassDef.get_PropertyDefinitions();

					// Only the first property definition with the symbolic name is removed,
					// because the loop breaks on it.
					for (int i = 0; i < objPropDefs.size(); i++)
					{
						PropertyDefinition prop = (PropertyDefinition) objPropDefs.get(i);

						if (prop.get_SymbolicName().equals(attrName))
						{
							indexToRemove = i;
							BeanFactory.getLogger().debug(
									this,
									"This property Template" + prop.get_SymbolicName() + " will be remove from type: "
											+ doctype);
							break;
						}
					}
					// rimuovo la property dalla lista di properties del
					// type, se la definizione (ri)letta la contiene ancora
					if (indexToRemove >= 0)
					{
						objPropDefs.remove(indexToRemove);
						// NO_REFRESH saves the class definition without reloading its properties
						// from the server.
						objClassDef.save(RefreshMode.NO_REFRESH);
					}
				}

			}
		}

	}

	public void setGlobalPropertiesService(IGlobalPropertiesService globalPropertiesService)
	{
		this.globalPropertiesService = globalPropertiesService;
	}

	public void setSupportedLocales(String supportedLocalesList)
	{
		// Splits on commas and appends, so "en,it" adds two locales and repeated calls accumulate
		// duplicates. The argument must not be null, because split returns null for it and the
		// loop would dereference that.
		String[] localesArr = StringUtils.split(supportedLocalesList, CONFIG_DELIMITER);
		for (String localeStr : localesArr)
			this.supportedLocales.add(localeStr);
	}

	// ////////////////// UTILITY METHODS //////////////////////////////

	protected void addMoreMimeTypeInfo()
	{

		// The last dot segment of each key becomes the map key, so
		// "dataDictionary.dm_format.custom.extension.foo=bar" stores foo -> bar in
		// fileExtensionsMap.
		Map<String, String> propertiesMapByPattern = globalPropertiesService
				.getPropertiesMapByPattern("dataDictionary.dm_format.custom.extension.*");
		for (String extensionKey : propertiesMapByPattern.keySet())
		{
			fileExtensionsMap.put(StringUtils.substringAfterLast(extensionKey, "."),
					propertiesMapByPattern.get(extensionKey));
		}

		/* same for mime types */
		propertiesMapByPattern = globalPropertiesService.getPropertiesMapByPattern("dataDictionary.dm_format.custom.mime.*");
		for (String mimeKey : propertiesMapByPattern.keySet())
		{
			// For key "...custom.mime.myfmt" with value "application/x-my", mimeTypesMap gets
			// myfmt -> application/x-my. dctmFormatsMap gets the reverse only if that mime type is
			// not yet mapped, so the first format seen for a mime type is kept.
			String dctm_type = StringUtils.substringAfterLast(mimeKey, ".");
			String mime_type = propertiesMapByPattern.get(mimeKey);
			this.mimeTypesMap.put(dctm_type, mime_type);
			// just for filling dctm types for custom mime types
			if (!this.dctmFormatsMap.containsKey(mime_type))
				this.dctmFormatsMap.put(mime_type, dctm_type);
		}
	}

	private Hashtable<String, Hashtable<String, Hashtable<String, String>>> getAttrsLocalizedNames(
			ObjectStore session)
	{
		return null;

	}

	private IGlobalPropertiesService getGlobalPropertiesService()
	{
		return globalPropertiesService;
	}

	private String getLabelForAttr(PropertyDescription pd, String locale)
	{
		// The locale is not consulted, so every locale receives the same display name.
		return pd.get_DisplayName();
	}

	private void getPropertiesForType(ObjectStore session, ClassDefinition type, String objType,
			Hashtable<String, Hashtable<String, Hashtable<String, String>>> attrsLocalizedNames)
	{

		String typeName = type.get_SymbolicName();
		// Attribute metadata comes from the default metadata cache by the class's symbolic name,
		// not from the ClassDefinition passed in.
		MetadataCache metadataCache = Factory.MetadataCache.getDefaultInstance();
		BeanFactory.getLogger().debug(this, "typeName: " + typeName, null, null);
		ClassDescription cd = metadataCache.getClassDescription(session, typeName);
		PropertyDescriptionList pds = cd.get_PropertyDescriptions();
		Iterator itp = pds.iterator();

		while (itp.hasNext())
		{
			// Each property is built in its own try, so a failing property is logged and left out
			// while the rest of the type still loads.
			try
			{

				PropertyDescription pd = (PropertyDescription) itp.next();
				String attrName = pd.get_SymbolicName();
				TypeID attrDataType = pd.get_DataType();
				// Any cardinality other than SINGLE counts as repeating.
				boolean isRepeating = !(Cardinality.SINGLE).equals(pd.get_Cardinality());
				StdAttributeDefinition attrDef = new StdAttributeDefinition();

				attrDef.setSpecificDefinitionObject(pd);
				attrDef.setRepeating(isRepeating);

				// All validator settings live under
				// dataDictionary.types.<typeName>.attrsWithValidator.<attrName>, where typeName is
				// the class's symbolic name.
				String customValidatorStr = globalPropertiesService.getProperty("dataDictionary.types."
						+ typeName + ".attrsWithValidator." + attrName + ".customValidator");
				boolean customValidator = false;

				if (customValidatorStr != null)
				{
					// parseBoolean is true only for "true" in any letter case; any other value
					// leaves the flag false.
					customValidator = Boolean.parseBoolean(customValidatorStr);
				}

				// A configured validator takes precedence over the property's choice list.
				if (customValidator || pd.get_ChoiceList() != null)
				{ // validatore suggerito

					BeanFactory.getLogger().debug(
							this,
							"attrValidator for typeName: " + typeName + " attrName " + attrName, null,
							null);

					if (customValidator)
					{ // definito nel file di config
						String displayValue = null;
						String query = null;
						String value = null;
						String cachingRegion = null;
						String retrieveType = globalPropertiesService.getProperty("dataDictionary.types."
								+ typeName + ".attrsWithValidator." + attrName + ".type");

						// Without a type setting, the query-based lookup is assumed. An
						// unrecognised type leaves query, value and display value null but is
						// still stored with that type.
						if (retrieveType == null)
							retrieveType = "byquery";
						if (retrieveType.equals("custom_list"))
						{
							// lista statica di value/displayValue
							displayValue = globalPropertiesService.getProperty("dataDictionary.types."
									+ typeName + ".attrsWithValidator." + attrName + ".displayValue");
							value = globalPropertiesService.getProperty("dataDictionary.types."
									+ typeName + ".attrsWithValidator." + attrName + ".value");
						}
						else if (retrieveType.equals("byquery"))
						{
							query = globalPropertiesService.getProperty("dataDictionary.types."
									+ typeName + ".attrsWithValidator." + attrName + ".query");
							displayValue = globalPropertiesService.getProperty("dataDictionary.types."
									+ typeName + ".attrsWithValidator." + attrName + ".query.displayValue");
							value = globalPropertiesService.getProperty("dataDictionary.types."
									+ typeName + ".attrsWithValidator." + attrName + ".query.value");
							cachingRegion = globalPropertiesService.getProperty("dataDictionary.types."
									+ typeName + ".attrsWithValidator." + attrName + ".query.cachingRegion");
						}
						else if (retrieveType.equals("custom_list_by_pattern"))
						{
							// For this retrieval type the pattern is carried in the query field.
							query = globalPropertiesService.getProperty("dataDictionary.types."
									+ typeName + ".attrsWithValidator." + attrName + ".pattern");
						}

						CustomValueAssistance customValueAssistance = new CustomValueAssistance();
						customValueAssistance.setQuery(query);
						customValueAssistance.setValue(value);
						customValueAssistance.setDisplayValue(displayValue);
						customValueAssistance.setCachingRegion(cachingRegion);
						customValueAssistance.setRetrieveType(retrieveType);

						attrDef.setCustomValueAssistance(customValueAssistance);
					}
					else
					{
						// lista predeterminata di value/displayValue
						// presa dalla choice list della property

						SortedMap<String, String> valueAssistance = new TreeMap<String, String>();
						// The TreeMap keeps choices sorted by string value, and a repeated value
						// keeps the last label. A null value would make put throw, which drops the
						// whole property through the outer catch.
						ChoiceList choiceList = pd.get_ChoiceList().get_ChoiceValues();

						Iterator it1 = choiceList.iterator();
						while (it1.hasNext())
						{
							Choice choice = (Choice) it1.next();
							String val = choice.get_ChoiceStringValue();
							String label = choice.get_DisplayName();

							valueAssistance.put(val, label);

							BeanFactory
									.getLogger()
									.debug(this,
											"attrName: " + attrName + " value assistance " + val + ":"
													+ label, null, null);

						}
						attrDef.setValueAssistance(valueAssistance);
					}

				}

				attrDef.setName(attrName);

				BeanFactory.getLogger().debug(this, "attrName: " + attrName, null, null);

				// mapFilenetTypeId translates the repository data type into the shared attribute
				// type codes.
				attrDef.setType(mapFilenetTypeId(attrDataType));

				BeanFactory.getLogger().debug(this, "docType: " + typeName, null, null);
				attrDef.setDocType(typeName);

				BeanFactory.getLogger().debug(this, "attrDataType: " + attrDataType, null, null);

				if (attrDataType.equals(TypeID.STRING))
				{
					// The cast relies on string-typed descriptions being
					// PropertyDescriptionString; the length is set only when a maximum is defined.
					PropertyDescriptionString stringPd = (PropertyDescriptionString) pd;
					Integer maximumLengthString = stringPd.get_MaximumLengthString();
					if (maximumLengthString != null)
					{
						int attrLength = maximumLengthString.intValue();
						attrDef.setLength(attrLength);
						BeanFactory.getLogger().debug(this, "attrLength: " + attrLength, null, null);
					}
				}

				for (String locale : supportedLocales)
				{
					String attrLabel = getLabelForAttr(pd, locale);
					attrDef.setLabel(attrLabel, locale);
					BeanFactory.getLogger().debug(this,
							"attrLabel (" + locale + "): " + attrLabel, null, null);
				}

				BeanFactory.getLogger().debug(this, "repeating: " + isRepeating, null, null);

				// Definitions are filed under objType, the configured name, while setDocType above
				// uses the symbolic name. The per-type table is created when the first property is
				// stored.
				Hashtable<String, StdAttributeDefinition> ddType = this.dataDictionary.get(objType);

				if (ddType == null)
				{
					ddType = new Hashtable<String, StdAttributeDefinition>();
					this.dataDictionary.put(objType, ddType);
				}
				ddType.put(attrName, attrDef);
			}
			catch (Exception e)
			{
				BeanFactory.getLogger().error(this, "getPropertiesForType", null, e);
			}
		}
	}

	private void loadDataTypeInfo(ObjectStore session) throws Exception
	{
		Hashtable<String, Hashtable<String, Hashtable<String, String>>> attrsLocalizedNames = getAttrsLocalizedNames(session);

		String strTypes = globalPropertiesService.getProperty(DATA_DICTIONARY_TYPES);
		if (StringUtils.isNotBlank(strTypes))
		{
			// String.split drops trailing empty segments but keeps inner ones, so "A;;B" passes an
			// empty name to fetchInstance.
			this.enabledTypes = strTypes.split(";");

			for (int i = 0; i < this.enabledTypes.length; i++)
			{
				// Exceptions here are not caught, so one failing type stops the remaining ones
				// from loading and aborts init.
				ClassDefinition type = Factory.ClassDefinition.fetchInstance(session, this.enabledTypes[i], null);
				getPropertiesForType(session, type, this.enabledTypes[i], attrsLocalizedNames);
			}
		}
	}

	private List<IObject> loadDocbaseProperties(ObjectStore session) throws Exception
	{
		// Returns an empty list after logging.
		List<IObject> listOut = new ArrayList<IObject>();

		BeanFactory.getLogger().info(this, "properties override method not implemented");
		return listOut;

	}

	private Map<String, String> loadExtensionMap()
	{
		// Assigns the field directly and returns the same map, which init assigns again. Every
		// value is lower-case so the lower-cased lookup in getDctmTypeFromFileExtension can match.
		// "image/jpeg" and "image/jpg" map to separate extensions.
		dctmFormatsFileExtensionsMap = new HashMap<String, String>();
		dctmFormatsFileExtensionsMap.put("application/illustrator", "ai");
		dctmFormatsFileExtensionsMap.put("image/bmp", "bmp");
		dctmFormatsFileExtensionsMap.put("image/gif", "gif");
		dctmFormatsFileExtensionsMap.put("image/jpeg", "jpeg");
		dctmFormatsFileExtensionsMap.put("image/jpg", "jpg");
		dctmFormatsFileExtensionsMap.put("image/tif", "tif");
		dctmFormatsFileExtensionsMap.put("image/tiff", "tiff");
		dctmFormatsFileExtensionsMap.put("text/html", "html");
		dctmFormatsFileExtensionsMap.put("application/vnd.ms-excel", "xls");
		dctmFormatsFileExtensionsMap.put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
				"xlsx");
		dctmFormatsFileExtensionsMap.put("application/vnd.ms-powerpoint", "ppt");
		dctmFormatsFileExtensionsMap.put(
				"application/vnd.openxmlformats-officedocument.presentationml.presentation", "pptx");
		dctmFormatsFileExtensionsMap.put("application/vnd.ms-project", "mpp");
		dctmFormatsFileExtensionsMap.put("application/vnd.visio", "vsd");
		dctmFormatsFileExtensionsMap.put("application/msword", "doc");
		dctmFormatsFileExtensionsMap.put("application/vnd.openxmlformats-officedocument.wordprocessingml.document",
				"docx");
		dctmFormatsFileExtensionsMap.put("text/plain", "txt");
		dctmFormatsFileExtensionsMap.put("image/vnd.dxf", "dxf");
		dctmFormatsFileExtensionsMap.put("image/vnd.dwg", "dwg");
		dctmFormatsFileExtensionsMap.put("application/pdf", "pdf");

		return dctmFormatsFileExtensionsMap;

	}

	private int mapFilenetTypeId(TypeID attrDataType)
	{
		int type = IAttributeType.TYPE_UNDEFINED;
		// Switches on the numeric TypeID value; 1 is logged as unhandled and, like any value
		// outside 1 to 8, yields TYPE_UNDEFINED.
		switch (attrDataType.getValue())
		{
			case 1:
				// BINARY
				BeanFactory.getLogger().warn(this, "Datatype filenet non gestito: BINARY", null, null);
				type = IAttributeType.TYPE_UNDEFINED;
				break;
			case 2:
				type = IAttributeType.TYPE_BOOLEAN;
				break;
			case 3:
				type = IAttributeType.TYPE_TIME;
				break;
			case 4:
				type = IAttributeType.TYPE_DOUBLE;
				break;
			case 5:
				type = IAttributeType.TYPE_ID;
				break;
			case 6:
				type = IAttributeType.TYPE_INTEGER;
				break;
			case 7:
				type = IAttributeType.TYPE_OBJECT;
				break;
			case 8:
				type = IAttributeType.TYPE_STRING;

				break;
			default:
				type = IAttributeType.TYPE_UNDEFINED;
				break;

		}
		return type;

	}
}
