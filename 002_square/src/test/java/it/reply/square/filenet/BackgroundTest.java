/*
 * Runs a worker through ThreadMgrService once synchronously and once asynchronously. Each run must
 * read a saved document as the super user. The asynchronous run must use its own named thread and
 * a different thread-scoped session manager. A last check shows that run(params) hands its map to
 * the worker.
 */
package it.reply.square.filenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;

import it.reply.square.WebApp;
import it.reply.square.bean.BeanFactory;
import it.reply.square.filenet.entities.FilenetDocument;
import it.reply.square.thread.IWorkerThread;
import it.reply.square.thread.ThreadMgrService;

public class BackgroundTest {

	@Rule
	public WebApp app = new WebApp();

	/** Reads the document of its "id" parameter as the super user, noting what it saw in its params. */
	static class Reader implements IWorkerThread {
		private String name = "reader";
		private Map<String, Object> params = new HashMap<String, Object>();
		/**
		 * Counted down when run ends, on success or failure, so the test can wait for an
		 * asynchronous worker.
		 */
		final CountDownLatch done = new CountDownLatch(1);

		public void run() {
			try {
				params.put("sessionMgr", BeanFactory.getThreadSessionMgrService());
				params.put("number", BeanFactory.getSuperUserObjectService().getObjectById((String) params.get("id")).getString("numero_documento"));
				params.put("thread", Thread.currentThread().getName());
			} catch (Exception e) {
				// On failure the exception is stored under number, so the equality assertion shows
				// it instead of passing silently.
				params.put("number", e);
			}
			done.countDown();
		}

		public String getName() { return name; }
		public Map<String, Object> getParams() { return params; }
		public void setName(String name) { this.name = name; }
		public void setParams(Map<String, Object> params) { this.params = params; }
	}

	private Reader run(String id, boolean synchronous) throws Exception {
		Reader reader = new Reader();
		// A mutable copy, because the worker writes into params and singletonMap cannot be
		// changed.
		reader.setParams(new HashMap<String, Object>(Collections.singletonMap("id", id)));
		ThreadMgrService threads = new ThreadMgrService();
		threads.setSpecificThread(reader);
		threads.setSynchronous(synchronous);
		threads.run();
		// Waits at most ten seconds; after a synchronous run the latch is already at zero.
		assertTrue(reader.done.await(10, TimeUnit.SECONDS));
		return reader;
	}

	@Test
	public void runsWorkersWithTheirOwnThreadSession() throws Exception {
		FilenetDocument doc = (FilenetDocument) BeanFactory.getDocumentObjectService().createObject("SquareDocument");
		doc.setString("numero_documento", "bg-1");
		doc.save();
		Reader sync = run(doc.getObjectId(), true), async = run(doc.getObjectId(), false);
		assertEquals("bg-1", sync.getParams().get("number"));
		assertEquals("bg-1", async.getParams().get("number"));
		// In synchronous mode the worker runs on the caller's thread.
		assertEquals(Thread.currentThread().getName(), sync.getParams().get("thread"));
		// An asynchronous thread's name is expected to start with the worker's name and an
		// underscore.
		assertTrue(((String) async.getParams().get("thread")).startsWith("reader_"));
		assertNotNull(async.getParams().get("sessionMgr"));
		// Each thread is expected to get its own thread-scoped session manager instance.
		assertNotSame(sync.getParams().get("sessionMgr"), async.getParams().get("sessionMgr"));

		Reader withParams = new Reader();
		ThreadMgrService threads = new ThreadMgrService();
		threads.setSpecificThread(withParams);
		threads.setSynchronous(true);
		// The worker starts with empty params, so the id can only come from the map given to run.
		threads.run(new HashMap<String, Object>(Collections.singletonMap("id", doc.getObjectId())));
		assertEquals("bg-1", withParams.getParams().get("number"));
	}
}
