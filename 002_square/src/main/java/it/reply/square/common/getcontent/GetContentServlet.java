/*
 * Streams a stored object's content to the browser, locating the object by one of three request
 * parameters and optionally narrowing the lookup with extra parameters listed in the servlet
 * configuration. init reads error page paths, the extra parameter names, the doctype and the
 * disposition mode once; every request then only reads these fields. service delegates to
 * getContent, which picks the lookup key, asks the object service for the object (through
 * buildFilterByMap when extra parameters are present) and hands it to sendObjectContent. Each
 * failure path ends in a redirect to one of the configured pages or in a ServletException.
 */
package it.reply.square.common.getcontent;

import it.reply.square.bean.BeanFactory;
import it.reply.square.entities.IObject;
import it.reply.square.services.IDataDictionaryService;
import it.reply.square.services.IGlobalPropertiesService;
import it.reply.square.services.objects.IObjectService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.BeanCreationException;

public class GetContentServlet extends HttpServlet {

	private static final long serialVersionUID = -2940260184756121938L;
	
	/**
	 * Request parameter names; getContent tries objectId first, then chronicleId, then docnumber,
	 * and ignores the lower ones once a higher one is non-empty.
	 */
	public static final String DOWNLOAD_PARAM_OBJECT_ID = "objectId";
	public static final String DOWNLOAD_PARAM_FORMAT = "format";
	public static final String DOWNLOAD_PARAM_CHRONICLE_ID = "chronicleId";
	public static final String DOWNLOAD_PARAM_DOCNUMBER = "docnumber";
	// pagine di errore
	protected String errorPage;
	/**
	 * Used both for a missing objectId and for a missing chronicleId or docnumber, through two
	 * separate getters.
	 */
	protected String missingObjectErrorPage;
	protected String serverDownErrorPage;
	protected String maintenancePage;
	protected String incorrectParametersErrorPage;
	// debug
	protected boolean isDebug;

	/*
	 * contiene la lista (separata da virgola) dei parametri aggiuntivi (es.: genericdoc_codicecliente, genericdoc_codicecm) che devono essere passati nella url
	 */
	protected String additionalParameters;
	/*
	 * doctype per eseguire la getObject
	 */
	protected String doctype;

	/**
	 * <p>
	 * impostazione della tipologia di apertura del content da parte del browser (effettuata tramite l'header Content-Disposition).
	 * </p>
	 * <p>
	 * L'attributo può contenere i seguenti valori possibili:
	 * <ol>
	 * <li>inline: testo che viene visualizzato automaticamente all'interno del browser (il content si ha la possibilità di aprirlo tramite un applicativo)
	 * <li>attachment: casella di testo che permette di selezionare la possibilità di salvare l'oggetto o di scegliere il comportamento di apertura
	 * </ol>
	 * </p>
	 */
	protected String contentDisposition = "inline";

	public String getContentDisposition() {
		return contentDisposition;
	}

	public String getDoctype() {
		return doctype;
	}

	/**
	 * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
	 */
	@Override
	public void init(ServletConfig servletConfig) throws ServletException {
		// Needed before the rest of init so that the inherited log and config accessors work.
		super.init(servletConfig);

		// ********************* DEBUG *******************
		isDebug = BeanFactory.getLogger().isDebugEnabled(this);
		// *********************** CASI DI ERRORE ********************
		// Carico l'error page passandogli un paramtero
		this.errorPage = servletConfig.getInitParameter("errorpage");
		logDebug("init - errorpage: " + this.errorPage, null, null);
		this.missingObjectErrorPage = servletConfig.getInitParameter("missingObjectErrorPage");
		logDebug("init - missingObjectErrorPage: " + this.missingObjectErrorPage, null, null);
		this.serverDownErrorPage = servletConfig.getInitParameter("serverDownErrorPage");
		logDebug("init - serverDownErrorPage: " + this.serverDownErrorPage, null, null);
		this.incorrectParametersErrorPage = servletConfig.getInitParameter("incorrectParametersErrorPage");
		logDebug("init - incorrectParametersErrorPage: " + this.incorrectParametersErrorPage, null, null);
		this.maintenancePage = servletConfig.getInitParameter("maintenancePage");
		logDebug("init - maintenancePage: " + this.maintenancePage, null, null);
		this.additionalParameters = servletConfig.getInitParameter("additionalParameters");
		// Normalised to an empty string so getContent can test it with isNotBlank and skip
		// splitting.
		if (StringUtils.isBlank(this.additionalParameters)) {
			this.additionalParameters = "";
		}
		logDebug("init - additionalParameters: " + this.additionalParameters, null, null);
		
		doctype = servletConfig.getInitParameter("doctype");
		// Used only by the filtered lookup in getDctmObject.
		if (StringUtils.isBlank(doctype)) {
			doctype = "dm_sysobject";
		}
		logDebug("init - doctype per eseguire la getObject: " + this.doctype, null, null);
		
		String content = servletConfig.getInitParameter("contentDisposition");
		// Only a present parameter overrides the default; an empty value is kept as is.
		if (content != null) {
			contentDisposition = content;
			logDebug("init - contentDisposition: " + contentDisposition, null, null);
		}
	}

