package it.reply.square.filenet.utils;

import com.filenet.api.collection.RepositoryRowSet;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.query.SearchSQL;
import com.filenet.api.query.SearchScope;

import it.reply.square.bean.BeanFactory;
import it.reply.square.entities.IObject;

/**
 * Content Engine calls shared by the services: queries, folder creation, class descriptions.
 */
public class CEUtil
{
	/**
	 * Runs the query; a limit of 0 or less returns all rows.
	 */
	public static RepositoryRowSet fetchResultsRowSet( ObjectStore objectStore, String query, int limit )
	{
		SearchSQL searchSQL = new SearchSQL( query );
		if ( limit > 0 )
			searchSQL.setMaxRecords( limit );
		return new SearchScope( objectStore ).fetchRows( searchSQL, null, null, Boolean.FALSE );
	}

	public static RepositoryRowSet fetchResultsRowSet( ObjectStore objectStore, String query, PropertyFilter propertyFilter )
	{
		return new SearchScope( objectStore ).fetchRows( new SearchSQL( query ), null, propertyFilter, Boolean.FALSE );
	}

	/**
	 * Creates the folder name, of the class className, in the folder at parentPath (the root when empty).
	 */
	public static Folder createFolder( ObjectStore objectStore, String parentPath, String name, String className )
	{
		Folder parent = Factory.Folder.fetchInstance( objectStore, parentPath.isEmpty() ? "/" : parentPath, null );
		Folder folder = Factory.Folder.createInstance( objectStore, className );
		folder.getProperties().putValue( "FolderName", name );
		folder.getProperties().putValue( "Parent", parent );
		folder.save( RefreshMode.REFRESH );
		return folder;
	}

	/**
	 * The display name of the object's class.
	 */
	public static String getTypeDescription( IObject obj ) throws Exception
	{
		ObjectStore objectStore = (ObjectStore) BeanFactory.getSessionMgrService().getSession();
		return Factory.MetadataCache.getDefaultInstance().getClassDescription( objectStore, obj.getObjectType() ).get_DisplayName();
	}
}
