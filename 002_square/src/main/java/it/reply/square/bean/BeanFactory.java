package it.reply.square.bean;

import it.reply.square.authentication.IAuthenticationMgr;
import it.reply.square.common.ILogger;
import it.reply.square.entities.IObjectsAttrsDef;
import it.reply.square.entities.tree.FolderNode;
import it.reply.square.entities.user.IUser;
import it.reply.square.filenet.bean.RepositoryContext;
import it.reply.square.filenet.services.IPingService;
import it.reply.square.services.IAuditService;
import it.reply.square.services.IConfigurationService;
import it.reply.square.services.IDataDictionaryService;
import it.reply.square.services.IGlobalCacheService;
import it.reply.square.services.IGlobalLabelsService;
import it.reply.square.services.IGlobalPropertiesService;
import it.reply.square.services.IOverridePropertiesService;
import it.reply.square.services.IPermissionService;
import it.reply.square.services.IRunQueryService;
import it.reply.square.services.ISequenceService;
import it.reply.square.services.ISessionMgrService;
import it.reply.square.services.ISuperUserService;
import it.reply.square.services.objects.IClipboardService;
import it.reply.square.services.objects.IFolderService;
import it.reply.square.services.objects.ILocalizedContentService;
import it.reply.square.services.objects.IObjectService;
import it.reply.square.services.objects.IRecentDocumentsService;
import it.reply.square.services.objects.IUserService;
import it.reply.square.services.sessioncontext.ISessionContext;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Factory dei Beans
 * 
 * Il factory di acquisizionedei bean dal contesto Spring si
 * trova nell'oggetto SpringApplicationContext
 */
public class BeanFactory {

	/**
	 * Ritorna il Servizio di Auditing
	 */
	public static IAuditService getAuditService() {
		// Every typed getter casts the bean; a definition of the wrong type throws
		// ClassCastException, and a missing bean on the fallback path returns null.
		return (IAuditService) getBean("AuditService");
	}

	/**
	 * Ritorna l'Orogetto AuthenticationMgr
	 */
	public static IAuthenticationMgr getAuthenticationMgr() {
		return (IAuthenticationMgr) getBean("AuthenticationMgr");
	}

	/**
	 * Estrae il Bean dal Contesto di Spring in base al nome
	 * 
	 * @param beanName
	 * @return
	 */
	public static Object getBean(String beanName) {
		// Looks first in the web context of the current request, then in the static
		// SpringApplicationContext.
		Object bean = null;
		WebApplicationContext context = null;
		try {
			// Outside a request-bound thread getRequestAttributes() returns null and the
			// NullPointerException is swallowed below. getSession() with no argument creates an
			// HTTP session if none exists.
			HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
			context = WebApplicationContextUtils.getWebApplicationContext(request.getSession().getServletContext());
		} catch (Throwable t) {
            // puo' fallire per ogni ragione non esistere spring che ci fa' ?
		}
		if (context != null) {
			// Exceptions are not caught on this path, so an unknown name throws to the caller,
			// while the fallback path logs and returns null.
			bean = context.getBean(beanName);
		} else {
			// Usiamo il SpringApplicationContext
			try {
				bean = SpringApplicationContext.getBean(beanName);
			} catch (BeanCreationException ex) {
				// trovo l'eccezione eventuale che si verifica nelle classi DAO
				// recuperate tramite spring
				if (ex.getCause() instanceof IllegalStateException) {
					// Only a warning is logged and null is returned, so callers must handle a null
					// bean.
					Logger.getRootLogger()
							.warn(beanName
									+ " - E' richiesta la creazione del bean in un contesto non valido. Nota: è possibile che il chiamante ignori l'errore",
									ex);
				} else {
					Logger.getRootLogger().warn("Problema in creazione del bean spring tramite SpringApplicationContext", ex);
				}
			} catch (Throwable t) {
				// This also catches NoSuchBeanDefinitionException for unknown names, so on this
				// path they yield null as well.
				Logger.getRootLogger().warn("Eccezione non gestita in creazione del bean spring tramite SpringApplicationContext", t);
			}
		}
		return bean;
	}

	/**
	 * Ritorna il serviziocoi Clipboard
	 */
	public static IClipboardService getClipboardService() {
		return (IClipboardService) getBean("ClipboardService");
	}

	/**
	 * Ritorna il servizio di ConfigurationService
	 */
	public static IConfigurationService getConfigurationService() {
		return (IConfigurationService) getBean("ConfigurationService");
	}

	/**
	 * Ritorna il servizio di CustomObjectService
	 */
	public static IObjectService getCustomObjectObjectService() {
		return (IObjectService) getBean("CustomObjectObjectService");
	}

	/**
	 * Ritorna il servizio IDataDictionaryService
	 */
	public static IDataDictionaryService getDataDictionaryService() {
		return (IDataDictionaryService) getBean("DataDictionaryService");
	}

	/**
	 * Shares its interface with getSessionOverridePropertiesService; only the bean name tells them
	 * apart.
	 */
	public static IOverridePropertiesService getDocbaseBasedOverridePropertiesService() {
		return (IOverridePropertiesService) getBean("DocbaseBasedOverridePropertiesService");
	}

