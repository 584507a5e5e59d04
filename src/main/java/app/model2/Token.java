/*
 * Gson-filled holder that maps JSON key "a" to an int expiry and key "b" to a string value.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public final class Token {

	public Token() {}

	@SerializedName("a") private int expiry;
	@SerializedName("b") private String value;
	
	public int getExpiry() {
		return expiry;
	}
		
	public String getValue() {
		return value;
	}
	
}
