/*
 * Wraps a task so its executor schedules the next queued task after it finishes.
 */
package app.chat;

final class SerialRunnable implements Runnable {

    final SerialExecutor executor;
    final Runnable task;

    SerialRunnable(final SerialExecutor executor, final Runnable task) {
        this.executor = executor;
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            task.run();
        } finally {
            // This runs in a finally block, so a task that throws still lets the queue move on.
            executor.scheduleNext();
        }
    }

}
