/*
 * Runs a BackgroundTask's doInBackground at background thread priority and returns whatever
 * postResult gives back for its value.
 */
package app.chat;

import android.os.Process;

final class CallableTask extends AsyncCallableBase {

    final BackgroundTask owner;

    CallableTask(final BackgroundTask owner) {
        this.owner = owner;
    }

    @Override
    public final Object call() {
        // The started flag is set before any work begins.
        owner.started.set(true);
        // This lowers the priority of whichever pool thread is running this call.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        return owner.postResult(owner.doInBackground(params));

    }

}
