/*
 * Read-only Gson model of a line in a private chat, in which JSON keys "a", "b" and "c" become the
 * int chat id, the sender's name and the text.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class Message2 {

	public Message2(){}
	
	@SerializedName("a") int chatId;
	@SerializedName("b") String sender;
	@SerializedName("c") String text;
	
    public final int getChatId() {
		return chatId;
	}

	public final String getSender() {
		return sender;
	}

	public final String getText() {
		return text;
	}

}
