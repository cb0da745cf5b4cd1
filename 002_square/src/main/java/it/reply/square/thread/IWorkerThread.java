/*
 * Runnable task that carries a name and a parameter map for its run.
 */
package it.reply.square.thread;

import java.util.Map;

public interface IWorkerThread extends Runnable {

	public String getName();
	
	public Map<String, Object> getParams();
	
	public void setName(String name);
	
	public void setParams(Map<String, Object> params);
}
