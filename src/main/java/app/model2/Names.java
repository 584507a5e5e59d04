/*
 * Wraps a string array that Gson reads from JSON key "a".
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class Names {

	@SerializedName("a") String[] values;
	
	public final String[] getValues() {
		return values;
	}
	
}
