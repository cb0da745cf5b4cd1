/*
 * Runs select statements against the object store through CEUtil and wraps each returned row in a
 * QueryResult bound to the store that produced it. The two working runSelect variants differ in
 * where the store comes from and whether a property filter is applied. The remaining operations
 * throw an exception on every call.
 */
package it.reply.square.filenet.services;

import com.filenet.api.collection.RepositoryRowSet;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.query.RepositoryRow;

import it.reply.square.entities.IObject;
import it.reply.square.entities.IQueryResult;
import it.reply.square.filenet.entities.QueryResult;
import it.reply.square.filenet.utils.CEUtil;
import it.reply.square.services.IRunQueryService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RunQueryService extends SessionAwareService implements	IRunQueryService {

	public String buildWhereClause(List<String> criteriaKeys,
			IObject criteriaObject) throws Exception {
		throw new Exception("TBI");
	}

	public int exec(String statement) throws Exception
	{
		throw new Exception("TBI");
	}

	public boolean hasResults(String statement) throws Exception
	{
		throw new Exception("TBI");
	}

	/**
	 * When no session is passed, or null is passed as the varargs array, the service's own session
	 * is used. Otherwise only the first element is used, cast to ObjectStore, and any further
	 * elements are ignored.
	 */
	public List<IQueryResult> runSelect(String statement, Object... session) throws Exception
	{
		List<IQueryResult> rows = new ArrayList<IQueryResult>();
		RepositoryRowSet res;
		
		if (session == null || session.length == 0) {
			res = CEUtil.fetchResultsRowSet(getSession(), statement, 0);
		} else {
			res = CEUtil.fetchResultsRowSet((ObjectStore) session[0], statement, 0);
		}

		Iterator it1 = res.iterator();
		while (it1.hasNext()) {
			RepositoryRow row = (RepositoryRow) it1.next();

			// I pass the row to the QueryResult (abstract it)
			if (session == null || session.length == 0) {
				rows.add(new QueryResult(row, getSession()));
			} else {
				rows.add(new QueryResult(row, (ObjectStore) session[0]));
			}
		}
		return rows;
	}

	/**
	 * Always uses the service's own session; the filter goes to CEUtil with the statement, and
	 * each row receives a fresh getSession result.
	 */
	public List<IQueryResult> runSelect(String statement, PropertyFilter propertyFilter) throws Exception
	{
		List<IQueryResult> rows = new ArrayList<IQueryResult>();
		RepositoryRowSet res;
		
		res = CEUtil.fetchResultsRowSet(getSession(), statement, propertyFilter);

		Iterator it1 = res.iterator();
		while (it1.hasNext()) {
			RepositoryRow row = (RepositoryRow) it1.next();
			rows.add(new QueryResult(row, getSession()));
		}
		return rows;
	}

	public List<IQueryResult> runSelect(String selectClause,
			String orderByFields, List<String> criteriaKeys,
			IObject criteriaObject) throws Exception {
		throw new Exception("TBI");
	}

	public List<IQueryResult> runSelect(String selectClause,
			String orderByFields, List<String> criteriaKeys,
			IObject criteriaObject, String addANDWhereClause) throws Exception {
		throw new Exception("TBI");
	}

}
