/*
 * Polls the server in a loop: once a second it checks whether the refresh interval has passed and,
 * if so, sends an unthrottled request and publishes the reply to handleResponse.
 */
package app.chat;

public final class PollTask extends BackgroundTask {
	final ChatFragment owner;
	
	public PollTask(final ChatFragment owner) {
		this.owner = owner;
	}
	
	private Void pollLoop() {
		while (!this.isCancelled()) {
			try {
				Thread.sleep(1000L);
				// poll once the refresh interval has passed since the last request
				if (this.owner.lastRequestTime + this.owner.currentRefreshInterval * 1000 < System.currentTimeMillis()) {
					this.publishProgress(new String[] { this.owner.postRequest("", null, -1L) });
				}
			} catch (Exception ex) {
			}
		}
		return null;
	}
	
	@Override
	protected final Object doInBackground(final Object[] objects) {
		return this.pollLoop();
	}

	@Override
	protected final void onProgressUpdate(final Object[] values) {
		final String[] content = (String[]) values;
		super.onProgressUpdate(content);
		ChatFragment.handleResponse(this.owner, content[0]);
	}
}
