/*
 * Creates daemon pool threads named from one shared counter, so AsyncTask #1, #2 and so on, which
 * never hold the JVM open.
 */
package app.chat;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class AsyncThreadFactory implements ThreadFactory {
	private final AtomicInteger threadCounter;
	
	AsyncThreadFactory() {
		this.threadCounter = new AtomicInteger(1);
	}
	
	@Override
	public final Thread newThread(final Runnable runnable) {
		final Thread thread = new Thread(runnable, "AsyncTask #" + this.threadCounter.getAndIncrement());
		thread.setDaemon(true);
		return thread;
	}
}
