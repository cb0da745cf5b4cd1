/*
 * Keeps a proxy flag, a proxy mode and named context values in plain fields and a HashMap, one set
 * per instance.
 */
package it.reply.square.services.sessioncontext;

import java.util.HashMap;
import java.util.Map;

public class SessionContext implements ISessionContext {

	private boolean isFromProxy = false;
	private String proxyMode;
	/**
	 * A missing name and a name stored with null both read back as null; putting an existing name
	 * replaces its value.
	 */
	private final Map<String, Object> proxyContextMap = new HashMap<String, Object>();

	@Override
	public Object getProxyContext(String propertyName) {
		return this.proxyContextMap.get(propertyName);
	}

	@Override
	public final String getProxyMode() {
		return this.proxyMode;
	}

	@Override
	public boolean isFromProxyAction() {
		return this.isFromProxy;
	}

	@Override
	public void setFromProxyAction(boolean flag) {
		this.isFromProxy = flag;
	}

	@Override
	public void setProxyContext(String propertyName, Object propertyValue) {
		this.proxyContextMap.put(propertyName, propertyValue);
	}
	
	@Override
	public void setProxyMode(String proxyMode) {
		this.proxyMode = proxyMode;
	}

}
