/*
 * Logs a message with the milliseconds since construction or the previous debug or warn call, then
 * restarts the clock, so successive calls time consecutive steps.
 */
package biz.cyridor.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogTime {
    private final Logger log;
	long startTime;

	public LogTime(Class clazz) {
		this(LoggerFactory.getLogger(clazz));
	}

	public LogTime(Logger log) {
		this.log = log;
		startTime = System.currentTimeMillis();
	}

	public void debug(Object message) {
		long currentTimeMillis = System.currentTimeMillis();
		log.debug(message+" Takes " + (currentTimeMillis - startTime));
		// Restarting here makes each figure a lap time.
		startTime = currentTimeMillis;
	}

	public void warn(Object message) {
		long currentTimeMillis = System.currentTimeMillis();
		log.warn(message+" Takes " + (currentTimeMillis - startTime));
		startTime = currentTimeMillis;
	}

}
