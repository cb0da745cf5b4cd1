/*
 * Serves configuration values read from a file held in the repository. init opens a superuser
 * object store and builds the configuration through getConfiguration. It keeps the result in a
 * field that the two attribute getters delegate to, so those getters need init to have completed.
 * The session is released whether loading succeeds or fails.
 */
package it.reply.square.filenet.services;

import com.filenet.api.core.ObjectStore;

import it.reply.square.bean.BeanFactory;
import it.reply.square.common.config.IConfiguration;
import it.reply.square.filenet.common.config.Configuration;
import it.reply.square.services.IConfigurationService;
import it.reply.square.services.IGlobalPropertiesService;
import it.reply.square.services.InitBean;

public class ConfigurationService extends SuperUserService implements
		IConfigurationService, InitBean
{
	private IConfiguration config;

	private IGlobalPropertiesService globalPropertiesService;

	public String[] getArrayAttribute(String section, String key)
			throws Exception
	{
		return config.getArrayAttribute(section, key);
	}

	public String getAttribute(String section, String key) throws Exception
	{
		return config.getAttribute(section, key);
	}

	/**
	 * Each call builds a new configuration, and the path comes from the docbase.config.file.path
	 * property. The session must be set before readConfFile because the file is read from the
	 * repository.
	 */
	public IConfiguration getConfiguration(Object session) throws Exception
	{
		if (session == null)
			throw new Exception("Session not defined");
		IConfiguration configuration = new Configuration();
		String configFilePath = globalPropertiesService.getProperty("docbase.config.file.path");
		configuration.setSession(session);
		configuration
				.readConfFile(
						configFilePath,
						IConfiguration.RetrievalMode.retrieveFromRepository);
		return configuration;
	}

	@Override
	public void init() throws Exception
	{
		BeanFactory.getLogger().info(this,
				"start init: " + getClass().getName(), null, null);

		ObjectStore session = null;
		try
		{
			IConfiguration tmpCfg = new Configuration();
			tmpCfg.reInitConfigHt();

			BeanFactory.getLogger().debug(this, "Before getSession()");
			session = (ObjectStore) getSession();
			config = getConfiguration(session);

		}
		catch (Exception e)
		{
			BeanFactory.getLogger().error(this,
					"Error loading ConfigurationService", e);
			throw e;
		}
		finally
		{
			// Runs on success and on failure; if getSession threw, session is still null when it
			// is passed here.
			releaseSession(session);
		}
		BeanFactory.getLogger().info(this,
				"end init: " + getClass().getName(), null, null);
	}
	
	public void setGlobalPropertiesService(
			IGlobalPropertiesService globalPropertiesService)
	{
		this.globalPropertiesService = globalPropertiesService;
	}


}
