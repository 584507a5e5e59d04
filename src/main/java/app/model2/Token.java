/*
 * Gson-filled holder that maps JSON key "a" to an int event type and key "b" to the event's JSON.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public final class Token {

	public Token() {}

	@SerializedName("a") private int type;
	@SerializedName("b") private String value;
	
	public int getType() {
		return type;
	}
		
	public String getValue() {
		return value;
	}
	
}
