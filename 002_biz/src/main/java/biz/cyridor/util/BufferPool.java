/*
 * Pools byte arrays keyed by their power-of-two length: allocateArray reuses a pooled array of the
 * rounded size or creates one, and PooledBuffer.free puts it back. A PooledBuffer keeps the
 * requested size as its capacity, which bounds the ByteBuffer and IoBuffer views over the larger
 * array. The three counters and the periodic debug log report how many arrays were created, reused
 * and returned.
 */
package biz.cyridor.util;

import biz.cyridor.catalog.MultiValueHashMap;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.mina.core.buffer.IoBuffer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class BufferPool {
	private final static Logger log=LoggerFactory.getLogger(BufferPool.class);
	private final AtomicLong allocatedBufferCount=new AtomicLong();
	private final AtomicLong returnedBufferCount=new AtomicLong();
	private final AtomicLong cachedBufferCount=new AtomicLong();
	private long lastLogTime=0;
	MultiValueHashMap<Integer, PooledBuffer> pool=new MultiValueHashMap<Integer, PooledBuffer>();
	public synchronized PooledBuffer allocateArray(int size) {
		int normalSize = normalizeCapacity(size);
		PooledBuffer pooledBuffer=pool.remove(normalSize);
		if(pooledBuffer==null){
			pooledBuffer = new PooledBuffer(new byte[normalSize], size);
			allocatedBufferCount.incrementAndGet();
		}else
			cachedBufferCount.incrementAndGet();
		logState();
		// Set on reused arrays too, so the views match the new request: size 3000 in a 4096 array
		// gives views of 3000 bytes.
		pooledBuffer.setCapacity(size);
		return pooledBuffer;
	}
	public synchronized void returnArray(PooledBuffer pooledBuffer) {
		pool.put(pooledBuffer.buffer.length, pooledBuffer);
		returnedBufferCount.incrementAndGet();
		logState();
	}
	private void logState() {
		long time = System.currentTimeMillis();
		if(time-lastLogTime>500){
			log.debug("{}",this);
			lastLogTime = time;
		}
		
	}
	/**
	 * Normalize the capacity of the buffer.
	 */
	public static int normalizeCapacity(int requestedCapacity) {
		// Rounds up to a power of two: 3000 has highest bit 2048, which is smaller, so 4096; 4096
		// stays 4096, and 0 stays 0.
		int newCapacity = Integer.highestOneBit(requestedCapacity);
		if (newCapacity < requestedCapacity) {
			newCapacity <<= 1;
		}
		return newCapacity;
	}
	@Override
	public String toString() {
		StringBuilder poolsize = new StringBuilder();
		long memUse=0;
		for (Integer bufferSize : pool.keySet()) {
			int size = pool.size(bufferSize);
			// Cast to long so many large arrays do not overflow the memory estimate.
			memUse+=(long) size*bufferSize;
			poolsize.append(' ').append(bufferSize).append(':').append(size);
		}
		return "BufferPool [allocatedBufferCount=" + allocatedBufferCount + ", returnedBufferCount=" + returnedBufferCount
				+ ", cachedBufferCount=" + cachedBufferCount + ", poolSize=" + poolsize + ", memUse=" + memUse + "]";
	}
	public PooledBuffer wrap(ByteBuffer byteBuffer) {
		// Uses the whole backing array with capacity remaining(), so views start at index 0
		// whatever the buffer's position.
		return new PooledBuffer(byteBuffer.array(), byteBuffer.remaining());
	}
	public class PooledBuffer {
		final byte[] buffer;
		int capacity;

		public PooledBuffer(byte[] buffer, int capacity) {
			super();
			this.buffer = buffer;
			this.capacity = capacity;
		}

		public void free() {
			returnArray(this);

		}

		public byte[] getByteArray() {

			return buffer;
		}

		public ByteBuffer getByteBuffer() {
			return ByteBuffer.wrap(buffer, 0, capacity);
		}

		public IoBuffer getIoBuffer() {
			return IoBuffer.wrap(buffer, 0, capacity);
		}

		public int capacity() {
			return capacity;
		}

		public int getCapacity() {
			return capacity;
		}

		public void setCapacity(int capacity) {
			this.capacity = capacity;
		}

	}

}
