package it.reply.square.bean.scope.thread;

import it.reply.square.thread.IWorkerThread;

/**
 * Runs the worker on the thread that runs this, so that the "thread" scoped beans it gets are that
 * thread's own.
 */
public class ThreadScopeRunnable implements Runnable {

	private final IWorkerThread worker;

	public ThreadScopeRunnable(IWorkerThread worker) {
		this.worker = worker;
	}

	@Override
	public void run() {
		worker.run();
	}
}
