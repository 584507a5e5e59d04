/*
 * Gson-populated contact record: keys "a" to "d" map to an int priority, a first name, a last name
 * and an email, which are exposed only through final getters.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class Contact {

	@SerializedName("a") int priority;
	@SerializedName("b") String first;
	@SerializedName("c") String last;
	@SerializedName("d") String email;
	
	public final int getPriority() {
		return priority;
	}
	
	public final String getFirst() {
		return first;
	}
	
	public final String getLast() {
		return last;
	}
	
	public final String getEmail() {
		return email;
	}
	
}
