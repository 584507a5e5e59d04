/*
 * Holds a two-dimensional string array that Gson reads from JSON key "c".
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class Grid {

	@SerializedName("c") String[][] cells;
	
	public final String[][] getCells() {
		return cells;
	}
	
}