	/**
	 * Ritorna il servizio per gestione del Document
	 */
	public static IObjectService getDocumentObjectService() {
		return (IObjectService) getBean("DocumentObjectService");
	}

	/**
	 * Ritorna l'oggetto FolderNode
	 */
	public static FolderNode getFolderNode() {
		FolderNode folderNode = (FolderNode) getBean("FolderNode");
		// Null arrives only through the fallback path; the web-context path throws for a missing
		// definition before reaching here.
		if (folderNode == null) {
			// continuazione in errore
			getLogger().warn(BeanFactory.class.getName(), "Manca la definizione Spring del FolderNode", null);
			// Continues with a default FolderNode, not one configured by Spring.
			folderNode = new FolderNode();
		}
		return folderNode;
	}

	/**
	 * Ritorna il servizio di Folder
	 */
	public static IFolderService getFolderService() {
		return (IFolderService) getBean("FolderService");
	}

	/**
	 * Ritorna il servizio per la gestione della Cache Globale
	 */
	public static IGlobalCacheService getGlobalCacheService() {
		return (IGlobalCacheService) getBean("GlobalCacheService");
	}

	/**
	 * Ritorna il servizio per le Label Globali
	 */
	public static IGlobalLabelsService getGlobalLabelsService() {
		return (IGlobalLabelsService) getBean("GlobalLabelsService");
	}

	public static IGlobalPropertiesService getGlobalPropertiesService() {
		return (IGlobalPropertiesService) getBean("GlobalPropertiesService");
	}

	/**
	 * Ritorna IlocalizedContentService
	 */
	public static ILocalizedContentService getLocalizedContentService() {
		return (ILocalizedContentService) getBean("LocalizedContentService");
	}

	/**
	 * Ritorna il Logger
	 */
	public static ILogger getLogger() {
		// A null here falls back to the static logger singleton so logging works even before
		// Spring is available.
		ILogger logger = (ILogger) getBean("Logger");
		if (logger == null) {
			return it.reply.square.common.Logger.getInstance();
		} else {
			return logger;
		}
	}

	/**
	 * Ritorna il servizio per la gesteione della definzione deglio Attributi
	 */
	public static IObjectsAttrsDef getObjectsAttrsDef() {
		return (IObjectsAttrsDef) getBean("ObjectsAttrsDef");
	}

	/**
	 * Ritorna l'oggetto IObjectService
	 */
	public static IObjectService getObjectService() {
		return (IObjectService) getBean("ObjectService");
	}

	/**
	 * Ritorna l'oggetto IPermissionService
	 */
	public static IPermissionService getPermissionService() {
		return (IPermissionService) getBean("PermissionService");
	}

	/**
	 * Ritorna il servizio di Ping
	 */
	public static IPingService getPingService() {
		return (IPingService) getBean("PingService");
	}

	/**
	 * Ritorna il servizio di RecentDocumentsService
	 */
	public static IRecentDocumentsService getRecentDocumentsService() {
		return (IRecentDocumentsService) getBean("RecentDocumentsService");
	}

	/**
	 * Ritorna il servizio di RelatedItemsObjectService
	 */
	public static IObjectService getRelatedItemsObjectService() {
		return (IObjectService) getBean("RelatedItemsObjectService");
	}

	/**
	 * Ritorna l'oggeto RepositoryContext
	 */
	public static RepositoryContext getRepositoryContext() {
		return (RepositoryContext) getBean("RepositoryContext");
	}

	/**
	 * Ritorna l'oggetto IRunQueryService
	 */
	public static IRunQueryService getRunQueryService() {
		return (IRunQueryService) getBean("RunQueryService");
	}

	/**
	 * Ritorna il servizio per la gestione dei Sequence
	 */
	public static ISequenceService getSequenceService() {
		return (ISequenceService) getBean("SequenceService");
	}

	/**
	 * Ritorna il Session Context
	 */
	public static ISessionContext getSessionContext() {
		return (ISessionContext) getBean("SessionContext");
	}

	/**
	 * Ritorna il servizio per la gestione delle sessioni
	 */
	public static ISessionMgrService getSessionMgrService() {
		return (ISessionMgrService) getBean("SessionMgrService");
	}

	public static IOverridePropertiesService getSessionOverridePropertiesService() {
		return (IOverridePropertiesService) getBean("SessionOverridePropertiesService");
	}

	/**
	 * Ritorna l'oggetto superUserObjectService
	 */
	public static IObjectService getSuperUserObjectService() {
		return (IObjectService) getBean("SuperUserObjectService");
	}

	/**
	 * Ritorna IsuperUserService
	 */
	public static ISuperUserService getSuperUserService() {
		return (ISuperUserService) getBean("SuperUserService");
	}

	/**
	 * Ritorna IthreadSessionMgrService
	 */
	public static ISessionMgrService getThreadSessionMgrService() {
		// Same interface as getSessionMgrService, looked up under a different bean name.
		return (ISessionMgrService) getBean("ThreadSessionMgrService");
	}

	/**
	 * Ritorna l'oggetto User
	 */
	public static IUser getUserBean() {
		return (IUser) getBean("User");
	}

	/**
	 * Ritorna il user service
	 */
	public static IUserService getUserService() {
		return (IUserService) getBean("UserService");
	}
}
