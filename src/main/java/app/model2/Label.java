/*
 * Key and text pair that Gson fills from JSON keys "a" and "b".
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class Label {

	@SerializedName("a") String key;
	@SerializedName("b") String text;
	
	public final String getKey() {
		return key;
	}
	
	public final String getText() {
		return text;
	}
	
}
