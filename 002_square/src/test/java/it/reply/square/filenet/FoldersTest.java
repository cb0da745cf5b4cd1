/*
 * Exercises folder handling in the repository through IFolderService and FolderObjectService, each
 * test running under the WebApp rule. The first test builds a folder with two subfolders, files
 * three documents (one hidden) into one of them, and checks the subfolder nodes, their order,
 * parent, level and document counts, then the listed children of that folder. The second test
 * creates folders, finds one by path, links it under another folder, files and unfiles a document,
 * then adds and removes a second containment of the folder directly through the FileNet API, and
 * finally deletes the folder.
 */
package it.reply.square.filenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.ReferentialContainmentRelationship;

import it.reply.square.WebApp;
import it.reply.square.bean.BeanFactory;
import it.reply.square.entities.IQueryResult;
import it.reply.square.entities.tree.BaseNode;
import it.reply.square.entities.tree.FolderNode;
import it.reply.square.filenet.entities.FilenetDocument;
import it.reply.square.filenet.entities.FilenetFolder;
import it.reply.square.filenet.services.objects.FolderObjectService;
import it.reply.square.services.objects.IFolderService;

/** Folders through FolderService and FolderObjectService. */
public class FoldersTest {

	@Rule
	public WebApp app = new WebApp();

	/**
	 * Creates a plain Document with a title and hidden flag and saves it before link(folder), so
	 * the filing is made for an object already in the store.
	 */
	private static FilenetDocument fileDocument(String title, String folder, boolean hidden) throws Exception {
		FilenetDocument doc = (FilenetDocument) BeanFactory.getDocumentObjectService().createObject("Document");
		doc.setString("DocumentTitle", title);
		doc.setBoolean("IsHidden", hidden);
		doc.save();
		doc.link(folder);
		return doc;
	}

	@Test
	public void listsSubfoldersDocumentsAndTheirCount() throws Exception {
		IFolderService folders = BeanFactory.getFolderService();
		String top = folders.createFolder("/", "folders-tree");
		// The parent is given as an id here and as a path on the next line; both forms name the
		// same folder, so A and B end up as siblings.
		String b = folders.createFolder(top, "B");
		// B is created before A, yet A comes first in the subfolder list below, so getSubfolders
		// returns subfolders ordered by name, not by creation.
		String a = folders.createFolder("/folders-tree", "A");
		fileDocument("folders-doc2", "/folders-tree/A", false);
		fileDocument("folders-doc1", "/folders-tree/A", false);
		fileDocument("folders-hidden", "/folders-tree/A", true);

		FolderNode root = BeanFactory.getFolderNode();
		root.setId(top);
		List<BaseNode> nodes = folders.getSubfolders(root);
		assertEquals(2, nodes.size());
		assertEquals("A", nodes.get(0).getName());
		assertEquals(a, nodes.get(0).getId());
		assertEquals(b, nodes.get(1).getId());
		// Each returned node points back to the very FolderNode passed in, and its level is 1, one
		// below the root node.
		assertSame(root, nodes.get(0).getParent());
		assertEquals(1, nodes.get(0).getLevel());
		// The count of 3 includes the hidden document, while getFolderChildren below returns only
		// 2 rows, with folders-doc1 first even though it was filed after folders-doc2.
		assertEquals(3, ((FolderNode) nodes.get(0)).getDocumentsCount());
		assertEquals(0, ((FolderNode) nodes.get(1)).getDocumentsCount());

		List<IQueryResult> children = folders.getFolderChildren("/folders-tree/A");
		assertEquals(2, children.size());
		assertEquals("folders-doc1", children.get(0).getString("Name"));
	}

	@Test
	public void findsMovesUnfilesAndDeletesFolders() throws Exception {
		IFolderService folders = BeanFactory.getFolderService();
		// Fetched by bean name and cast, because getObjectIdByPath and deleteFolder are called on
		// the concrete class.
		FolderObjectService service = (FolderObjectService) BeanFactory.getBean("FolderObjectService");
		String from = folders.createFolder("/", "folders-from");
		folders.createFolder("/", "folders-to");
		String moving = folders.createFolder(from, "moving");
		assertEquals(moving, service.getObjectIdByPath("/folders-from/moving"));

		FilenetFolder folder = (FilenetFolder) service.getObjectById(moving);
		// After link and save, the path under /folders-to resolves to the same folder id.
		folder.link("/folders-to");
		folder.save();
		assertEquals(moving, service.getObjectIdByPath("/folders-to/moving"));

		FilenetDocument doc = fileDocument("folders-filed", "/folders-to/moving", false);
		// getDocumentsNbr takes the folder id; unlinking by path takes the count from 1 back to 0.
		assertEquals(1, folders.getDocumentsNbr(moving));
		doc.unlink("/folders-to/moving");
		assertEquals(0, folders.getDocumentsNbr(moving));

		// Builds a ReferentialContainmentRelationship by hand with the folder as Head and
		// /folders-from as Tail, so the query on the Head counts exactly this one relationship.
		ObjectStore os = folder.getObject().getObjectStore();
		ReferentialContainmentRelationship filing = Factory.ReferentialContainmentRelationship.createInstance(os, "ReferentialContainmentRelationship");
		filing.set_Head(folder.getObject());
		filing.set_Tail(Factory.Folder.fetchInstance(os, "/folders-from", null));
		filing.save(RefreshMode.NO_REFRESH);
		String filings = "SELECT Id FROM ReferentialContainmentRelationship WHERE Head=Object(" + moving + ")";
		assertEquals(1, BeanFactory.getRunQueryService().runSelect(filings).size());
		// unlink by the container path removes that relationship, taking the count from 1 to 0.
		folder.unlink("/folders-from");
		assertEquals(0, BeanFactory.getRunQueryService().runSelect(filings).size());

		// After deleteFolder by path, loading the old id must throw a RuntimeException; reaching
		// fail means the folder could still be loaded.
		service.deleteFolder("/folders-to/moving");
		try {
			service.getObjectById(moving);
			fail("deleted");
		} catch (RuntimeException expected) {
		}
	}
}
