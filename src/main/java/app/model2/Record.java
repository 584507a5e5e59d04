/*
 * Read-only holder of a login's answer, which Gson fills from JSON keys "a", "b" and "d" into the
 * result code, the room names and the session's id.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class Record {

	@SerializedName("a") int result;
	@SerializedName("b") String[] rooms;
	@SerializedName("d") String id;
	
	public final int getResult() {
		return result;
	}
	
	public final String[] getRooms() {
		return rooms;
	}
	
	public final String getId() {
		return id;
	}
	
}