	/**
	 * @see javax.servlet.http.HttpServlet#service(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

		BeanFactory.getLogger().debug(this, "GenoDownloadServlet: " + getServletInfo() + " servlet initiated", null, null);

		BeanFactory.getLogger().debug(this, "GenoDownloadServlet: Request = " + req.getRequestURI() + "?" + req.getQueryString(), null, null);

		try {

			// getContent redirects on its own for missing parameters or objects, so only
			// exceptions that escape it reach the catch below.
			getContent(req, res);
		} catch (Throwable err) {
			// download generic error
			this.log("GenoDownloadServlet: Exception: " + err.toString());
			// !!!!USO IL CONTEXTPATH!!!!
			if (this.errorPage != null && errorPage.length() > 0) {
				logDebug("service - redirecting to " + req.getContextPath() + err.getMessage() + this.errorPage, null, null);
				// errorPage is resolved against the context root, e.g. context /app and errorPage
				// /err.jsp give /app/err.jsp.
				res.sendRedirect(req.getContextPath() + this.errorPage);
				return;
			} else {
				logDebug("service - throwing a servlet exception", null, null);
				throw new ServletException(err);
			}
		} finally {
			BeanFactory.getLogger().debug(this, "GenoDownloadServlet: " + getServletInfo() + " servlet completed", null, null);
		}

	}

	public void setContentDisposition(String contentDisposition) {
		this.contentDisposition = contentDisposition;
	}
	
	/**
	 * Reads the object's format through the configured attribute name, maps it to a file extension
	 * with the data dictionary, and appends it unless the name already contains "." plus that
	 * extension anywhere. Example: "report" with extension pdf becomes "report.pdf";
	 * "report.pdf.old" stays unchanged.
	 */
	protected String addExtension(String name, IObject content) throws Exception {

		/*
		 * Informazioni relative al content recuperato
		 */
		String content_def = BeanFactory.getObjectsAttrsDef().getContentTypeDef();
		String dctmFormat = content.getString(content_def);
		
		IDataDictionaryService dataDictionaryService = BeanFactory.getDataDictionaryService();
		String fileExtension = dataDictionaryService.getFileExtensionFromDctmType(dctmFormat);
		if (!StringUtils.contains(name, "." + fileExtension))
			name = name + "." + fileExtension;
		
		return name;
	}

	/**
	 * Builds one qualification clause per map entry and joins them with " AND ", e.g. keys a and b
	 * give "clauseA AND clauseB". Each key can be remapped to another attribute name through the
	 * property servlet.<key>.attrName and marked as repeating through servlet.<key>.isRepeating.
	 * Clause order follows the map's key order; an empty map yields "".
	 */
	protected String buildFilterByMap(Map<String, Object> map) throws Exception {

		List<String> keys = new ArrayList<String>(map.keySet());

		IGlobalPropertiesService propService = BeanFactory.getGlobalPropertiesService();
		String filter = "";
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);

			String attrName = BeanFactory.getGlobalPropertiesService().getProperty("servlet." + key + ".attrName");

			if (StringUtils.isBlank(attrName))
				attrName = key;

			String rep = propService.getProperty("servlet." + key + ".isRepeating");
			// A missing property means not repeating; parseBoolean is true only for "true" in any
			// letter case.
			boolean isRepeating = rep != null ? Boolean.parseBoolean(rep) : false;

