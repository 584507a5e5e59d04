/*
 * Runs one chat request chosen by its first string parameter. Each known code packs the remaining
 * strings into a record, serializes it with Gson as the form parameter, and sends it with the
 * throttle delay paired with that code. The reply goes to handleResponse. An unknown code sends
 * nothing and yields null.
 */
package app.chat;

import app.model.ChannelRecord;
import app.model.CoordinateRecord;
import app.model.MessageRecord;
import app.model.NicknameRecord;
import app.model.RoomRecord;
import app.model.TokenRecord;
import app.model.TopicRecord;
import app.model.UserRecord;

public final class RequestTask extends BackgroundTask {
	final ChatFragment owner;
	
	public RequestTask(final ChatFragment owner) {
		this.owner = owner;
	}
	
	/**
	 * Needs these strings after the code: a, d and i take 2; b, c, e and f take 3; g takes 1; h
	 * and x take none.
	 */
	@Override
	protected final Object doInBackground(final Object[] params) {
		String content = null;
		final String[] stringParams = (String[]) params;
		// Example: the contact branch sends a with a chat id and name, which become a
		// ChannelRecord throttled by delayExitPrivate.
		if (stringParams[0].equals("a")) {
			content = this.owner.postRequest(stringParams[0], this.owner.gson.toJson(new ChannelRecord(stringParams[1], stringParams[2])), ChatFragment.delayExitPrivate);
		} else if (stringParams[0].equals("b")) {
			content = this.owner.postRequest(stringParams[0], this.owner.gson.toJson(new UserRecord(stringParams[1], stringParams[2], stringParams[3])), ChatFragment.delayChat);
		} else if (stringParams[0].equals("c")) {
			content = this.owner.postRequest(stringParams[0], this.owner.gson.toJson(new RoomRecord(stringParams[1], stringParams[2], stringParams[3])), ChatFragment.delayChat);
		} else if (stringParams[0].equals("d")) {
			content = this.owner.postRequest(stringParams[0], this.owner.gson.toJson(new NicknameRecord(stringParams[1], stringParams[2])), ChatFragment.delayExitRoom);
		} else if (stringParams[0].equals("e")) {
			content = this.owner.postRequest(stringParams[0], this.owner.gson.toJson(new MessageRecord(stringParams[1], stringParams[2], stringParams[3])), ChatFragment.delayEnterPrivate);
		} else if (stringParams[0].equals("f")) {
			content = this.owner.postRequest(stringParams[0], this.owner.gson.toJson(new TopicRecord(stringParams[1], stringParams[2], stringParams[3])), ChatFragment.delayEnterRoom);
		} else if (stringParams[0].equals("g")) {
			content = this.owner.postRequest(stringParams[0], this.owner.gson.toJson(new TokenRecord(stringParams[1])), ChatFragment.delayUserList);
		} else if (stringParams[0].equals("h")) {
			content = this.owner.postRequest(stringParams[0], null, ChatFragment.delayRoomList);
		} else if (stringParams[0].equals("i")) {
			content = this.owner.postRequest(stringParams[0], this.owner.gson.toJson(new CoordinateRecord(stringParams[1], stringParams[2])), 0L);
		} else if (stringParams[0].equals("x")) {
			// Unthrottled, and its reply is dropped, so handleResponse receives null and only
			// re-enables the room list if an activity is still attached.
			this.owner.postRequest(stringParams[0], null, -1L);
		}
		return content;
	}
	
	@Override
	protected final void onPostExecute(final Object result) {
		final String content = (String) result;
		super.onPostExecute(content);
		ChatFragment.handleResponse(this.owner, content);
	}
}
