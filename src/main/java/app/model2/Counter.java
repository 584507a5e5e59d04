/*
 * Holds the id of a private chat that ended, which Gson reads from JSON key "a".
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class Counter {

	@SerializedName("a") int chatId;
	
	public final int getChatId() {
		return chatId;
	}
	
}
