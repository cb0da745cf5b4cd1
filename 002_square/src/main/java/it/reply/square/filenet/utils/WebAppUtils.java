/*
 * Helpers for FileNet document objects and property filters. Two methods build a FilenetDocument
 * from a byte buffer, a content type and a file name, which also becomes the DocumentTitle, and
 * tie it to another object through a reference attribute. One method saves the document and points
 * the given object's "RefDoc" at it; the other leaves the document unsaved and points it at an
 * object given by id. The rest read a document's content, describe an object's class through
 * CEUtil, build a one-level PropertyFilter, and check a type against the configured document
 * types. Document objects come from BeanFactory's document object service and are cast to
 * FilenetDocument, so that service must create that class.
 */
package it.reply.square.filenet.utils;

import com.filenet.api.constants.FilteredPropertyType;
import com.filenet.api.property.PropertyFilter;

import it.reply.square.bean.BeanFactory;
import it.reply.square.entities.IObject;
import it.reply.square.entities.IQueryResult;
import it.reply.square.filenet.entities.FilenetDocument;
import it.reply.square.filenet.entities.FilenetObject;
import it.reply.square.filenet.entities.QueryResult;
import it.reply.square.services.objects.IObjectService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class WebAppUtils extends it.reply.square.common.lang.WebAppUtils
{	
	
	// ------------------------------------------------------------
	
	public static void addDocumentToFilenetObject( 
				IObject object, String documentObjType, ByteArrayOutputStream baos, String contentType, String fileName ) 
		throws Exception
	{ 
		IObjectService objService = BeanFactory.getDocumentObjectService();	
		// documentObjType is both the class of the new document and the type recorded with the
		// reference set on the target object below.
		FilenetDocument obj = (FilenetDocument) objService.createObject( documentObjType );		
		obj.setContentType( contentType );
		obj.setFileName( fileName ); 
		obj.setString( "DocumentTitle", fileName );
		obj.setContent( baos );
		// The document is saved before its object id is read for the reference. The target object
		// gets "RefDoc" set but is not saved here, and it must be a FilenetObject for the cast to
		// work.
		obj.save();
		
		((FilenetObject) object).setObject( "RefDoc", obj.getObjectId(), documentObjType );
	}
	
	// ------------------------------------------------------------
	
	public static IObject createContent( 
				String rifObjType, String documentObjType, final String refObjAttrName, 
				ByteArrayOutputStream baos, String contentType, String fileName, String objId ) 
		throws Exception 
	{
		// The setup matches addDocumentToFilenetObject, but nothing is saved: the new document is
		// returned and the caller has to save it.
		IObjectService objService = BeanFactory.getDocumentObjectService();	
		FilenetDocument obj = (FilenetDocument) objService.createObject( documentObjType );		
		obj.setContentType( contentType );
		obj.setFileName( fileName ); 
		obj.setString( "DocumentTitle", fileName );
		obj.setContent( baos );
		
		// Here the reference runs from the new document to an existing object. Attribute
		// refObjAttrName gets objId, with rifObjType as that object's type.
		obj.setObject( refObjAttrName, objId, rifObjType );
		
		return obj;
	}
	
	// ------------------------------------------------------------
	
	public static void downloadContent( String localObjectId, String contentType ) 
		throws Exception
	{
		IObjectService objectService = BeanFactory.getDocumentObjectService();
	    IObject obj = objectService.getObjectForDownload( localObjectId, false, contentType );
	    
	    ByteArrayInputStream content;
		// With a content type, the content is read in that type through getContentEx at index 0.
		// With null, the stored content is read and contentType is replaced by the object's own
		// MIME type.
		if ( contentType != null ) {
			content = obj.getContentEx( contentType, 0 );
		}
		else {
			content = obj.getContent();
			contentType = obj.getMimeType();
		}
	    
	    int aByte;
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    while( ( aByte = content.read() ) != -1 ) 
	    	baos.write( aByte );
	    baos.close(); // probabilmente non serve
	  		    
	    String name = obj.getString( "DocumentTitle" );
	    String originalFileName = ((FilenetDocument) obj).getFileName();
	    String previewFileName = name;
	    
	    int extPos = StringUtils.lastIndexOf( originalFileName, '.' );
		if ( extPos >= 0 ) {
			String ext = StringUtils.substringAfterLast( originalFileName, "." );
			String actualExt = StringUtils.substringAfterLast( name, "." );
	    	if ( !StringUtils.equalsIgnoreCase( ext, actualExt ) ) 
	    		previewFileName = String.format( "%s.%s", name, ext ); 
	    }
		else {
			String ext = StringUtils.substringAfterLast( originalFileName, "." );
    		previewFileName = String.format( "%s.%s", name, ext ); 
		}
  	}
	
	// ------------------------------------------------------------
	
	public static String getClassDescriptionAsString( IObject obj )
		throws Exception 
	{
		return CEUtil.getTypeDescription( obj );
	}
	
	// ------------------------------------------------------------

	public static String getClassDescriptionAsString( IQueryResult dataObj ) 
		throws Exception
	{
		// The query result row is first turned into a memory object, so the same CEUtil call used
		// for objects can describe it.
		return CEUtil.getTypeDescription( QueryResult.toMemoryObject(dataObj) );
	}
	
	// ------------------------------------------------------------
	
	public static PropertyFilter getOneLevelPropertyFilter() 
	{
		// Includes every property type (FilteredPropertyType.ANY) and caps recursion at 1, both
		// for the whole filter and for this include entry.
		PropertyFilter propertyFilter = new PropertyFilter();
		propertyFilter.setMaxRecursion( 1 );
		int levels = 1;
		propertyFilter.addIncludeType( levels, null, null, FilteredPropertyType.ANY, null );
		return propertyFilter;
	}
	
	// ------------------------------------------------------------
	
	/**
	 * Returns true if the type is listed in the "dataDictionary.documentTypes" property.
	 * @param type
	 * @throws Exception 
	 */
	
	public static boolean isDocumentObject( String type ) throws Exception
	{
		boolean isDocumentObject = false;
		// The match is exact and case-sensitive against the list split on whitespace, commas and
		// semicolons. With GlobalPropertiesService a missing property gives an empty list, so the
		// answer is then false.
		List<String> documentTypes = BeanFactory.getGlobalPropertiesService().getPropertyList( "dataDictionary.documentTypes" );
		if ( documentTypes.contains(type) )
			isDocumentObject = true;
		return isDocumentObject;
	}
	
	// ------------------------------------------------------------

}
