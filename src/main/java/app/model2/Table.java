/*
 * Gson fills a result code, a room name, your nickname and a two-dimensional cell array from keys
 * "a", "b", "c" and "f"; the getters return the stored fields unchanged, arrays included.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class Table {

	@SerializedName("a") int result;
	@SerializedName("b") String name;
	@SerializedName("c") String nickname;
	@SerializedName("f") String[][] cells;
	
	public final int getResult() {
		return result;
	}
	
	public final String getName() {
		return name;
	}
	
	public final String getNickname() {
		return nickname;
	}
	
	public final String[][] getCells() {
		return cells;
	}
	
}
