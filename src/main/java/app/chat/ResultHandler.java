/*
 * Delivers background-task messages on the handler's thread. A what of 1 finishes the owner task
 * with the first argument, and a what of 2 passes all arguments as a progress update. Any other
 * code is ignored.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler {

    /**
     * A Handler built with no arguments is bound to the Looper of the thread that constructs it.
     */
    ResultHandler() {
        super();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message msg) {
        AsyncTaskParams<?> result = (AsyncTaskParams<?>) msg.obj;
        switch (msg.what) {
            case 1:
                // There is only one result
                result.owner.finish(result.args[0]);
                break;
            case 2:
                // progress update
                result.owner.onProgressUpdate(result.args);
                break;
            default:
                break;
        }
    }
}
