package it.reply.square.filenet.services;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.util.Id;

import it.reply.square.bean.BeanFactory;
import it.reply.square.common.ILogger;
import it.reply.square.entities.IQueryResult;
import it.reply.square.filenet.entities.FilenetObject;
import it.reply.square.services.IUpdateService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Bulk update and delete of Filenet objects through an UpdatingBatch.
 */

public class UpdateService extends SessionAwareService implements IUpdateService
{
    /**
     * has batch size limit ?
     */
    private boolean enableBatchSplit = false;

    /**
     * Max batch size
     */
    private int batchMaxSize = 200;

    /**
     * the Run query service
     */
    private RunQueryService runQueryService;

    /**
     * the logger
     */
    private ILogger logger = BeanFactory.getLogger();

    public int deleteCustomObjects(final List<String> objectIds) throws Exception
    {

        // retrieve the custom objects to delete
        final List<IndependentlyPersistableObject> objs = this.retrieveObjectsToUpdate(
                "CustomObject", objectIds);

        // delete
        this.doDeleteObjects("CustomObject", objs);

        return objs.size();
    }

    public int deleteDocuments(final List<String> objectIds) throws Exception
    {
        // retrieve the documents to delete
        final List<IndependentlyPersistableObject> objs = this.retrieveObjectsToUpdate(
                "Document", objectIds);

        // delete
        this.doDeleteObjects("Document", objs);

        return objs.size();
    }

    public int deleteObjects(final String objType, final String whereClause) throws Exception
    {
        // retrieve the objects to delete
        final List<IQueryResult> objs = this.retrieveObjectsToUpdate(objType, whereClause);

        this.logger.debug(this, "Number of objects to delete: " + objs.size());

        // delete
        this.doDelete(objType, objs);

        return objs.size();
    }

    /**
     * @return the batchMaxSize
     */
    public int getBatchMaxSize()
    {
        return this.batchMaxSize;
    }

    /**
     * @return the enableBatchSplit
     */
    public boolean isEnableBatchSplit()
    {
        return this.enableBatchSplit;
    }

    /**
     * @param batchMaxSize
     *            the batchMaxSize to set
     */
    public void setBatchMaxSize(final int batchMaxSize)
    {
        this.batchMaxSize = batchMaxSize;
    }

    /**
     * @param enableBatchSplit
     *            the enableBatchSplit to set
     */
    public void setEnableBatchSplit(final boolean enableBatchSplit)
    {
        this.enableBatchSplit = enableBatchSplit;
    }

    /**
     * @param runQueryService
     *            the runQueryService to set
     */
    public void setRunQueryService(final RunQueryService runQueryService)
    {
        this.runQueryService = runQueryService;
    }

    public int updateObjects(final String objType, final String whereClause,
            final Map<String, Object> attributesToUpdate) throws Exception
    {
        // retrieve the documents to update
        final List<IQueryResult> objs = this.retrieveObjectsToUpdate(objType, whereClause);

        // get a batch
        final UpdatingBatch batch = this.newBatch();

        // update
        for (final IQueryResult obj : objs)
        {
            final IndependentlyPersistableObject object = (IndependentlyPersistableObject) this
                    .getSession().getObject(objType, new Id(obj.getString("Id")));
            final FilenetObject filenetObj = new FilenetObject(object, this.getSession());

            // scan the attributes map
            for (final Map.Entry<String, Object> entry : attributesToUpdate.entrySet())
            {
                filenetObj.setValue(entry.getKey(), entry.getValue());
            }

            // activate the operation on batch
            batch.add(filenetObj.getObject(), null);
        }

        // update the batch
        if (batch.hasPendingExecute())
        {
            batch.updateBatch();
        }

        return objs.size();
    }

