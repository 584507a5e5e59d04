/*
 * A line said in a room, which Gson fills from JSON keys "a", "b" and "c": the room, the user
 * who said it and the text.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class UserProperty {

	@SerializedName("a") String roomName;
	@SerializedName("b") String userName;
	@SerializedName("c") String value;
	
	public final String getRoomName() {
		return roomName;
	}
	
	public final String getUserName() {
		return userName;
	}
	
	public final String getValue() {
		return value;
	}
	
}
