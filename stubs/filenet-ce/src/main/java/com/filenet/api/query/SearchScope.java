// Content Engine stand-in (stubs/filenet-ce): runs queries on an object store.
package com.filenet.api.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.filenet.api.collection.RepositoryRowSet;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.property.PropertyFilter;
import com.filenet.apiimpl.collection.Lists;
import com.filenet.apiimpl.core.ObjectStoreImpl;
import com.filenet.apiimpl.property.PropertiesImpl;
import com.filenet.apiimpl.repository.CeSql;
import com.filenet.apiimpl.repository.Repository;

public class SearchScope {
    private final ObjectStoreImpl os;

    public SearchScope(com.filenet.api.core.ObjectStore objectStore) {
        this.os = (ObjectStoreImpl) objectStore;
    }

    /** The rows of the query; a column that holds an object gives that object. */
    public RepositoryRowSet fetchRows(SearchSQL sql, Integer pageSize, PropertyFilter filter, Boolean continuable) {
        // Page size, filter and continuable are ignored, and every row is read at once; the
        // Content Engine hands back continuable results page by page.
        List<Map<String, Object>> rows;
        try {
            rows = CeSql.run(os.repo().querySource(os.get_Name()), sql.toString(), sql.getMaxRecords());
        } catch (IllegalArgumentException e) {
            throw new EngineRuntimeException("E_BAD_SQL: " + e.getMessage());
        }
        List<Object> result = new ArrayList<Object>();
        for (Map<String, Object> row : rows) {
            PropertiesImpl props = new PropertiesImpl(os, null);
            for (Map.Entry<String, Object> e : row.entrySet()) {
                Object v = e.getValue();
                props.set(e.getKey(), v instanceof Repository.Record ? os.fetch(((Repository.Record) v).id, null) : PropertiesImpl.typed(v));
            }
            result.add((RepositoryRow) () -> props);
        }
        return new Lists.SetImpl(result);
    }
}
