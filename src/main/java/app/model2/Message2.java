/*
 * Read-only Gson model in which JSON keys "a", "b" and "c" become an int code, a body and a sender
 * string.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class Message2 {

	public Message2(){}
	
	@SerializedName("a") int code;
	@SerializedName("b") String body;
	@SerializedName("c") String sender;
	
    public final int getCode() {
		return code;
	}

	public final String getBody() {
		return body;
	}

	public final String getSender() {
		return sender;
	}

}
