/*
 * Implements IConfiguration by delegating lookups to a ConfigMgr chosen in readConfFile.
 * readConfFile keeps one ConfigMgr per configuration path in a static map shared by all instances,
 * so each path is read once until reInitConfigHt is called. In repository mode the object store
 * session must be set first, either with setSession or through setImplObj, which connects again to
 * the object's server. readConfFile must then run before any attribute getter, since the getters
 * read configMgr.
 */
package it.reply.square.filenet.common.config;

import com.filenet.api.core.Connection;
import com.filenet.api.core.Domain;
import com.filenet.api.core.Factory;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.RepositoryObject;

import it.reply.square.bean.BeanFactory;
import it.reply.square.common.config.IConfiguration;

import java.util.HashMap;
import java.util.Map;

public class Configuration implements IConfiguration {

    public Configuration() {
    }

    private static final String strCOPYRIGHT =
        "Copyright (c) Example Vendor, 2007";
    private static final String strVERSION = "1.0";

    private ConfigMgr configMgr = null;
    private static Map configHt = new HashMap();
    private IndependentlyPersistableObject implObj = null;
    private ObjectStore session = null;
    
    private String objectStoreUri;
    private Connection conn;
    private Domain domain;
    private String objectStoreName;


    public String[] getArrayAttribute(String scopeName,
                                      String attrName) {
        String[] array = null;

        BeanFactory.getLogger().debug(this,
                                      "getArrayAttribute - nome attributo: " +
                                      attrName + " - sezione: " + scopeName,
                                      null, null);

        array = configMgr.getAttributeValue(scopeName, attrName);

        return array;
    }

    /**
     * Returns only the first value, or null when the attribute or its values are missing.
     */
    public String getAttribute(String scopeName, String attrName) {
        String[] array = null;
        String attribute = null;

        array = getArrayAttribute(scopeName, attrName);

        if (array != null) {

            BeanFactory.getLogger().debug(this,
                                          "getAttribute - nome attributo: " +
                                          attrName + " - sezione: " +
                                          scopeName, null, null);
            attribute = array[0];
        }

        return attribute;
    }

    public String getVendorString() {
        return strCOPYRIGHT;
    }

    public String getVersion() {
        return strVERSION;
    }

    /**
     * Only the exact string 1.0 matches.
     */
    public boolean isCompatible(String version) {
        return version.equals(strVERSION);
    }

    public void readConfFile(String configFilePath,
                             IConfiguration.RetrievalMode mode) throws Exception {

        // A cached path reuses its manager whatever mode or session this call has.
        if (!configHt.containsKey(configFilePath)) {
            
            if (mode.equals(IConfiguration.RetrievalMode.retrieveFromRepository)) {
                if (session == null) {
                    throw new Exception("readConfFile - Implementation class or session not set: impossible to get Dtcm session");
                }
                // Caching is switched off, so every new manager parses its own file rather than
                // reusing a map stored under the session's class name.
                configMgr = new ConfigMgr(session, false, configFilePath, mode, objectStoreName);
            } else {
                configMgr =
                        new ConfigMgr(session, false, configFilePath);
            }

            configHt.put(configFilePath, configMgr);
        } else {
            configMgr = (ConfigMgr)configHt.get(configFilePath);
        }

    }

    /**
     * Only clears the cache; this instance keeps its current manager until the next readConfFile.
     */
    public void reInitConfigHt() {
        configHt = new HashMap();
    }


    /**
     * The object must be an IndependentlyPersistableObject and, when not null, also a
     * RepositoryObject, or a ClassCastException follows.
     */
    public void setImplObj(Object implObj) {
        this.implObj = (IndependentlyPersistableObject)implObj;
        // A non-null object opens a connection to its server and replaces the session with its
        // object store, fetched again.
        if (implObj != null) {
            objectStoreUri = this.implObj.getConnection().getURI();
            objectStoreName = ((RepositoryObject)implObj).getObjectStore().get_Name();
            fetchDomainInstance();
        }
    }

    public void setSession(Object session) {
        this.session = (ObjectStore)session;
    }

    /**
     * A substring test over the listed names, so partial names such as Attribute or read also
     * return true.
     */
    public boolean supportsFeature(String feature) {
        String strFeatures = "readConfFile, getAttribute, getArrayAttribute";
        if (feature == null || strFeatures.indexOf(feature) == -1)
            return false;
        else
            return true;
    }

     /**
      * Uses the URI and object store name set by setImplObj, so it needs that call first.
      */
     protected void fetchDomainInstance() {
      conn = Factory.Connection.getConnection(objectStoreUri);
      domain=Factory.Domain.getInstance(conn,null);
      session=Factory.ObjectStore.fetchInstance(domain,objectStoreName,null);
    }
}//Configuration
