/*
 * Links custom objects and documents through named relationships and reads the links back from
 * both sides, then removes them; a second test stores a custom event. customObject is
 * package-private and static and is also called by QueriesTest; the objects it creates are queried
 * here as acq_relation.
 */
package it.reply.square.filenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

import it.reply.square.WebApp;
import it.reply.square.bean.BeanFactory;
import it.reply.square.entities.IObject;
import it.reply.square.entities.IQueryResult;
import it.reply.square.entities.RepeatingAttrVal;
import it.reply.square.filenet.entities.FilenetCustomObject;
import it.reply.square.filenet.entities.FilenetDocument;
import it.reply.square.filenet.entities.FilenetObject;
import it.reply.square.filenet.services.objects.CustomObjectObjectService;
import it.reply.square.services.objects.IObjectService;

public class RelationsTest {

	@Rule
	public WebApp app = new WebApp();

	/**
	 * createObject is called with no class name, then Title is set and the object saved before it
	 * is returned.
	 */
	static FilenetCustomObject customObject(String title) throws Exception {
		FilenetCustomObject obj = (FilenetCustomObject) ((CustomObjectObjectService) BeanFactory.getCustomObjectObjectService()).createObject();
		obj.setString("Title", title);
		obj.save();
		return obj;
	}

	@Test
	public void relatesCustomObjectsAndDocumentsThroughLinks() throws Exception {
		FilenetCustomObject parent = customObject("rel-parent"), child = customObject("rel-child");
		FilenetDocument doc = (FilenetDocument) BeanFactory.getDocumentObjectService().createObject("SquareDocument");
		doc.setString("DocumentTitle", "rel-doc");
		doc.save();
		// addChildRelationship returns the relation object itself; its Title, read back through
		// RelatedItemsObjectService, is the relation name "child-of".
		IObject link = (IObject) parent.addChildRelationship(child, "child-of");
		// Makes parent the parent of doc under the name rel-doc, so parent finds doc as a child
		// and doc finds parent as a parent below.
		doc.addParentRelationship(parent, "rel-doc");

		IObject loaded = BeanFactory.getCustomObjectObjectService().getObjectById(child.getObjectId());
		assertEquals("rel-child", loaded.getString("Title"));
		assertEquals("child-of", BeanFactory.getRelatedItemsObjectService().getObjectById(link.getObjectId()).getString("Title"));
		// Arguments are the related class, the relation name and the attributes to select; a null
		// list still yields rows carrying Id.
		List<IQueryResult> children = parent.getChildRelatedObjects("acq_relation", "child-of", Arrays.asList("Title"));
		assertEquals(1, children.size());
		assertEquals(child.getObjectId(), children.get(0).getString("Id"));
		assertEquals(doc.getObjectId(), parent.getChildRelatedObjects("Document", "rel-doc", null).get(0).getString("Id"));
		assertEquals(parent.getObjectId(), doc.getParentRelatedObjects("acq_relation", "rel-doc", null).get(0).getString("Id"));
		// getParentRelationId returns the relation rows, whose Id is the id of the link object
		// created above.
		assertEquals(link.getObjectId(), child.getParentRelationId("acq_relation", "child-of").get(0).getString("Id"));
		List<RepeatingAttrVal> repeating = parent.getRepeatingAttr("child-of", "acq_relation", "Title");
		assertEquals(child.getObjectId(), repeating.get(0).getId());
		// The value comes back with a leading space: " rel-child" for a Title of rel-child.
		assertEquals(" rel-child", repeating.get(0).getVal());

		// The object form returns true; the overload taking a document id is used for doc, and
		// afterwards both child lists are empty.
		assertTrue(parent.removeChildRelationship(child, "child-of"));
		parent.removeChildRelationship(doc.getObjectId(), "rel-doc");
		assertEquals(0, parent.getChildRelatedObjects("acq_relation", "child-of", null).size());
		assertEquals(0, parent.getChildRelatedObjects("Document", "rel-doc", null).size());
	}

	@Test
	public void storesCustomEvents() throws Exception {
		IObjectService events = (IObjectService) BeanFactory.getBean("CustomEventObjectService");
		FilenetObject event = (FilenetObject) events.createObject("CustomEvent");
		event.setInt("EventStatus", 7);
		event.save();
		// The int EventStatus of 7 survives save and a fresh getObjectById.
		assertEquals(7, events.getObjectById(event.getObjectId()).getInt("EventStatus"));
	}
}
