package app.chat;

import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Work that runs on a pool thread; CallableTask runs doInBackground there, and ResultHandler brings
 * the result and progress back to the thread that created the task.
 */
public abstract class BackgroundTask {

    /** The pool that SerialExecutor hands its queued tasks to. */
    static final Executor threadPool = ChatFragment.executor;
    /** Runs tasks one after another. */
    public static final Executor defaultExecutor = new SerialExecutor();

    final AtomicBoolean started = new AtomicBoolean(false);
    private final ResultHandler handler = new ResultHandler();
    private final CallableTask callable = new CallableTask(this);
    private final FutureTask<Object> future = new FutureTask<Object>(callable);

    protected abstract Object doInBackground(Object[] params);

    protected void onPostExecute(Object result) {
    }

    protected void onProgressUpdate(Object[] values) {
    }

    /**
     * The parameters keep the array type of the call, so String arguments arrive as a String[].
     */
    @SafeVarargs
    public final <Params> BackgroundTask executeOnExecutor(final Executor executor, final Params... params) {
        callable.params = params;
        executor.execute(future);
        return this;
    }

    protected final void publishProgress(final Object... values) {
        if (!isCancelled()) {
            handler.obtainMessage(2, new AsyncTaskParams<Object>(this, values)).sendToTarget();
        }
    }

    final Object postResult(final Object result) {
        handler.obtainMessage(1, new AsyncTaskParams<Object>(this, result)).sendToTarget();
        return result;
    }

    final void finish(final Object result) {
        if (!isCancelled()) {
            onPostExecute(result);
        }
    }

    public final boolean isCancelled() {
        return future.isCancelled();
    }

    public final void cancel() {
        future.cancel(true);
    }
}
