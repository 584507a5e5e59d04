/*
 * Sends the z request, throttled by delayAccess, and passes its reply to handleResponse. A null
 * reply shows the unable-to-connect message instead.
 */
package app.chat;

import com.soldavik.android.R;
import com.soldavik.androidclient.MainWindowActivity;

public final class InitialLoadTask extends BackgroundTask {
	final ChatFragment owner;
	
	public InitialLoadTask(final ChatFragment owner) {
		this.owner = owner;
	}
	
	@Override
	protected final Object doInBackground(final Object[] objects) {
		return this.owner.postRequest("z", null, ChatFragment.delayAccess);
	}
	
	@Override
	protected final void onPostExecute(final Object result) {
		final String content = (String) result;
		super.onPostExecute(content);
		// Resets the poll timer so polling, once login starts it, waits a full interval after this
		// reply.
		this.owner.lastRequestTime = System.currentTimeMillis();
		final MainWindowActivity activity = (MainWindowActivity) this.owner.getActivity();
		if (activity == null) {
			return;
		}
		if (content == null) {
			activity.setBottomMessage(this.owner.getResources().getString(R.string.unabletoconnect));
			activity.hideMessages();
			return;
		}
		ChatFragment.handleResponse(this.owner, content);
	}
}
