package com.rentevik.gablib.basic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The queue under RentevikManager and the senders: objects go out by priority, even after one is withdrawn. */
class RentevikProducerThreadTest {

	static class Cola extends RentevikProducerThread {
		final BlockingQueue<Object> _procesados = new LinkedBlockingQueue<Object>();

		protected void processObject(Object object) {
			_procesados.add(object);
		}

		Object siguiente() throws InterruptedException {
			// Waits at most 2 seconds and returns null, so a missing object fails the assertion
			// instead of hanging the test.
			return _procesados.poll(2, TimeUnit.SECONDS);
		}
	}

	@Test
	void withdrawnObjectLeavesTheRestInPriorityOrder() throws Exception {
		Cola cola = new Cola();
		try {
			// Held after the first object, so the others queue up.
			cola.interruptThread();
			cola.addObject("primero", 5);
			assertEquals("primero", cola.siguiente());
			cola.addObject("retirado", 9);
			cola.addObject("baja", 1);
			cola.addObject("alta", 7);
			cola.removeObject("retirado");
			cola.wakeUpThread();
			assertEquals("alta", cola.siguiente());
			assertEquals("baja", cola.siguiente());
		} finally {
			// Runs even when an assertion fails, so the thread is never left held.
			cola.wakeUpThread();
			cola._myThread = null;
			cola.newObjectAdded(null);
		}
	}
}
