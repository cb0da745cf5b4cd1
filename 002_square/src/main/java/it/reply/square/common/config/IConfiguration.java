package it.reply.square.common.config;

/**
 * Configuration of attributes grouped by scope, read from a local file or from the repository.
 */
public interface IConfiguration
{
	public enum RetrievalMode
	{
		retrieveFromFile, retrieveFromRepository
	}

	public String[] getArrayAttribute(String scopeName, String attrName);

	public String getAttribute(String scopeName, String attrName);

	public void readConfFile(String configFilePath, RetrievalMode mode) throws Exception;

	public void reInitConfigHt();

	public void setSession(Object session);
}
