/*
 * Static web-layer helpers that reach application services through BeanFactory. They cover
 * auditing and recent-document tracking, reading document content as bytes or text, property
 * lookup with parent inheritance, cookies and host info, turning lists into sorted maps, and
 * substituting ${...} placeholders in queries. getTextContent decodes what getContentByteArray
 * reads. The two download methods fetch an object, settle its filename and format, copy its
 * content and then register it as recent. The logger and the asterisk flag are cached in static
 * fields on first use.
 */
package it.reply.square.common.lang;

import it.reply.square.bean.BeanFactory;
import it.reply.square.common.ILogger;
import it.reply.square.entities.IObject;
import it.reply.square.entities.IPersObject;
import it.reply.square.services.IAuditService;
import it.reply.square.services.IDataDictionaryService;
import it.reply.square.services.IGlobalPropertiesService;
import it.reply.square.services.objects.IObjectService;
import it.reply.square.services.objects.IRecentDocumentsService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;

public class WebAppUtils {

    /**
     * Matches one ${...} placeholder with no closing brace inside it.
     */
    public static final Pattern PATTERN = Pattern.compile("\\$\\{[^\\}]*\\}");
	/**
	 * Null means the property has not been read yet; see isAsteriskConstraintEnabled.
	 */
	private static Boolean asteriskConstraintEnabled = null;
	
	private static ILogger logger;

	public static void addAudit(String eventCode, String chronicleId) throws Exception {
		IAuditService auditService = BeanFactory.getAuditService();
		auditService.addAudit(eventCode, chronicleId);
	}

	/**
	 * Silently does nothing when no recent-documents service is available.
	 */
	public static void addToRecentDocuments(IPersObject obj) throws Exception {
		IRecentDocumentsService recentDocumentsService = BeanFactory.getRecentDocumentsService();
		if (recentDocumentsService!= null)
			recentDocumentsService.put(obj);
	}