			filter += BeanFactory.getObjectService().buildFilterForQualification(attrName, map.get(key), isRepeating);
			// Adds the separator between clauses but not after the last one.
			if (i != keys.size() - 1)
				filter += " AND ";
		}
		return filter;

	}

	protected void getContent(HttpServletRequest request, HttpServletResponse response) throws ServletException, IllegalArgumentException {
		IObjectService dctmObjectService = getObjectService();
		String strChronicleId = request.getParameter(DOWNLOAD_PARAM_CHRONICLE_ID);
		
		String strObjectId = request.getParameter(DOWNLOAD_PARAM_OBJECT_ID);
		// Stabilisco il format da utilizzare
		String strFormat = request.getParameter(DOWNLOAD_PARAM_FORMAT);
		
		String strDocNumber = request.getParameter(DOWNLOAD_PARAM_DOCNUMBER);
		
		// Stabiliamo se ci sono gli eventuali parametri aggiuntivi da inserire
		List<String> otherParams = null;
		// Names are split on commas without trimming, so "a, b" looks up a parameter named " b".
		if (StringUtils.isNotBlank(this.additionalParameters)) {
			otherParams = new ArrayList<String>();
			String[] params = this.additionalParameters.split(",");
			otherParams = Arrays.asList(params);
		}

		// Stays null when no listed parameter has a non-empty value, which selects the unfiltered
		// lookup in getDctmObject.
		Map<String, Object> notNullParams = getNotNullParameters(request, otherParams);

		try {
			// Redirects when objectId, chronicleId and docnumber are all null or empty.
			if ((strObjectId == null || strObjectId.length() == 0) && (strChronicleId == null || strChronicleId.length() == 0) && (strChronicleId == null || strChronicleId.length() == 0)
					&& (strDocNumber == null || strDocNumber.length() == 0)) {
				BeanFactory.getLogger().error(this, "something go wrong", null, null);
				BeanFactory.getLogger().error(this, "objectId: " + strObjectId, null, null);
				BeanFactory.getLogger().error(this, "chronicleId: " + strChronicleId, null, null);
				BeanFactory.getLogger().error(this, "docnumber: " + strDocNumber, null, null);
					
				response.sendRedirect(request.getContextPath() + this.getIncorrectParametersErrorPage());
			} else {
				// prendo l'oggetto chronicle
				IObject dctmObject = null;
				if (StringUtils.isNotEmpty(strObjectId)) {
					try {
						logDebug("GET from r_object_id", null, null);
						// false tells the service that the key is an object id.
						dctmObject = this.getDctmObject(dctmObjectService, strObjectId, strFormat, notNullParams, false);
						if (dctmObject == null) {
							BeanFactory.getLogger().warn("The object with the id = " + strObjectId + " does not exist", null, null);
							// The redirect is the whole response here; dctmObject stays null so
							// nothing is streamed below.
							response.sendRedirect(request.getContextPath() + this.getMissingObjectIdErrorPage());
						}
					} catch (Exception dfex) {
						// A bean creation failure is reported as the server being down; any other
						// lookup error goes to the missing-object page.
						if (dfex instanceof BeanCreationException) {
							BeanFactory.getLogger().error(this, dfex.getMessage(), null, null);
							response.sendRedirect(request.getContextPath() + this.getServerDownErrorPage());
						} else {
							BeanFactory.getLogger().error(this, "ERROR - Cause: " + dfex.getMessage(), null, null);
							BeanFactory.getLogger().error(this, "ERROR - Stack Trace: " + dfex, null, dfex);
							response.sendRedirect(request.getContextPath() + this.getMissingObjectIdErrorPage());
						}
					}
					// Reached after the local catch as well; a null object means a redirect was
					// already sent.
					if (dctmObject != null) {
						this.sendObjectContent(response, dctmObject, strFormat);
					}
				} else if (StringUtils.isNotEmpty(strChronicleId)) {
					logDebug("GET from i_chronicle_id", null, null);
					// true makes the service treat the key as a chronicle id; lookup exceptions
					// here are not caught locally and go to the outer handler.
					dctmObject = this.getDctmObject(dctmObjectService, strChronicleId, strFormat, notNullParams, true);
					
					if (dctmObject != null) {
						this.sendObjectContent(response, dctmObject, strFormat);
					} else {
						BeanFactory.getLogger().error(this, "The object with the chronicleId = " + strChronicleId + " does not exist", null, null);
						response.sendRedirect(request.getContextPath() + this.getMissingChronicleIdErrorPage());
					}
				} else if (strDocNumber != null) {
					logDebug("GET from doc_number", null, null);
					// gli apici vengono raddoppiati per non alterare la query
					IObject filenetObj = BeanFactory.getDocumentObjectService().getObjectByQualification(" Document where numero_documento='"+strDocNumber.replace("'", "''")+"' and IsCurrentVersion=true") ;
					// The ID of the document found by number is then used as an object id in the
					// normal lookup, with the same filter and format.
					dctmObject = filenetObj == null ? null : this.getDctmObject(dctmObjectService, filenetObj.getString("ID"), strFormat, notNullParams, false);
					
					if (dctmObject != null) {
						this.sendObjectContent(response, dctmObject, strFormat);
					} else {
						BeanFactory.getLogger().error(this, "The object with the docnumber = " + strDocNumber + " does not exist", null, null);
						response.sendRedirect(request.getContextPath() + this.getMissingChronicleIdErrorPage());
					}
				}
							
			}
		} catch (Exception err) {
			// Only a message containing the docbroker request failure code leads to the
			// maintenance page; a null or other message is rethrown, and service then redirects to
			// errorPage or propagates it.
			if (err.getMessage() == null || err.getMessage().indexOf("DM_DOCBROKER_E_REQUEST_FAILED_E") < 0) {
				BeanFactory.getLogger().error(this, "GenoDownloadServlet: Exception " + err.toString(), null, err);
				throw new ServletException(err);
			} else {
				try {
					response.sendRedirect(request.getContextPath() + this.getMaintenancePage());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A null map means no extra parameters were given, so the plain lookup is used; otherwise the
	 * built filter and the configured doctype are passed.
	 */
	protected IObject getDctmObject(IObjectService dctmObjectService, String strObjectId, String strFormat, Map<String, Object> map, boolean isChronicleId) throws Exception {
		if (map == null)
			return dctmObjectService.getObjectForDownload(strObjectId, isChronicleId, strFormat);
		else
			return dctmObjectService.getObjectForDownload(strObjectId, isChronicleId, strFormat, buildFilterByMap(map), this.getDoctype());
	}

	/**
	 * Same choice as the map variant, with an already built filter; null or empty selects the
	 * plain lookup.
	 */
	protected IObject getDctmObject(IObjectService dctmObjectService, String strObjectId, String strFormat, String strFilter, boolean isChronicleId) throws Exception {
		if (StringUtils.isEmpty(strFilter))
			return dctmObjectService.getObjectForDownload(strObjectId, isChronicleId, strFormat);
		else
			return dctmObjectService.getObjectForDownload(strObjectId, isChronicleId, strFormat, strFilter, this.getDoctype());
	}

	protected String getIncorrectParametersErrorPage() {
		return this.incorrectParametersErrorPage;
	}

	protected String getMaintenancePage() {
		return this.maintenancePage;
	}

	protected String getMissingChronicleIdErrorPage() {
		return this.missingObjectErrorPage;
	}

	protected String getMissingObjectIdErrorPage() {
		return this.missingObjectErrorPage;
	}

	/**
	 * Returns null rather than an empty map when no listed parameter has a value, and keeps only
	 * non-empty values.
	 */
	protected Map<String, Object> getNotNullParameters(HttpServletRequest req, List<String> otherParams) {

		Map<String, Object> notNullValues = null;

		if (otherParams != null) {
			for (String param : otherParams) {
				String value = req.getParameter(param);
				if (value != null && value.length() > 0) {
					if (notNullValues == null) {
						notNullValues = new HashMap<String, Object>();
					}
					notNullValues.put(param, value);
				}
			}
		}

		return notNullValues;
	}

	/**
	 * Overridable hook so subclasses can supply another object service.
	 */
	protected IObjectService getObjectService() {
		return BeanFactory.getObjectService();
	}

	protected String getServerDownErrorPage() {
		return this.serverDownErrorPage;
	}

	/**
	 * isDebug is read once in init, so a logger level changed later is not seen here.
	 */
	protected void logDebug(String message, String[] args, Throwable t) {
		if (isDebug) {
			BeanFactory.getLogger().debug(this, message, args, t);
		}
	}

	/**
	 * Resolves the download name, opens the content stream, sets headers and copies the bytes;
	 * errors are logged and rethrown to getContent's handler.
	 */
	protected void sendObjectContent(HttpServletResponse response, IObject content, String renditionType) throws Exception {

		try {
			String name_def = BeanFactory.getObjectsAttrsDef().getNameDef();
			String name = content.getString(name_def);
			
			name = addExtension(name, content);
	
			ByteArrayInputStream bais;
			// The format request parameter selects a rendition at index 0; without it the primary
			// content is sent.
			if (renditionType != null) {
				bais = content.getContentEx(renditionType, 0);
			}
			else {
				bais = content.getContent();
			}
			
			String strMimeType = content.getMimeType();
	
			// Produces e.g. inline; filename="report.pdf", using the disposition configured in
			// init.
			response.setHeader("Content-Disposition", contentDisposition + "; filename=\"" + name + "\"");
			
			response.setContentType(strMimeType);
			// Headers and status are set before the output stream is written so they are still
			// sent.
			response.setStatus(HttpServletResponse.SC_OK);
	
	
			OutputStream responseOutputStream = response.getOutputStream();
	
			// copia il content nella response a blocchi della dimensione del buffer
			byte[] buffer = new byte[response.getBufferSize()];
			// Reads until read returns -1, writing each chunk in the loop's update step.
			for (int nRead = 0; (nRead = bais.read(buffer)) >= 0; responseOutputStream.write(buffer, 0, nRead)) {
			}
			responseOutputStream.flush();
			bais.close();
		} catch (Exception e) {
			BeanFactory.getLogger().error(this, "Errore: " + e.getMessage(), null, e);
			throw e;
		}
	}

}
