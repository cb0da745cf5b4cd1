/*
 * Runs a worker wrapped in ThreadScopeRunnable on a new thread, or inline when synchronous.
 */
package it.reply.square.thread;

import it.reply.square.bean.scope.thread.ThreadScopeRunnable;

import java.util.Map;

public class ThreadMgrService { 
	
	/**
	 * Counts constructed instances; run appends its current value to the name, e.g. worker export
	 * after three constructions runs as export_3.
	 */
	private static long threadCount = 0;
	private IWorkerThread specificThread;
	private boolean synchronous = false;
	
	public ThreadMgrService() { 
		threadCount++;
	}
	
	public IWorkerThread getSpecificThread() {
		return this.specificThread;
	}
	
	public void run() {
		ThreadScopeRunnable tsr = new ThreadScopeRunnable(specificThread);
		Thread th = new Thread(tsr);
		th.setName(specificThread.getName() + "_" + threadCount);
		if (synchronous) {
			// Runs the task in the calling thread, so the new name is not applied.
			th.run();
		} else {
			th.start();
		}
	}
	
	public void run(Map<String,Object> threadParams) {
		specificThread.setParams(threadParams);
		this.run();
	}
	
	public void setSpecificThread(IWorkerThread specificThread) {
		this.specificThread = specificThread;
	}
	
	public void setSynchronous(boolean synchronous) {
		this.synchronous = synchronous;
	}
}
