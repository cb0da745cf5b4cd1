/*
 * Lends out a FileNet ObjectStore and holds at most one open UpdatingBatch as a transaction. init
 * takes the store from the authentication manager once, and releaseSession or destroy hands it
 * back. startTrans opens a batch on the store's domain, addObjectToBatch queues objects, and
 * endTrans commits or drops the batch. The authentication manager must be set before init, and
 * init must run before startTrans, because startTrans reads the domain from getSession(). The
 * batch field is unsynchronized state, so one instance serves one thread.
 */
package it.reply.square.filenet.services;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.UpdatingBatch;

import it.reply.square.authentication.IAuthenticationMgr;
import it.reply.square.bean.BeanFactory;
import it.reply.square.services.ISessionMgrService;
import it.reply.square.services.InitBean;

import org.springframework.beans.factory.BeanCreationException;

/**
 * This service is intended to be executed in a single thread context because
 * the service can hold the state of a transaction (with the
 * {@link UpdatingBatch} instance).
 */

public class SessionMgrService implements ISessionMgrService, InitBean
{
    /**
     * Filenet session
     */
    private ObjectStore objectStore;

    /**
     * LoginManager
     */
    private IAuthenticationMgr authenticationMgr;

    /**
     * A null batch means no transaction is open and a non-null batch means one is open;
     * isTransactionActive, startTrans and endTrans all test only this field.
     */
    private UpdatingBatch batch;

    /**
     * Connection point to the process engine.
     */
    private String processEngineConnectionPoint;

    public void addObjectToBatch(final IndependentlyPersistableObject obj) throws Exception
    {
        if (this.batch == null)
        {
            throw new Exception("No transaction active");
        }
        // Passes a null property filter, so nothing beyond the default is fetched back when the
        // batch executes.
        this.batch.add(obj, null);
    }

    public void destroy()
    {
        this.releaseSession();
    }

    public void endTrans(final boolean commit) throws Exception
    {
        if (this.batch != null)
        {
            // Only commit=true with queued work reaches the server; commit=false discards the
            // queued objects by dropping the batch without executing it.
            if ((commit) && (this.batch.hasPendingExecute()))
            {
                this.batch.updateBatch();
            }
            // Cleared on both commit and discard, so a following startTrans does not throw.
            this.batch = null;
        }
        else
        {
            throw new Exception("No transaction active");
        }
    }

    public IAuthenticationMgr getAuthenticationMgr()
    {
        return this.authenticationMgr;
    }

    public ObjectStore getSession()
    {
        return this.objectStore;
    }

    public void init()
    {
        try
        {
            // A store that is already set is kept, so a repeated init does not fetch a second
            // session.
            if (this.objectStore == null)
            {
                // retrieve the ObjectStore from the AuthenticationMgr
                this.objectStore = (ObjectStore) this.authenticationMgr.getSession();

                BeanFactory.getLogger().debug(this, "ObjectStore initialized: " + this.objectStore.get_ObjectStoreId(), null, null);
            }

        }
        catch (final Exception e)
        {
            BeanFactory.getLogger().error(this, "SessionMgrService.init Exception", null, e);
            // Any failure, including a null store from the manager, is rethrown as
            // BeanCreationException so the container treats the bean as not created.
            throw new BeanCreationException("Bean init exception: " + e.getMessage());
        }
    }

    public boolean isTransactionActive() throws Exception
    {
        return this.batch != null;
    }

    public void releaseSession()
    {
        try
        {
            // release the ObjectStore through the AuthenticationMgr
            this.authenticationMgr.releaseSession(this.objectStore);
            // Cleared so that a later init fetches a fresh store instead of reusing the released
            // one.
            this.objectStore = null;

        }
        catch (final Exception e)
        {
            BeanFactory.getLogger().error(this, "releaseSession Exception", null, e);
            // The same exception type is raised here, so a failing release also propagates out of
            // destroy.
            throw new BeanCreationException("releaseSession: " + e.getMessage());
        }
    }

    public void setAuthenticationMgr(final IAuthenticationMgr authenticationMgr)
    {
        this.authenticationMgr = authenticationMgr;
    }

    /**
     * @param processEngineConnectionPoint
     *            the processEngineConnectionPoint to set
     */
    public void setProcessEngineConnectionPoint(final String processEngineConnectionPoint)
    {
        this.processEngineConnectionPoint = processEngineConnectionPoint;
    }

    public void startTrans() throws Exception
    {
        if (this.isTransactionActive())
        {
            throw new Exception("Esiste una transazione attiva");
        }
        // With NO_REFRESH the queued objects are not re-read after updateBatch. A null session at
        // this point raises a NullPointerException.
        this.batch = UpdatingBatch.createUpdatingBatchInstance(this.getSession().get_Domain(),
                RefreshMode.NO_REFRESH);
    }

}
