package it.reply.square.services;

import java.util.List;
import java.util.Map;

/**
 * The Interface IUpdateService.
 */
public interface IUpdateService {

    /**
     * Delete custom objects.
     *
     * @param objectIds the object ids
     * @return the int
     * @throws Exception the exception
     */
    public int deleteCustomObjects(List<String> objectIds) throws Exception;

    /**
     * Delete documents.
     *
     * @param documentIds the document ids
     * @return the int
     * @throws Exception the exception
     */
    public int deleteDocuments(List<String> documentIds) throws Exception;

    /**
     * Delete objects.
     *
     * @param type      the type
     * @param condition the condition
     * @return the int
     * @throws Exception the exception
     */
    public int deleteObjects(String type, String condition) throws Exception;

    /**
     * Gets the batch max size.
     *
     * @return the batch max size
     */
    public int getBatchMaxSize();

    /**
     * Checks if is enable batch split.
     *
     * @return true, if is enable batch split
     */
    public boolean isEnableBatchSplit();

    /**
     * Sets the batch max size.
     *
     * @param batchMaxSize the new batch max size
     */
    public void setBatchMaxSize(int batchMaxSize);

    /**
     * Sets the enable batch split.
     *
     * @param enableBatchSplit the new enable batch split
     */
    public void setEnableBatchSplit(boolean enableBatchSplit);

    /**
     * Update objects.
     *
     * @param type      the type
     * @param condition the condition
     * @param values    the values
     * @return the int
     * @throws Exception the exception
     */
    public int updateObjects(String type, String condition, Map<String, Object> values) throws Exception;
}
