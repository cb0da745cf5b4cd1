package it.reply.square.filenet.services;

import com.filenet.api.core.ObjectStore;

import it.reply.square.authentication.IAuthenticationMgr;
import it.reply.square.authentication.ITrustedLoginManager;
import it.reply.square.authentication.LoginInfo;
import it.reply.square.bean.BeanFactory;
import it.reply.square.filenet.authentication.TrustedLoginManager;
import it.reply.square.services.ISuperUserService;
import it.reply.square.services.InitBean;

/**
 * This service can be used to retrieve a super user session. This class can be
 * declared in the needed beans to get the Session retrieved from the
 * authentication manager.
 * 
 * la connessione viene mantenuta fino alla chiusura del context. <br>
 * C'è un metodo {@link #destroy} che rilascia il Session recuperato e chiude la
 * connessione quando il context viene chiuso perchè questa classe implementa
 * {@link InitBean}
 * 
 */

public class SuperUserService implements InitBean, ISuperUserService
{

    private IAuthenticationMgr authenticationMgr;

    private ObjectStore session;

    /**
     * the filename that contains the login information
     */
    private String loginFile = ITrustedLoginManager.DEFAULT_LOGIN_FILE;

    public SuperUserService()
    {
    }

    public void destroy()
    {
        try
        {
            if (this.session != null)
            {
                this.releaseSession(this.session);
            }
        }
        catch (final Exception e)
        {
            BeanFactory.getLogger().error(this, "destroy Exception", e);
        }
    }

    /**
     * @return the authenticationMgr
     */
    public IAuthenticationMgr getAuthenticationMgr()
    {
        return this.authenticationMgr;
    }

    /**
     * @return the loginFile
     */
    public String getLoginFile()
    {
        return this.loginFile;
    }

    /**
     * restituisce il Session instance o null in caso di errore; mantiene una
     * sola Session in memoria
     * 
     */
    public Object getSession()
    {
        if (this.session != null)
        {
            return this.session;
        }

        try
        {
            // crea il trusted login mgr
            final ITrustedLoginManager trustedLoginManager = new TrustedLoginManager(this.loginFile);

            // recupera le informazioni di accesso
            final LoginInfo loginInfo = trustedLoginManager.getLoginInfo();

            if (this.authenticationMgr == null)
            {
                this.authenticationMgr = (IAuthenticationMgr) BeanFactory.getBean("SessionlessAuthenticationMgr");
            }

            // crea la Session
            this.session = (ObjectStore) this.authenticationMgr.generateSession(loginInfo.getUser(), loginInfo.getPassword(),
                    loginInfo.getRepository());

        }
        catch (final Exception e)
        {
            BeanFactory.getLogger().error(this, "getSession error", e);
        }

        return this.session;
    }

    public void init() throws Exception
    {
        // nulla
    }

    public void releaseSession() throws Exception
    {
        if (this.session == null)
        {
            return;
        }

        this.authenticationMgr.releaseSession(this.session);
        this.authenticationMgr = null;
        this.session = null;
    }

    /**
     * release session
     * 
     */
    public void releaseSession(final Object session) throws Exception
    {
        this.authenticationMgr.releaseSession(session);
        this.authenticationMgr = null;
        this.session = null;
    }

    /**
     * @param authenticationMgr
     *            the authenticationMgr to set
     */
    public void setAuthenticationMgr(final IAuthenticationMgr authenticationMgr)
    {
        this.authenticationMgr = authenticationMgr;
    }

    /**
     * @param loginFile
     *            the loginFile to set
     */
    public void setLoginFile(final String loginFile)
    {
        this.loginFile = loginFile;
    }

    /**
     * permette di settare la Session con il bean
     * 
     * @param session
     *            the Session
     */
    public void setSession(final ObjectStore session)
    {
        this.session = session;
    }
}
