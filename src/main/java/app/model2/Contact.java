/*
 * Gson-populated record of a private chat that opened: keys "a" to "d" map to the int chat id and
 * the other user's name, status and profile, which are exposed only through final getters.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class Contact {

	@SerializedName("a") int chatId;
	@SerializedName("b") String name;
	@SerializedName("c") String status;
	@SerializedName("d") String profile;
	
	public final int getChatId() {
		return chatId;
	}
	
	public final String getName() {
		return name;
	}
	
	public final String getStatus() {
		return status;
	}
	
	public final String getProfile() {
		return profile;
	}
	
}
