/*
 * Checks that waitForComplete returns once five tasks have run, even though task 0 throws. The
 * other four tasks each count once, and the timeout fails the test if waiting hangs.
 */
package biz.cyridor.util;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ParallelTaskExecutorTest {

	@Test(timeout = 10000)
	public void waitForCompleteReturnsOnceEveryTaskRanEvenOneThatThrew() {
		final AtomicInteger done = new AtomicInteger();
		ParallelTaskExecutor<Integer> executor = new ParallelTaskExecutor<Integer>(2, 10) {
			@Override
			protected void executeTask(Integer task) throws Throwable {
				if (task == 0) {
					throw new IllegalStateException("task 0 fails");
				}
				done.incrementAndGet();
			}
		};
		for (int i = 0; i < 5; i++) {
			executor.addTask(i);
		}
		executor.waitForComplete();
		assertEquals(4, done.get());
	}
}