    /**
     * Same flow as downloadContent, but the object is fetched with the extra filter and
     * "dm_sysobject (ALL)" arguments.
     */
    public static void downloadAllVersionContent(String localObjectId,
            String contentType, String filter) throws Exception {

        IObjectService dctmObjectService = BeanFactory.getObjectService();

        IObject obj =  dctmObjectService.getObjectForDownload(localObjectId, false, contentType, filter, "dm_sysobject (ALL)");

        String contentTypeLocal = contentType;

        String nameDef = BeanFactory.getObjectsAttrsDef().getNameDef();
        String previewFilename = obj.getString(nameDef);

        ByteArrayInputStream content;

        // With an explicit format, page 0 of that rendition is read and the filename is left
        // unchanged.
        if (contentType != null) {
            content = obj.getContentEx(contentType, 0);
        } else {
            content = obj.getContent();
            contentTypeLocal = obj.getMimeType();

            String extension = FilenameUtils.getExtension(previewFilename);
            IDataDictionaryService dds = BeanFactory.getDataDictionaryService();
            String dctmType = dds.getDctmTypeFromMimeType(contentTypeLocal);
            String ext = dds.getFileExtensionFromDctmType(dctmType); 
            if (StringUtils.isNotBlank(ext)) {
                // Appends the extension mapped from the MIME type when the name lacks it or has a
                // different one; for example, "report.txt" with a type mapped to "pdf" becomes
                // "report.txt.pdf".
                if (StringUtils.isBlank(extension) || !StringUtils.equals(ext, extension)) {
                    previewFilename += "." + ext;
                }
            }
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int aByte;
        // Copies the content one byte at a time until read returns -1.
        while ((aByte = content.read()) != -1) {
            baos.write(aByte);
        }

        baos.close();


        addToRecentDocuments(obj);
    }

	
	
	/**
	 * Fetches the object, reads either the requested format or the primary content, adjusts the
	 * preview filename to the MIME type, copies the bytes and finally adds the object to recent
	 * documents.
	 */
	public static void downloadContent(String localObjectId, String contentType) throws Exception {

		IObjectService dctmObjectService = BeanFactory.getObjectService();

		IObject obj = dctmObjectService.getObjectForDownload(localObjectId, false, contentType);

		String contentTypeLocal = contentType;

		String nameDef = BeanFactory.getObjectsAttrsDef().getNameDef();
		String previewFilename = obj.getString(nameDef);

		ByteArrayInputStream content;

		if (contentType != null) {
			content = obj.getContentEx(contentType, 0);
		} else {
			content = obj.getContent();
			contentTypeLocal = obj.getMimeType();
			
			String extension = FilenameUtils.getExtension(previewFilename);
			IDataDictionaryService dds = BeanFactory.getDataDictionaryService();
			String dctmType = dds.getDctmTypeFromMimeType(contentTypeLocal);
			String ext = dds.getFileExtensionFromDctmType(dctmType); 
			if (StringUtils.isNotBlank(ext)) {
			    if (StringUtils.isBlank(extension) || !StringUtils.equals(ext, extension)) {
			        previewFilename += "." + ext;
			    }
			}
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int aByte;
		while ((aByte = content.read()) != -1) {
			baos.write(aByte);
		}

		baos.close();


		addToRecentDocuments(obj);
		

	}

	/**
	 * Returns null for a null object or when no content stream comes back. A null formatName means
	 * the primary content; otherwise page 0 of the named format is read.
	 */
	public static byte[] getContentByteArray(IObject obj, String formatName) throws Exception  {
		byte[] content = null;
		if (obj == null)
			return content;
		ByteArrayInputStream contentStm = null;
		if (formatName == null)
			contentStm = obj.getContent();
		else
			contentStm = obj.getContentEx(formatName, 0);

		if (contentStm != null) {
			// For a ByteArrayInputStream, available() is the count of remaining bytes, so a single
			// read fills the whole array.
			content = new byte[contentStm.available()];
			try {
				contentStm.read(content);
			} catch (IOException e) {
				throw new Exception(e);
			}
		}

		return content;
	}
	
	
	public static String getCookie(HttpServletRequest httpRequest, String cookieName) {

		Cookie[] cookies = httpRequest.getCookies();

		if (cookies == null)
			return null;

		// Names match ignoring case, and the first matching cookie wins; null is returned when
		// nothing matches or the request has no cookies.
		for (Cookie cookie : cookies)
			if (cookie.getName().equalsIgnoreCase(cookieName))
				return cookie.getValue();

		return null;
	}
	public static String getHostInfo() throws  UnknownHostException {
		InetAddress ownIP = InetAddress.getLocalHost();
		// Returns text of the form "hostname (address)".
		return ownIP.getHostName() + " (" + ownIP.getHostAddress() + ")";
	}

	public static String getProperty(String prop) {

		IGlobalPropertiesService globalPropertiesService = BeanFactory.getGlobalPropertiesService();
		return globalPropertiesService.getProperty(prop);
	}

	public static String getProperty(String idConf, String objType, String postKey) throws Exception {

		IGlobalPropertiesService globalPropertiesService = BeanFactory.getGlobalPropertiesService();
		if (globalPropertiesService == null)
			globalPropertiesService = BeanFactory.getGlobalPropertiesService();
		// For example, objType "doc", idConf "A" and postKey "cols" give "objProp.doc.A.cols".
		String key = "objProp." + objType + "." + idConf + "." + postKey;

		String prop = globalPropertiesService.getProperty(key);
		
		if(StringUtils.isEmpty(prop))
		{
			// If the key is empty, a parent such as "doc.B" redirects the lookup to idConf "B" by
			// taking the second dot segment. A parent with fewer than two segments leaves the
			// empty value in place.
			String parent= globalPropertiesService.getProperty("objProp." + objType + "." + idConf + ".parent");
			if((!StringUtils.isEmpty(parent)) && (parent.split("\\.").length>=2)){
				String idConfparent= parent.split("\\.")[1];
				String property_val = getProperty(idConfparent,objType, postKey);
				if ( property_val == null ){
					// Only a null inherited value throws; an empty string is returned as it is.
					throw new Exception(parent +" - configurazione non presente");
				}else{
					return property_val;
				}
			}
		}
		return prop;
	}



	public static SortedMap<String,String> getSortedMapfromList(List<String> lista){
		return getSortedMapfromList(lista, null);
	}

	/**
	 * Keys are the element indexes as strings and values are the elements. A caller's comparator
	 * must accept those string keys.
	 */
	public static SortedMap<String,String> getSortedMapfromList(List<String> lista, Comparator c)  {

		SortedMap<String, String> selAttr = null;

		if (c != null) {
			selAttr = new TreeMap<String, String>(c);
		} else {
			// the keys are list indexes: "2" before "10"
			selAttr = new TreeMap<String, String>(Comparator.comparing(Integer::valueOf));
		}

		for (Integer i=0; i<lista.size();i++) {

			selAttr.put(i.toString(), lista.get(i));
		}
		return selAttr;
	}



	public static SortedMap<String,String> getSortedMapfromListEcho(List<String> lista){
		return getSortedMapfromListEcho(lista, null);
	}

	/**
	 * Each element maps to itself, so duplicates collapse into one entry. Without a comparator,
	 * keys sort in natural string order.
	 */
	public static SortedMap<String,String> getSortedMapfromListEcho(List<String> lista, Comparator c) {
		SortedMap<String, String> selAttr = null;

		if (c != null) {
			selAttr = new TreeMap<String, String>(c);
		} else {
			selAttr = new TreeMap<String, String>();
		}

		for (Integer i=0; i<lista.size();i++) {

			selAttr.put(lista.get(i), lista.get(i));
		}
		return selAttr;
	}




	public static String getTextContent(IObject obj, String formatName) throws Exception {
		String textContent = null;
		if (obj == null)
			return textContent;

		byte[] bContent = getContentByteArray(obj, formatName);

		if (bContent != null) {
			try {
				// Bytes are decoded as UTF-8; the fallback uses the platform default charset.
				textContent = new String(bContent, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				textContent = new String(bContent);
			}
		}

		return textContent;
	}
	
	/**
	 * Encodes the text with the platform default charset.
	 */
	public static ByteArrayOutputStream getTextContent(String text) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(text.getBytes());

		return baos;

	}


	public static boolean isAsteriskConstraintEnabled() {
		if (asteriskConstraintEnabled == null) {
			IGlobalPropertiesService globalPropertiesService = BeanFactory.getGlobalPropertiesService();
			String property = globalPropertiesService.getProperty("global.asteriskConstraintEnabled");
			// A missing property counts as enabled. The value is read once and cached for the life
			// of the class.
			asteriskConstraintEnabled = (property == null || BooleanUtils.toBoolean(property));
		}
		return asteriskConstraintEnabled;
	}
	public static boolean isLocalEnvironment(){
		return false;
	}
	public static boolean isValidIp(String ip) {
		boolean isValid = false;
		// The IP must equal an entry of the configured list exactly.
		Boolean	returnValue =  BeanFactory.getGlobalPropertiesService(). getPropertyList("compliance.webservice.wsValidIps").contains(ip);
		if (returnValue != null) {
			isValid = returnValue;
		}
		return isValid;
	}





	/**
	 * Every placeholder becomes the same replacement; for example, "a ${x} b ${y}" with "?" gives
	 * "a ? b ?". The matcher scans the original string, so replacements do not affect matching.
	 */
	public static String replacePatternWithString (String sourceString, String replaceString){
	    Matcher m = PATTERN.matcher(sourceString);
	    String outString = sourceString;
	    while (m.find()){
	    	String placeHolder = m.group(0);
	    	outString = StringUtils.replace(outString, placeHolder, replaceString);
	    }
	    
	    return outString;
	}
	

	/**
	 * Resolves "${bean.prop.sub}" by looking up the bean named by the first segment and then
	 * reading each further segment as a nested property.
	 */
	public static String replacePlaceHolders (String query) {
		if (StringUtils.isBlank(query)) {
			return query;
		}	
		String queryOut = query;
	    try {
	        Matcher m = PATTERN.matcher(queryOut);
	        while (m.find()){
	        	String placeHolder = m.group(0);
	        	// Strips the leading "${" and trailing "}", so "${foo.bar}" gives ["foo", "bar"].
	        	String[] splittedPlaceHolder = placeHolder.substring(2,placeHolder.length()-1).split("\\.");
	        	Object obj = null;
	        	if (splittedPlaceHolder.length > 0){
	        		obj = BeanFactory.getBean(splittedPlaceHolder[0]);
	        	}

	        	// Once a step yields null, the remaining segments are skipped and the placeholder
	        	// becomes "".
	        	for (int j = 1; j < splittedPlaceHolder.length; j++) {
	        		if (obj != null){
	        			obj = PropertyUtils.getProperty(obj, splittedPlaceHolder[j]);
	        		}
	        	}
	        	
	        	getLogger().debug(GenUtils.class, placeHolder + ": "+(obj!=null?obj.toString():""));
	        	if (obj == null){
	        		obj = ""; 
	        	}
	        	// replace substitutes every occurrence of this placeholder, so repeats are handled
	        	// in a single pass.
	        	queryOut = StringUtils.replace(queryOut, placeHolder, obj.toString());
	        }
	        
	    } catch (Exception e) {
	    	// Any failure stops further substitution and returns the string as replaced so far.
	    	getLogger().error(GenUtils.class, "Error replacing placeholder", e);
	    } 
	    
	    return queryOut;
	}
	
	/**
	 * Fetches the logger from BeanFactory on first use and reuses it afterwards.
	 */
	private static ILogger getLogger() {
		if (logger == null) {
			logger = BeanFactory.getLogger();
		}
		return logger;
	}
}
