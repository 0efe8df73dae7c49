/*
 * Hands out byte arrays of power-of-two size, reusing ones returned to the ready map and, once a
 * size has maxBufferCount arrays busy, taking back the least recently used busy array from its
 * holder. Each CachedBuffer wraps one array; releaseBuffer detaches it by nulling the holder's
 * reference, so a later read on that holder returns false. All state is guarded by the cache's
 * monitor, which CachedBuffer.read also locks.
 */
package biz.cyridor.util;

import biz.cyridor.catalog.MultiValueHashMap;

import java.util.Collection;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class BufferCache {
	
	@Value("${max.buffers.count:100}")
	public int maxBufferCount;
	
	private final static Logger log=LoggerFactory.getLogger(BufferCache.class);

	MultiValueHashMap<Integer, CachedBuffer> readyBuffers = new MultiValueHashMap<Integer, CachedBuffer>();
	MultiValueHashMap<Integer, CachedBuffer> busyBuffers = new MultiValueHashMap<Integer, CachedBuffer>(MultiValueHashMap.LINKEDLIST_FACTORY);
	private long lastLogTime=0;
	private int buffersCount=0;

	public synchronized CachedBuffer getBuffer(int size){
		int normalSize = BufferPool.normalizeCapacity(size);
		// get from free readyBuffers
		CachedBuffer buffer = readyBuffers.remove(normalSize);
		if (buffer == null) {
			// get buffer from busyBuffers
			Collection<CachedBuffer> values = busyBuffers.values(normalSize);
			// Example: with the default 100, a request for 3000 bytes becomes 4096; if 100 holders
			// of 4096 are busy, the one with the smallest lastUsed is stripped and its array
			// reused, so buffersCount does not grow.
			if (values != null && values.size() >= maxBufferCount) {
				CachedBuffer oldest = Collections.min(values);
				buffer = new CachedBuffer(releaseBuffer(oldest));
			} else {
				buffer = new CachedBuffer(new byte[normalSize]);
				buffersCount++;
			}
		}
		busyBuffers.put(normalSize, buffer);
		logState();
		return buffer;
	}
	/**
	 * Release or remove buffer from caches
	 * 
	 * @param cachedBuffer
	 * @return
	 */
	public synchronized byte[] releaseBuffer(CachedBuffer cachedBuffer){
		byte[] buffer = cachedBuffer.buffer;
		busyBuffers.remove(buffer.length, cachedBuffer);
		cachedBuffer.buffer = null;
		logState();
		return buffer;
	}
	
	/**
	 * Return or release for writing
	 * 
	 * @param cachedBuffer
	 */
	public synchronized void returnBuffer(CachedBuffer cachedBuffer) {
		if (cachedBuffer.buffer == null)
			return;

		// A fresh holder goes to the ready map, so the caller's old holder keeps a null array.
		readyBuffers.put(cachedBuffer.buffer.length, new CachedBuffer(releaseBuffer(cachedBuffer)));
		logState();
	}
	private void logState() {
		long time = System.currentTimeMillis();
		if(time-lastLogTime>500){
			log.debug("{}",this);
			lastLogTime = time;
		}
		
	}
	@Override
	public String toString() {
		return "BufferCache [readyBuffers=" + readyBuffers.size() + ", busyBuffers=" + busyBuffers.size() + ", buffersCount="
				+ buffersCount + "]";
	}
	public class CachedBuffer implements Comparable<CachedBuffer>{
		byte[] buffer;
		long lastUsed=0;

		public CachedBuffer(byte[] buffer) {
			super();
			this.buffer = buffer;
		}

		public void returnToPool() {
			returnBuffer(this);

		}
		public boolean read(byte[] dest,int offset,int length){
			synchronized (BufferCache.this) {
				// Null means releaseBuffer detached the array, for example when getBuffer
				// reclaimed it as least recently used.
				if(buffer==null)
					return false;
				System.arraycopy(buffer, offset, dest, 0, length);
				lastUsed=System.currentTimeMillis();
				return true;
			}
		}
		public byte[] getByteArray() {
			lastUsed=System.currentTimeMillis();
			return buffer;
		}
		@Override
		public int compareTo(CachedBuffer o) {
			return Long.compare(this.lastUsed, o.lastUsed);
		}

	}
}
