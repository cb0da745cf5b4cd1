/*
 * Declares a per-session store for a proxy flag, a proxy mode string and named proxy context
 * values.
 */
package it.reply.square.services.sessioncontext;

public interface ISessionContext {

	public Object getProxyContext(String propertyName);
	
	public String getProxyMode();
	
	public boolean isFromProxyAction();
	
	public void setFromProxyAction(boolean flag);

	public void setProxyContext(String propertyName, Object propertyValue);
	
	public void setProxyMode(String proxyMode);
	
	
}
