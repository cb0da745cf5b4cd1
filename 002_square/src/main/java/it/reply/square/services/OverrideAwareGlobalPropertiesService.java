/*
 * Resolves global properties through three layers: a session-level override map, a map loaded from
 * property files stored as repository objects, and the inherited GlobalPropertiesService values.
 * Both override maps are fetched from BeanFactory on each call, so key listing and getProperty see
 * whatever those maps hold at that moment. initAdditionalProperties fills the injected override
 * map by parsing key=value lines from objects whose name ends in .properties. Lookups read the map
 * BeanFactory returns, so loaded overrides are seen only when BeanFactory returns that same
 * instance.
 */
package it.reply.square.services;

import it.reply.square.bean.BeanFactory;
import it.reply.square.entities.IObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.iterators.IteratorEnumeration;
import org.apache.commons.lang.StringUtils;

public class OverrideAwareGlobalPropertiesService extends GlobalPropertiesService implements IGlobalPropertiesService {

	private static final long serialVersionUID = 3610718116613487072L;
    /**
     * Written by initAdditionalProperties, which clears and refills it whenever it gets a
     * non-empty list of additional property objects.
     */
    private IOverridePropertiesService docbaseBasedOverridePropertiesService;

    public IOverridePropertiesService getDocbaseBasedOverridePropertiesService() {
        return docbaseBasedOverridePropertiesService;
    }

    @Override
    public Enumeration<String> getKeys() {
        Set<String> keySet = getKeySet();
        // Wraps the merged key set's iterator in a Commons Collections enumeration, so the result
        // also lists keys that exist only as overrides.
        return new IteratorEnumeration(keySet.iterator());
    }

    @Override
    public Set<String> getKeySet() {
        // Starts from the inherited keys and adds the override keys; a key defined in several
        // layers appears once because the result is a Set.
        Set<String> outSet = super.getKeySet();
        // Merge docbase-based and session overriden properties
        IOverridePropertiesService docbaseBasedOverridePropertiesService = BeanFactory.getDocbaseBasedOverridePropertiesService();
        if (docbaseBasedOverridePropertiesService != null && !docbaseBasedOverridePropertiesService.isEmpty()) {
            Map<String, String> allOverridenMap = docbaseBasedOverridePropertiesService.getAll();
            outSet.addAll(allOverridenMap.keySet());
        }
        // If the session-level service cannot be obtained, the failure is logged at info level and
        // the keys gathered so far are still returned.
        try {
            IOverridePropertiesService sessionOverridePropertiesService = BeanFactory.getSessionOverridePropertiesService();

            if (sessionOverridePropertiesService != null && !sessionOverridePropertiesService.isEmpty()) {
                Map<String, String> allOverridenMap = sessionOverridePropertiesService.getAll();
                outSet.addAll(allOverridenMap.keySet());
            }
        } catch (Exception ex) {
            BeanFactory.getLogger().info(this, "Exception Ignored - getBean: sessionOverridePropertyService");
        }

        return outSet;
    }

    /*
     * 1) Cerco prima nella mappa di override all'interno della sessione 2)
     * Cerco docbase-based overriden properties 3) Infine Cerco nel
     * GlobalPropertyService
     */
    @Override
    public String getProperty(String key) {
        String value = null;
        try {
            IOverridePropertiesService sessionOverridePropertiesService = BeanFactory.getSessionOverridePropertiesService();

            if (sessionOverridePropertiesService != null) {
                value = sessionOverridePropertiesService.get(key);
            }
            // An empty string counts as absent: a session override of "" falls through to the
            // docbase layer instead of hiding the lower value.
            if (StringUtils.isNotEmpty(value)) {
                return value;
            }
        } catch (Exception ex) {
            BeanFactory.getLogger().info(this, "Exception Ignored - getBean: sessionOverridePropertyService");
        }
        // Example: the session map has no x, the docbase map has x=5 and the global properties
        // have x=1; this block returns 5.
        try {
            IOverridePropertiesService docbaseBasedOverridePropertiesService = BeanFactory.getDocbaseBasedOverridePropertiesService();
            if (docbaseBasedOverridePropertiesService != null) {
                value = docbaseBasedOverridePropertiesService.get(key);
            }
            if (StringUtils.isNotEmpty(value)) {
                return value;
            }
        } catch (Exception ex) {
            BeanFactory.getLogger().info(this, "Exception Ignored - getBean: docbaseBasedOverridePropertiesService");
        }

        // Reached when neither override layer yields a non-empty value, or when both lookups
        // failed.
        return super.getProperty(key);
    }

    @Override
    public void initAdditionalProperties(List<IObject> additionalProps) throws Exception {
        super.initAdditionalProperties(additionalProps);
        // A null or empty list leaves the previously loaded overrides untouched; only a non-empty
        // list clears them first.
        if (additionalProps != null && additionalProps.size() > 0) {
            docbaseBasedOverridePropertiesService.clear();
            for (IObject obj : additionalProps) {
                String objectName = obj.getString("object_name");
                // Only objects named *.properties are parsed here; the others were still passed to
                // the superclass above.
                if (objectName.endsWith(".properties")) {
                    ByteArrayInputStream content = obj.getContent();
                    // InputStreamReader with no charset decodes using the platform default
                    // encoding.
                    BufferedReader bfReader = new BufferedReader(new InputStreamReader(content));
                    String line;
                    while ((line = bfReader.readLine()) != null) {
                        // Blank lines and lines beginning with # are skipped; leading whitespace
                        // is not trimmed, so "  #x=1" is stored under the key "  #x".
                        if (StringUtils.isNotEmpty(line) && !line.startsWith("#")) {
                            // A limit of 2 splits only at the first '=': "url=a=b" yields key
                            // "url" and value "a=b". Neither part is trimmed.
                            String[] property = line.split("=", 2);
                            // Lines with no '=', an empty key ("=v") or an empty value ("k=") are
                            // dropped.
                            if (property != null && property.length > 1 && StringUtils.isNotEmpty(property[0])
                                    && StringUtils.isNotEmpty(property[1])) {
                                docbaseBasedOverridePropertiesService.put(property[0], property[1]);
                                BeanFactory.getLogger().debug(this, String.format("Property Overriden [%s=%s]", property[0], property[1]));
                            }
                        }

                    }
                    content.close();
                    BeanFactory.getLogger().debug(this, "Loaded properties from docbase file: " + objectName);
                }
            }
        } else {
            BeanFactory.getLogger().debug(this, "No properties.override.path setted - skip");
        }
    }

    public void setDocbaseBasedOverridePropertiesService(IOverridePropertiesService docbaseBasedOverridePropertiesService) {
        this.docbaseBasedOverridePropertiesService = docbaseBasedOverridePropertiesService;
    }
}
