/*
 * Declares a search service contract: run a search built from expressions, columns, a grouping
 * column and parameters into query results, then convert those results into memory objects.
 */
package it.reply.square.services.search;

import it.reply.square.entities.IQueryResult;
import it.reply.square.entities.MemoryObject;

import java.util.List;
import java.util.Map;

public interface IRunSearchService {	
	
	public List<IQueryResult> runSearch(String docType, List<SearchExpression> searchExpressions, String[] columnNames, String groupingColumn, boolean strictDoctypeFilterEnabled, boolean containsFTSearch, Map<String, Object> paramsMap, boolean maskDoctype) throws Exception;
	public List<MemoryObject> convertToMemoryObjs(List<IQueryResult> queryResultList) throws Exception;

}
