/*
 * Serves stored content for document objects by specializing the shared content servlet. Before
 * handing the request to the parent getContent, it logs the session id and copies the request's
 * repositoryName, plus an optional admin override, into the shared RepositoryContext bean. The
 * parent therefore runs with those settings already in place. It also fixes the doctype to
 * "Document", supplies the document object service, returns names without an added extension, and
 * sends openContent through the same getContent path.
 */
package it.reply.square.filenet.common.getcontent;

import it.reply.square.bean.BeanFactory;
import it.reply.square.entities.IObject;
import it.reply.square.filenet.bean.RepositoryContext;
import it.reply.square.services.objects.IObjectService;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class GetContentServlet extends it.reply.square.common.getcontent.GetContentServlet {

	private static final long serialVersionUID = -544938646748925437L;

	private static final String DOCUMENT_DOCTYPE = "Document";

	@Override
	public String getDoctype() {
		return DOCUMENT_DOCTYPE;
	}
	
	@Override
	protected String addExtension(String name,IObject content) throws Exception{
		// Names pass through unchanged, and the content object is not consulted.
		return name;
	}
	
	@Override
	protected void getContent(HttpServletRequest request,
			HttpServletResponse response) throws ServletException,
			IllegalArgumentException {
		// The context from BeanFactory may be null. In that case the request parameters are
		// ignored and the parent still serves the request.
		RepositoryContext repositoryContext = BeanFactory.getRepositoryContext();
   	 	String logReq = String.format(
   	 			"Recuperato sessionId: %s ", request.getSession().getId());
   	 	BeanFactory.getLogger().info(this, logReq);
   	 	//recupero dati reposytory e suoi flags addizionali
		if(repositoryContext != null){
			// Recupero il repositoryName
			String repositoryName = request.getParameter("repositoryName");
			String forceAdmin = request.getParameter("forceAdmin");
			
			if(!StringUtils.isEmpty(forceAdmin)){
				// Boolean.valueOf is true only for "true", ignoring case. Values such as "1" or
				// "yes" leave the flag unset.
				Boolean isForced = Boolean.valueOf(forceAdmin);
				// the super user only for a caller who holds the forceAdmin permission
				if(isForced && BeanFactory.getPermissionService().hasPerms("forceAdmin")){
					repositoryContext.setForceAdmin(isForced);
				}
			}
			
			BeanFactory.getLogger().info(this, "recuperato repositoryName: "+repositoryName);
			// This is set even when the parameter is absent, so such a request passes null to
			// setRepositoryName.
			repositoryContext.setRepositoryName(repositoryName);
		}	
		// Delegation comes last, so the context is already populated when the parent runs.
		super.getContent(request, response);
	}
	

	@Override
	protected IObjectService getObjectService() {
		return BeanFactory.getDocumentObjectService();
	}
	
	protected void openContent(HttpServletRequest request, 
			HttpServletResponse response)
			throws ServletException, IllegalArgumentException {
		getContent(request, response);
	}
	
}
