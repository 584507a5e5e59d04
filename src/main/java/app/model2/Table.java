/*
 * Gson fills a row count, a name, a label and a two-dimensional cell array from keys "a", "b", "c"
 * and "f"; the getters return the stored fields unchanged, arrays included.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class Table {

	@SerializedName("a") int rows;
	@SerializedName("b") String name;
	@SerializedName("c") String label;
	@SerializedName("f") String[][] cells;
	
	public final int getRows() {
		return rows;
	}
	
	public final String getName() {
		return name;
	}
	
	public final String getLabel() {
		return label;
	}
	
	public final String[][] getCells() {
		return cells;
	}
	
}
