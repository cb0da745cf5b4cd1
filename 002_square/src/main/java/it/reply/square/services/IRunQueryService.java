/*
 * Runs query strings and selects, with startTrans and endTrans around them; endTrans takes a
 * commit flag. The later runSelect overloads take a search type, an id and the attributes to copy
 * from a source object, and buildWhereClause forms a clause from the same inputs.
 */
package it.reply.square.services;

import it.reply.square.entities.IObject;
import it.reply.square.entities.IQueryResult;

import java.util.List;

public interface IRunQueryService
{
    void startTrans() throws Exception;

    void endTrans( boolean commit ) throws Exception;

    int exec( String query ) throws Exception;

    boolean hasResults( String query ) throws Exception;

    List<IQueryResult> runSelect( String query, Object ... args ) throws Exception;

    // ---

    List<IQueryResult> runSelect( String searchType, String idObj, List<String> copyAttrList, IObject src ) throws Exception;

    List<IQueryResult> runSelect( String searchType, String idObj, List<String> copyAttrList, IObject src, String orderBy ) throws Exception;

    String buildWhereClause( List<String> copyAttrList, IObject src ) throws Exception;
}
