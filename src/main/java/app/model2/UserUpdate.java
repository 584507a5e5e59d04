/*
 * A user who entered a room, which Gson fills from JSON keys "a" to "f": the room, the user's
 * name, status and profile, and the level and points.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class UserUpdate {

	@SerializedName("a") String roomName;
	@SerializedName("b") String userName;
	@SerializedName("c") String status;
	@SerializedName("d") String profile;
	@SerializedName("e") int level;
	@SerializedName("f") int points;
	
	public final String getRoomName() {
		return roomName;
	}
	
	public final String getUserName() {
		return userName;
	}
	
	public final String getStatus() {
		return status;
	}
	
	public final String getProfile() {
		return profile;
	}
	
	public final int getLevel() {
		return level;
	}
	
	public final int getPoints() {
		return points;
	}
	
}
