package biz.cyridor.util;

/**
 * 
 * Measures the time between the last reset and the last update
 * 
 * 
 */
public class TimeMeasure {
	protected long reset = 0;
	protected long last = 0;

	public TimeMeasure() {
		// Both start at the same instant, so getTime is 0 until update or updateAndGetTime.
		reset = last = System.currentTimeMillis();
	}

	/**
	 * Update last time time return time from last reset()
	 * 
	 * @return
	 */
	public long updateAndGetTime() {
		last = System.currentTimeMillis();
		return last - reset;
	}

	/**
	 * Update last time
	 * 
	 */
	public void update() {
		last = System.currentTimeMillis();
	}

	/**
	 * Unlike updateAndGetTime, this leaves last unchanged.
	 */
	public long getTime() {
		return last - reset;
	}

	public long getReset() {
		return reset;
	}

	public long getLast() {
		return last;
	}
	
	public void reset() {
		reset = System.currentTimeMillis();
		last = reset;
	}

}
