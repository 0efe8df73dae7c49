/*
 * Counts bytes and reports throughput in bytes per second over the span from construction or the
 * last reset to the latest add.
 */
package biz.cyridor.util;

public class Rate extends TimeMeasure implements Comparable<Rate>{
	private long bytes = 0;

	public synchronized void add(long count) {
		bytes += count;
		if (reset == 0)
			reset = System.currentTimeMillis();
		last = System.currentTimeMillis();
	}

	/**
	 * Speed in bytes per second
	 * 
	 * @return
	 */
	public synchronized long getRate() {
		if (last - reset == 0)
			return 0;
		// A zero span returns 0 above; otherwise 5000 bytes over 2000 ms gives 2500.
		return (bytes * 1000l) / (last - reset);
	}
	public long getBytes() {
		return bytes;
	}
	@Override
	public synchronized void reset() {
		super.reset();
		bytes=0;
		
	}
	@Override
	public int compareTo(Rate b) {
		if(getRate()>b.getRate())
			return 1;
		if(getRate()<b.getRate())
			return -1;
		return 0;
	}


}
