/*
 * Holds a single count that Gson reads from JSON key "a".
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class Counter {

	@SerializedName("a") int count;
	
	public final int getCount() {
		return count;
	}
	
}