    /**
     * delete a range of IQueryResults (who wrap RepositoryRow) objects under an
     * UpdatingBatch Object
     * 
     * @param objType
     *            the type of filenet object
     * @param objs
     *            the elements
     * @throws Exception
     */
    private void doDelete(final String objType, final List<IQueryResult> objs) throws Exception
    {
        UpdatingBatch batch = this.newBatch();
        int count = 0;

        for (final IQueryResult obj : objs)
        {
            count++;

            // prepare the delete
            final IndependentlyPersistableObject object = (IndependentlyPersistableObject) this
                    .getSession().getObject(objType, new Id(obj.getString("Id")));
            object.delete();

            // activate the operation on batch
            batch.add(object, null);

            // commit and restart the batch when it reaches the max size
            if ((this.enableBatchSplit) && (count >= this.batchMaxSize))
            {
                this.logger.debug(this, "deleteObjects - BatchSplit enabled: committing batch - batch size: " + count);
                // update the batch
                if (batch.hasPendingExecute())
                {
                    batch.updateBatch();

                }

                // get a new batch
                batch = this.newBatch();
                count = 0;
            }
        }

        this.logger.debug(this, "deleteObjects - Committing batch - batch size: " + count);

        // update the batch
        if (batch.hasPendingExecute())
        {
            batch.updateBatch();
        }
    }

    /**
     * delete a range of IndependentlyPersistableObject objects under an
     * UpdatingBatch Object
     * 
     * @param objType
     *            the type of filenet object
     * @param objs
     *            the elements
     * @throws Exception
     */
    private void doDeleteObjects(final String objType, final List<IndependentlyPersistableObject> objs)
            throws Exception
    {
        UpdatingBatch batch = this.newBatch();
        int count = 0;

        for (final IndependentlyPersistableObject object : objs)
        {
            count++;

            // prepare the delete
            object.delete();

            // activate the operation on batch
            batch.add(object, null);

            // commit and restart the batch when it reaches the max size
            if ((this.enableBatchSplit) && (count >= this.batchMaxSize))
            {
                this.logger.debug(this, "deleteObjects - BatchSplit enabled: committing batch - batch size: " + count);
                // update the batch
                if (batch.hasPendingExecute())
                {
                    batch.updateBatch();

                }

                // get a new batch
                batch = this.newBatch();
                count = 0;
            }
        }

        this.logger.debug(this, "deleteObjects - Committing batch - batch size: " + count);

        // update the batch
        if (batch.hasPendingExecute())
        {
            batch.updateBatch();
        }
    }

    private UpdatingBatch newBatch()
    {
        return UpdatingBatch.createUpdatingBatchInstance(this.getSession().get_Domain(),
                RefreshMode.NO_REFRESH);
    }

    /**
     * recupera la lista di IndependentlyPersistableObject corrispondenti agli
     * id indicati
     * 
     * @param objType
     *            the object type
     * @param objectIds
     *            the object ids
     * @return the List of IndependentlyPersistableObject
     * @throws Exception
     */
    private List<IndependentlyPersistableObject> retrieveObjectsToUpdate(final String objType,
            final List<String> objectIds) throws Exception
    {

        if (objectIds.isEmpty())
        {
            return new ArrayList<IndependentlyPersistableObject>();
        }
        final List<IndependentlyPersistableObject> objs = new ArrayList<IndependentlyPersistableObject>();
        for (final String id : objectIds)
        {
            objs.add((IndependentlyPersistableObject) this.getSession().getObject(objType,
                    new Id(id)));
        }

        return objs;
    }

    /**
     * recupera la lista di IQueryResult (che wrappano RepositoryRow) tutti i documenti
     * la cui condizione soddisfa la whereCaluse Se la whereClause è vuota
     * recupera tutti
     * 
     * @param objType
     *            the object type
     * @param whereClause
     *            the condition of document selection
     * @return the List of IQueryResult
     * @throws Exception
     */
    private List<IQueryResult> retrieveObjectsToUpdate(final String objType, String whereClause)
            throws Exception
    {
        if (StringUtils.isEmpty(whereClause))
        {
            whereClause = "1=1";
        }

        final String statement = String.format("SELECT %s FROM %s WHERE %s", "Id", objType,
                whereClause);

        return this.runQueryService.runSelect(statement);
    }

}
