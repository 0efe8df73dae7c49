/*
 * Copies the Spring-injected ApplicationContext into a static field once the bean is initialized,
 * so code outside Spring can look up beans through the static methods.
 */
package biz.cyridor.util;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * Gives static access to the Spring application context.
 */
@Component
public class AplicationContextHolder {
	@Autowired
	ApplicationContext applicationContext;
	private static ApplicationContext applicationContextRef;

	@PostConstruct
	private void initStatic() {
		// Until this runs, both static getters see null.
		applicationContextRef = applicationContext;
	}

	public static ApplicationContext getApplicationContext() {
		return applicationContextRef;
	}

	public static <X> X getBean(Class<X> clazz) {
		return applicationContextRef.getBean(clazz);
	}

}
