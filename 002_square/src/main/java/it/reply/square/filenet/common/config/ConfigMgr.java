/*
 * Loads an XML configuration of named attributes, each with an optional type and a list of values,
 * grouped by the scopedBy attribute of their attributes block, and answers lookups by scope and
 * name. The constructor either reuses a parsed map from the static store or calls readConfigFile.
 * readConfigFile opens the XML from the file system, from a FileNet object store or from a
 * classpath fallback, and hands it to parsingXmlConfigFile. Parsing fills a map from scope key to
 * a map from attribute name to AttributeEntry. It stores that map in the static store under the
 * class name of the object passed to the constructor, so later instances built with an object of
 * that class can reuse it when caching is on. Attributes outside any scopedBy go under a generated
 * default key, which the no-scope accessors read.
 */
package it.reply.square.filenet.common.config;

import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;

import it.reply.square.bean.BeanFactory;
import it.reply.square.common.config.IConfiguration;
import it.reply.square.filenet.entities.FilenetDocument;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConfigMgr {

    /**
     * Shared by all instances: maps an implementation class name to its scope map, and stays null
     * until the first constructor runs.
     */
    private static Map mHtblAllConfigs = null;
    /**
     * Never changed in this class, so the first constructor always creates the shared map.
     */
    private static boolean mGlobalEnableInMemoryCaching = true;
    public static String DEFAULT_SCOPE = "";
    /**
     * Scope key to a map from attribute name to AttributeEntry. It is null until a parse reaches
     * the attribute loop or a cached map is taken, and while it is null every accessor answers
     * null, -1 or false.
     */
    private Map mHtblCurrentConfigByScope = null;
    private Class mClsImplClass = null;
    private boolean mblEnableInMemoryCaching = true;
    /**
     * Key of the default scope, the class load time in milliseconds as a decimal string, shared by
     * every instance like the parsed maps. Lookups map an empty scope name to it, and getAllScopes
     * hides it.
     */
    private static final String mstrDefaultScopedByVal = Long.toString(System.currentTimeMillis());
    private final String SCOPEDBY = "scopedBy";
    private Object implObj = null;
    private String objectStoreName = null;

    /**
     * Reads the configuration only from a file system path with no object store name, so
     * getDocbase returns null until setDocbase is called.
     */
    public ConfigMgr(Object boImplClass, 
                     boolean enableInMemoryCaching, 
                     String configFilePath) throws Exception {
        this(boImplClass, 
             enableInMemoryCaching, 
             configFilePath, 
             IConfiguration.RetrievalMode.retrieveFromFile, 
             null);
    } // ConfigMgr()

    /**
     * boImplClass must not be null, since its class is read first; in repository mode it must also
     * be an ObjectStore, which readConfigFile checks.
     */
    public ConfigMgr(Object boImplClass, 
                     boolean enableInMemoryCaching, 
                     String configFilePath, 
                     IConfiguration.RetrievalMode mode, 
                     String configFileDocbaseName) throws Exception {
        mClsImplClass = boImplClass.getClass();
        implObj = boImplClass;
        objectStoreName = configFileDocbaseName;

        mblEnableInMemoryCaching = enableInMemoryCaching;
        // The first instance creates the shared map and parses. Later instances parse only when
        // nothing is stored yet under their class name or when they do not enable caching.
        if (mHtblAllConfigs == null) {
            if (mGlobalEnableInMemoryCaching)
                mHtblAllConfigs = new HashMap(5);
            readConfigFile(configFilePath, mode);
        } else {
            String strImplClassName = mClsImplClass.getName();
            // With caching off the file is parsed again, and the result replaces the map stored
            // under the same class name.
            if (mblEnableInMemoryCaching && mHtblAllConfigs.containsKey(strImplClassName)) {
                System.out.println("Found old config");
                mHtblCurrentConfigByScope = (Map) mHtblAllConfigs.get(strImplClassName);
            } else {
                readConfigFile(configFilePath, mode);
            }
        }
    } // ConfigMgr()

    /**
     * The no-scope overloads pass the generated default key directly, so they see only attributes
     * from blocks without a scopedBy.
     */
    @SuppressWarnings("unchecked")
	public List getAllAttributeNames() {
        return getAllAttributeNames(mstrDefaultScopedByVal);
    } // getAllAttributeNames();

    @SuppressWarnings("unchecked")
	public List getAllAttributeNames(String scopeName) {
        // A null or unknown scope returns null, and an empty scope means the default scope. The
        // result order follows HashMap iteration and is unspecified.
        if (scopeName == null)
            return null;
        if (mHtblCurrentConfigByScope != null) {
            if (scopeName.equals(""))
                scopeName = mstrDefaultScopedByVal;
            Map htbl = (HashMap)mHtblCurrentConfigByScope.get(scopeName);
            if (htbl == null)
                return null;
            List list = new ArrayList();
            Enumeration keys = Collections.enumeration(htbl.keySet());
            while (keys.hasMoreElements()){
                list.add(keys.nextElement());
            }
            return list;
        } else
            return null;
    } // getAllAttributeNames()

    /**
     * Returns the named scopes only: for one unscoped block plus one with scopedBy="com.square"
     * the list is [com.square]; it is null when nothing has been loaded.
     */
    @SuppressWarnings("unchecked")
	public List getAllScopes() {
        if (mHtblCurrentConfigByScope != null) {
            List lstScopes = new ArrayList();
            Enumeration enumScopes = Collections.enumeration(mHtblCurrentConfigByScope.keySet());
            while (enumScopes.hasMoreElements()) {
                String strScope = (String)enumScopes.nextElement();
                if (!strScope.equals(mstrDefaultScopedByVal))
                    lstScopes.add(strScope);
            }
            return lstScopes;
        } else
            return null;
    } // getAllScopes()

    public int getAttributeCount() {
        return getAttributeCount(mstrDefaultScopedByVal);
    } // getAttributeCount()


    /**
     * Gives -1 for a null scope, an unknown scope or no loaded configuration, and otherwise the
     * number of distinct attribute names. Two attribute elements both named document_name in one
     * block count as 1, because the later one replaces the earlier.
     */
    public int getAttributeCount(String scopeName) {
        if (scopeName == null)
            return -1;
        if (mHtblCurrentConfigByScope != null) {
            if (scopeName.equals(""))
                scopeName = mstrDefaultScopedByVal;
            Map htbl = (Map)mHtblCurrentConfigByScope.get(scopeName);
            if (htbl == null)
                return -1;
            else
                return htbl.size();
        } else {
            return -1;
        }
    } // getAttributeCount()

    public String[] getAttributeValue(String attrName) {
        return getAttributeValue(mstrDefaultScopedByVal, attrName);
    } // getAttributeValue()


    /**
     * Returns the values in document order. The result is null when the scope or name is unknown
     * or the attribute had no value element, and an empty value element yields an empty string.
     * The array is the one held by the entry, so every reader of the cached map gets that same
     * array.
     */
    public String[] getAttributeValue(String scopeName, String attrName) {
        if (scopeName == null)
            return null;
        if (mHtblCurrentConfigByScope != null) {
            if (scopeName.equals(""))
                scopeName = mstrDefaultScopedByVal;
            Map htbl = (Map)mHtblCurrentConfigByScope.get(scopeName);
            if (htbl == null)
                return null;
            if (htbl.containsKey(attrName)) {
                AttributeEntry attrEntry = (AttributeEntry)htbl.get(attrName);
                return attrEntry.getAttrValues();
            }
        }
        return null;
    } // getAttributeValue()

    /**
     * The object store name given to the five-argument constructor, or a later setDocbase value;
     * it is only stored and returned here.
     */
    public String getDocbase() {
        return objectStoreName;
    }

    public void setDocbase(String val) {
        objectStoreName = val;
    }


    public String getType(String attrName) {
        return getType(mstrDefaultScopedByVal, attrName);
    } // getType()


    /**
     * Also null when the attribute has no type element or an empty one.
     */
    public String getType(String scopeName, String attrName) {
        if (scopeName == null)
            return null;
        if (mHtblCurrentConfigByScope != null) {
            if (scopeName.equals(""))
                scopeName = mstrDefaultScopedByVal;
            Map htbl = (Map)mHtblCurrentConfigByScope.get(scopeName);
            if (htbl == null)
                return null;
            if (htbl.containsKey(attrName)) {
                AttributeEntry entry = (AttributeEntry)htbl.get(attrName);
                return entry.getAttrType();
            }
        }
        return null;
    } // getType()

    public boolean hasAttribute(String attrName) {
        return hasAttribute(mstrDefaultScopedByVal, attrName);
    } // hasAttribute()


    public boolean hasAttribute(String scopeName, String attrName) {
        if (scopeName == null)
            return false;
        if (mHtblCurrentConfigByScope != null) {
            if (scopeName.equals(""))
                scopeName = mstrDefaultScopedByVal;
            Map htbl = (Map)mHtblCurrentConfigByScope.get(scopeName);
            if (htbl == null)
                return false;
            else
                return htbl.containsKey(attrName);
        } else
            return false;
    } // hasAttribute()

    /**
     * Fallback used when the repository has no such document: the file name comes from the global
     * property this.config.file.name and is loaded from the classpath root by prefixing a slash.
     */
    private InputStream getInnerConfigFile() throws Exception {
        String configFilePath = BeanFactory.getGlobalPropertiesService().getProperty("this.config.file.name");
        return getClass().getResourceAsStream("/" + configFilePath);

    }

    /**
     * Each parse builds a fresh scope map, which drops entries from any earlier parse of this
     * instance. The new map is then stored in the shared map under the implementation class name.
     */
    private void parsingXmlConfigFile(InputStream insConfigFile) throws Exception {
        DocumentBuilderFactory docFactory =
            DocumentBuilderFactory.newInstance();
        // niente entita' esterne nel file di configurazione
        docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        docFactory.setExpandEntityReferences(false);
        DocumentBuilder docBldr = docFactory.newDocumentBuilder();

        Document document = docBldr.parse(insConfigFile);
        Element docElement = document.getDocumentElement();
        // <?xml version="1.0" encoding="UTF-8"?>
        // <configuration>
        //   <attributes scopedBy="com.square">
        //     <attribute>
        //       <name>document_name</name>
        //       <type>string</type>
        //       <value>test</value>
        //     </attribute>
        //   </attributes>
        // </configuration>
        // scoped
        NodeList attrsList = docElement.getElementsByTagName("attributes");
        if (attrsList == null)
            return;
        // getElementsByTagName searches all descendants, so attributes elements are found at any
        // depth below the root, not only as direct children.
        int numScopedByElems = attrsList.getLength();
        //inizializzo il contenitore delle configurazioni con eventuali ScopedBy
        mHtblCurrentConfigByScope = new HashMap(numScopedByElems);
        for (int cntrAttrsByScope = 0; cntrAttrsByScope < attrsList.getLength(); cntrAttrsByScope++) {
            Element attrsElement = (Element)attrsList.item(cntrAttrsByScope);
            // DOM returns an empty string for a missing attribute, so the length check below is
            // what sends unscoped blocks to the default key.
            String strScopedByVal = attrsElement.getAttribute(SCOPEDBY);
            // attributi di default: tutti quelli non ScopedBy
            if (strScopedByVal == null || strScopedByVal.length() == 0)
                strScopedByVal = mstrDefaultScopedByVal;
            // con gli altri creo una htbl separata e sensa attributi
            NodeList attrAll = attrsElement.getElementsByTagName("attribute");
            if (attrAll == null)
                return;
            int numAttr = attrAll.getLength();
            Map htblCurrentConfig = new HashMap(numAttr);
            for (int cntrAttrs = 0; cntrAttrs < numAttr; cntrAttrs++) {
                Element attrCurrent = (Element)attrAll.item(cntrAttrs);
                NodeList lstName = attrCurrent.getElementsByTagName("name");
                // The name element and its text are required. A missing or empty name leaves a
                // null node here, and the resulting NullPointerException is rethrown wrapped by
                // readConfigFile.
                Element elemName = (Element)lstName.item(0);
                Node nameChild = elemName.getFirstChild();
                String strName = nameChild.getNodeValue().trim();
                NodeList lstType = attrCurrent.getElementsByTagName("type");
                String strType = null;
                // Only the first type element counts, and its text is trimmed.
                if (lstType != null && lstType.getLength() > 0) {
                    Element elemType = (Element)lstType.item(0);
                    Node typeChild = elemType.getFirstChild();
                    // an empty type element leaves the type null too
                    if (typeChild != null)
                        strType = typeChild.getNodeValue().trim();
                }
                // Each value element gives one array slot in document order, so three value
                // elements give an array of length 3; with none the array stays null.
                NodeList lstValues = attrCurrent.getElementsByTagName("value");
                String[] strArrayValues = null;
                if (lstValues != null && lstValues.getLength() > 0) {
                    int numValues = lstValues.getLength();
                    strArrayValues = new String[numValues];
                    for (int cntrValues = 0; cntrValues < numValues; cntrValues++) {
                        Element elemValue = (Element)lstValues.item(cntrValues);
                        Node valueChild = elemValue.getFirstChild();
                        if (valueChild == null)
                            strArrayValues[cntrValues] = "";
                        else {
                            strArrayValues[cntrValues] = valueChild.getNodeValue().trim();
                        }
                    }
                }

                // memorizzo la nuova entry
                AttributeEntry entry = new AttributeEntry();
                entry.setAttrName(strName);
                entry.setAttrType(strType);
                entry.setAttrValues(strArrayValues);
                // memorizzo la entry nella mappa dello scope corrente
                htblCurrentConfig.put(strName, entry);
            }
            // inserisco la HT con lo scopedby
            mHtblCurrentConfigByScope.put(strScopedByVal, htblCurrentConfig);
        }
        // Runs on every successful parse, even with caching off, and replaces any map stored for
        // the same class.
        mHtblAllConfigs.put(mClsImplClass.getName(), mHtblCurrentConfigByScope);
    }

    /**
     * Picks the input by mode: a file path for retrieveFromFile or a FileNet document for
     * retrieveFromRepository; any other mode is rejected.
     */
    private void readConfigFile(String configFile, IConfiguration.RetrievalMode mode) throws Exception {
        BeanFactory.getLogger().warn(this, "Path del file di configurazione:" + configFile, null, null);

        // gestione dei problemi
        try {
            InputStream insConfigFile = null;

            if (mode.equals(IConfiguration.RetrievalMode.retrieveFromFile)) {
                // single doc
                insConfigFile = new FileInputStream(configFile);
            } else if (mode.equals(IConfiguration.RetrievalMode.retrieveFromRepository)) {

                // Repository mode needs the constructor's object to be an ObjectStore, which is
                // used as the session for the fetch.
                if (implObj == null) {
                    throw new Exception("Implementation class not set: impossible to get Dtcm session");
                }
                ObjectStore sess = null;            
                 
                if (implObj instanceof ObjectStore) {
                    sess = (ObjectStore)implObj;
                } else {
                    throw new Exception("Implementation class not a IDfSysObject: impossible to get Dtcm session");
                }
                com.filenet.api.core.Document configObj = null;
                try{
                	// configFile is passed as the document path or id. Any failure leaves
                	// configObj null, which selects the classpath fallback below.
                	configObj=Factory.Document.fetchInstance(sess, configFile, null);
                }catch(Exception e) {
                	// non fa nulla il file non esiste allora ottiene l'ogetto a null.
                }
                
                // Its content is read only when configObj was found.
                FilenetDocument doc = new FilenetDocument(configObj, sess);
                if(configObj == null) {
                	insConfigFile = getInnerConfigFile();
                }else {
                	insConfigFile =doc.getContent();
                }
            } else {
                throw new Exception("RetrievalMode not supported");
            }
            //Parsing
            parsingXmlConfigFile(insConfigFile);
          

        }//try
        catch(ParserConfigurationException pce)
        {
            // Parser setup errors and XML syntax errors are only logged. The constructor then
            // returns with no scope map loaded, so the accessors answer null, -1 or false.
            BeanFactory.getLogger().warn(this, null, null, pce);
        }//pce
        catch(SAXException se)
        {
            BeanFactory.getLogger().warn(this, null, null, se);
        }//se
        catch(FileNotFoundException fnde)
        {
            // This catch must stay ahead of the IOException one, its superclass: a missing file is
            // rethrown, while other read errors are only logged.
            BeanFactory.getLogger().error(this, "Error - file not found ", null, fnde);
            throw new Exception(fnde);
        }
        catch(IOException ioe)
        {
            BeanFactory.getLogger().warn(this, "Errore", null, ioe);
        } 
        catch (Exception ex) {
            // Every other failure is rethrown wrapped, including the exceptions thrown above for
            // an unsupported mode or a wrong object and runtime errors from parsing.
            throw new Exception(ex);
        }
    } // readConfigFile()

    /**
     * One parsed attribute: its trimmed name, optional type and value array, filled in by
     * parsingXmlConfigFile and read by the accessors.
     */
    class AttributeEntry {

        private String m_attrType = null;
        private String[] m_attrValueArray = null;
        private String m_attrName = null;
        private final ObjectStore session = null;

        String getAttrName() {
            return m_attrName;
        } // getAttrName();

        String getAttrType() {
            return m_attrType;
        } // getAttrType();

        String[] getAttrValues() {
            return m_attrValueArray;
        } // getAttrValues();

        void setAttrName(String name) {
            m_attrName = name;
        } // setAttrName();

        void setAttrType(String type) {
            m_attrType = type;
        } // setAttrType();

        void setAttrValues(String[] values) {
            m_attrValueArray = values;
        } // setAttrValues();

    } // class AttributeEntry

} // ConfigMgr
