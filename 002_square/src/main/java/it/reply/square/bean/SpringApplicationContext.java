package it.reply.square.bean;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Classe necessaria per avere accesso al contesto di springper via statica
 * 
 */
public class SpringApplicationContext implements ApplicationContextAware {
	/**
	 * Static, so one context per class loader; it stays null until Spring calls
	 * setApplicationContext.
	 */
	private static ApplicationContext CONTEXT;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		if (Logger.getRootLogger().isDebugEnabled()) {
			Logger.getRootLogger().debug("SpringApplicationContext - calling setApplicationContext");
		}
		// Written to standard output regardless of the log4j configuration.
		System.out.println("SpringApplicationContext - calling setApplicationContext");

		// Each later call replaces the stored context.
		CONTEXT = context;
	}

	/**
	 * Estrae il bean dal contesto Spring; null se il contesto non è impostato
	 * 
	 * @param beanName
	 * @return
	 */
	public static Object getBean(String beanName) {
		// Null is returned only while no context is set; once set, an unknown name throws from
		// Spring.
		if (CONTEXT != null) {
			return CONTEXT.getBean(beanName);
		} else {
			return null;
		}
	}
}
