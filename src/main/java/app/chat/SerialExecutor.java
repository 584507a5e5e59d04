/*
 * Runs submitted tasks one at a time, in submission order, on BackgroundTask's shared thread pool.
 * Each task is wrapped so that finishing it starts the next one.
 */
package app.chat;

import java.util.LinkedList;
import java.util.concurrent.Executor;

final class SerialExecutor implements Executor {

    final LinkedList<Runnable> queue = new LinkedList<>();
    Runnable current;

    @Override
    public final synchronized void execute(final Runnable r) {
        queue.offer(new SerialRunnable(SerialExecutor.this,r));
        // A task is started at once only when nothing is running; otherwise the running task's
        // wrapper picks it up.
        if (current == null) {
            scheduleNext();
        }
    }

    protected final synchronized void scheduleNext() {
        // An empty queue leaves current null, so the next execute call starts its task
        // immediately.
        if ((current = queue.poll()) != null) {
            /** we use our own thread pool */
            BackgroundTask.threadPool.execute(current);
        }
    }

}
