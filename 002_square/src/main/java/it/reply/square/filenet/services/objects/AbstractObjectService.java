package it.reply.square.filenet.services.objects;

import com.filenet.api.collection.RepositoryRowSet;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.query.RepositoryRow;
import com.filenet.api.util.Id;

import it.reply.square.bean.BeanFactory;
import it.reply.square.entities.IObject;
import it.reply.square.entities.IPersObject;
import it.reply.square.entities.IQueryResult;
import it.reply.square.entities.user.IUser;
import it.reply.square.filenet.entities.FilenetObject;
import it.reply.square.filenet.entities.QueryResult;
import it.reply.square.filenet.services.SessionAwareService;
import it.reply.square.filenet.utils.CEUtil;
import it.reply.square.services.IDataDictionaryService;
import it.reply.square.services.IRunQueryService;
import it.reply.square.services.objects.IObjectService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * This is the base class for objectServices. All method in this class throw
 * {@link Exception}. It's intended that every object service send errors, in
 * the interface implementation, to logger service and, then, throws a
 * {@link Exception}.
 * 
 */

public abstract class AbstractObjectService extends SessionAwareService implements
        IObjectService
{
    private static final long serialVersionUID = -3133353986495049103L;

    private IDataDictionaryService dataDictionaryService;

    /**
     * @see it.reply.square.services.objects.IObjectService#buildFilterForQualification(java.lang.String,
     *      java.lang.Object, boolean)
     */
    public String buildFilterForQualification(final String attrName, final Object attrValue,
            final boolean isRep) throws Exception
    {
        String filter = "";

        if (attrValue instanceof String)
        {
            // quotes in the value are doubled so they stay inside the literal
            filter = attrName + "= '" + StringUtils.replace((String) attrValue, "'", "''") + "' ";
        }
        else if ((attrValue instanceof Integer) || (attrValue instanceof Boolean))
        {
            filter = attrName + "=" + attrValue + " ";
        }

        if (isRep)
        {
            filter = this.buildRepeatingFilter(filter);
        }

        return filter;
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#buildRepeatingFilter(java.lang.String)
     */
    public String buildRepeatingFilter(final String condition) throws Exception
    {
        throw new Exception("TBI");
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#cloneObject(java.lang.String,
     *      java.util.Map, boolean)
     */
    public String cloneObject(final String objId, final Map<String, Object> attrsToChange,
            final boolean shareContent) throws Exception
    {
        return null;
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#createPersObject(java.lang.String)
     */
    public IPersObject createPersObject(final String objType) throws Exception
    {
        throw new Exception("TBI");
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#deleteObject(java.lang.String)
     */
    public void deleteObject(final String objId) throws Exception
    {
        final IObject object = this.getObjectById(objId);
        object.delete();

    }

    /**
     * @see it.reply.square.services.objects.IObjectService#deleteObject(java.lang.String,
     *      boolean)
     */
    public void deleteObject(final String objId, final boolean logical) throws Exception
    {
        if (logical)
        {
            final String isHiddenAttrName = BeanFactory.getObjectsAttrsDef().getHiddenAttr();
            final boolean hiddenValue = BeanFactory.getObjectsAttrsDef().getHiddenValue();
            final IObject obj = this.getObjectById(objId);

            obj.setBoolean(isHiddenAttrName, hiddenValue);
            obj.save();
        }
        else
        {
            this.deleteObject(objId);
        }
    }

    /**
     * <b>Not supported</b>
     * 
     * @see it.reply.square.services.objects.IObjectService#deleteRelation(java.lang.String)
     */
    public void deleteRelation(final String relationId) throws Exception
    {
        throw new Exception("TBI");

    }

    /**
     * <b>Not supported</b>
     * 
     * @see it.reply.square.services.objects.IObjectService#getChronicleIdByPath(java.lang.String)
     */
    public String getChronicleIdByPath(final String path) throws Exception
    {
        throw new Exception("TBI");
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getContextPath()
     */
    public String getContextPath() throws Exception
    {
        throw new Exception("TBI");
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getCountDataForGrid(java.lang.String)
     */
    public int getCountDataForGrid(final String query) throws Exception
    {
        return this.getCountFromSelect(query);
    }

    /**
     * Restituisce il numero di elementi del risultato di una query select
     * 
     * @param query
     *            the select
     * @return the element count
     * @throws Exception
     *             in case of errors
     */
    public int getCountFromSelect(final String query) throws Exception
    {
        int i = 0;
        final RepositoryRowSet res = CEUtil.fetchResultsRowSet(this.getSession(), query, -1);

        // conta le righe
        final Iterator it = res.iterator();
        while (it.hasNext())
        {
            it.next();
            i++;
        }

        return i;
    }

    /**
     * Restituisce gli elementi di una query come lista di IQueryResult
     * 
     * @param query
     *            the select
     * @param top
     *            the maximum number of rows
     * @return the List of IQueryResult
     * @throws Exception
     *             in case of errors
     */
    public ArrayList<IQueryResult> getData(final String query, final int top) throws Exception
    {
        ArrayList<IQueryResult> rows = new ArrayList<IQueryResult>();

        final RepositoryRowSet res = CEUtil.fetchResultsRowSet(this.getSession(), query, top);
        final Iterator it = res.iterator();
        while (it.hasNext())
        {
            final RepositoryRow repositoryRow = (RepositoryRow) it.next();

            rows.add(new QueryResult(repositoryRow, this.getObjectStore()));
        }

        return rows;

    }

    /**
     * @return the dataDictionaryService
     */
    public IDataDictionaryService getDataDictionaryService()
    {
        return this.dataDictionaryService;
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getNullId()
     */
    public String getNullId() throws Exception
    {
        return Id.ZERO_ID.toString();
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getObjectByChronicleId(java.lang.String)
     */
    public IObject getObjectByChronicleId(final String chronicleId) throws Exception
    {
        return this.getObjectById(chronicleId);
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getObjectByChronicleId(java.lang.String,
     *      int)
     */
    public IObject getObjectByChronicleId(final String chronicleId, final int partitionNum)
            throws Exception
    {
        return this.getObjectById(chronicleId, partitionNum);
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getObjectbyId(java.lang.String,
     *      java.lang.String)
     */
    public IObject getObjectbyId(final String objectId, final String objectType) throws Exception
    {
        return this.getObjectbyId(objectId, objectType, -1);
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getObjectbyId(java.lang.String,
     *      java.lang.String, int)
     */
    public IObject getObjectbyId(final String objectId, final String objectType, final int partitionNum)
            throws Exception
    {
        return this.getObjectById(objectId, partitionNum);
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getObjectById(java.lang.String)
     */
    public IObject getObjectById(final String objectId) throws Exception
    {
        return this.getObjectById(objectId, -1);
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getObjectById(java.lang.String,
     *      java.lang.String, boolean)
     */
    public IObject getObjectById(final String objectId, final String className,
            final boolean fetch) throws Exception
    {
        if (fetch)
        {
            return this.getObjectById(objectId, -1);
        }

        // modalità lazy retrieve
        // path = identificatore + nome della classe

        final Id id = new Id(objectId);

        return this.getObjectInstance(id, className);
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getObjectByName(java.lang.String,
     *      java.lang.String, java.lang.String, java.lang.String)
     */
    public IObject getObjectByName(final String objType, final String attrName, final String attrVal,
            final String additionalClause) throws Exception
    {
        throw new Exception("TBI");
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getObjectListByName(java.lang.String,
     *      java.lang.String, java.lang.String, java.lang.String)
     */
    public List<IObject> getObjectListByName(final String objType, final String attrName,
            final String attrVal, final String additionalClause) throws Exception
    {
        throw new Exception("TBI");
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getObjectByName(java.lang.String,
     *      java.lang.String, java.lang.String, java.lang.String, int)
     */
    public IObject getObjectByName(final String objType, final String attrName, final String attrVal,
            final String additionalClause, final int partitionNum) throws Exception
    {
        throw new Exception("TBI");
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getObjectByQualification(java.lang.String)
     */
    public IObject getObjectByQualification(final String statement) throws Exception
    {
        return this.getObjectByQualification(statement, -1);
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getObjectByQualification(java.lang.String,
     *      int)
     */
    public IObject getObjectByQualification(final String statement, final int partitionNum)
            throws Exception
    {
        final IRunQueryService runQueryService = BeanFactory.getRunQueryService();

        return this.getObjectByQualification(statement, runQueryService);
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getObjectByQualification(java.lang.String,
     *      it.reply.square.services.IRunQueryService)
     */
    public IObject getObjectByQualification(final String clause, final IRunQueryService runQueryService)
            throws Exception
    {
        final List<IQueryResult> queryResult = runQueryService.runSelect("select Id from " + clause);

        if ((queryResult == null) || (queryResult.size() == 0))
        {
            return null;
        }

        final Iterator<IQueryResult> iterator = queryResult.iterator();
        final String objectId = iterator.next().getString("Id");
        return this.getObjectById(objectId);
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getObjectForDownload(java.lang.String,
     *      boolean, java.lang.String)
     */
    public IObject getObjectForDownload(final String id, final boolean isChronicleId,
            final String renditionType) throws Exception
    {
        return this.getObjectForDownload(id, isChronicleId, renditionType, null, null);
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getObjectForDownload(java.lang.String,
     *      boolean, java.lang.String, java.lang.String, java.lang.String)
     */
    public IObject getObjectForDownload(final String id, final boolean isChronicleId,
            final String renditionType, String specFilter, final String doctype)
            throws Exception
    {
        IObject filenetObj;

        // se è un download speciale viene eseguita una query
        if (StringUtils.isBlank(specFilter) || StringUtils.isBlank(doctype))
        {
            if (isChronicleId)
            {
                filenetObj = this.getObjectByChronicleId(id);
            }
            else
            {
                filenetObj = this.getObjectById(id);

            }
        }
        else
        {
            // quotes in the id are doubled so they stay inside the literal
            final String quotedId = StringUtils.replace(id, "'", "''");
            if (isChronicleId)
            {
                specFilter = "chronicle_id = '" + quotedId + "' AND (" + specFilter + ")";
            }
            else
            {
                specFilter = "id = '" + quotedId + "' AND (" + specFilter + ")";
            }

            filenetObj = this.getObjectByQualification(this.buildQualificationForDownloadObject(
                    specFilter, doctype));
        }

        return filenetObj;
    }

    /**
     * ritorna un'istanza dell'oggetto con quel id (useful when we have a sub
     * instace) Restituisce specificamente un'istanza della classe
     * FilenetObject<br>
     * Tale oggetto possiede un metodo per ottenere l'oggetto reale FilenetObject
     * -> IndependentlyPersistableObject con il metodo getObject. At
     * present, {@link IObject} non possiede i metodi della classe che
     * extendono.
     * 
     * @param id
     *            the object id
     * @param className
     *            the classname
     * @return the object instance
     */
    public abstract FilenetObject getObjectInstance(Id id, String className);

    /**
     * Restituisce l'ObjectStore della sessione corrente
     * 
     * @return the ObjectStore
     */
    public ObjectStore getObjectStore()
    {
        return this.getSession();
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getUserByUserLoginName(java.lang.String)
     */
    public IUser getUserByUserLoginName(final String userLoginName) throws Exception
    {
        throw new Exception("TBI");
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#getUserByUserName(java.lang.String)
     */
    public IUser getUserByUserName(final String username) throws Exception
    {
        throw new Exception("TBI");
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#hasSubscriptions(it.reply.square.entities.IObject,
     *      java.lang.String)
     */
    public boolean hasSubscriptions(final IObject object, final String userName) throws Exception
    {
        throw new Exception("TBI");
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#isInMaintenance()
     */
    public boolean isInMaintenance() throws Exception
    {
        throw new Exception("TBI");
    }

    /**
     * @param dataDictionaryService
     *            the dataDictionaryService to set
     */
    public void setDataDictionaryService(final IDataDictionaryService dataDictionaryService)
    {
        this.dataDictionaryService = dataDictionaryService;
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#subscribe(java.lang.String,
     *      java.lang.String)
     */
    public void subscribe(final String objectId, final String userName) throws Exception
    {
        throw new Exception("TBI");
    }

    /**
     * @see it.reply.square.services.objects.IObjectService#unsubscribe(java.lang.String,
     *      java.lang.String)
     */
    public void unsubscribe(final String objectId, final String userName) throws Exception
    {
        throw new Exception("TBI");
    }

    /**
     * Restituisce la stringa da usare nella select per il download di un
     * oggetto
     * 
     * @param specFilter
     * @param doctype
     * @return la stringa della select
     */
    protected String buildQualificationForDownloadObject(final String specFilter,
            final String doctype)
    {
        return doctype + " WHERE " + specFilter;
    }

}
