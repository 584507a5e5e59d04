/*
 * Read-only holder that Gson fills from JSON keys "a", "b" and "d" into a version, a tag array and
 * a title.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class Record {

	@SerializedName("a") int version;
	@SerializedName("b") String[] tags;
	@SerializedName("d") String title;
	
	public final int getVersion() {
		return version;
	}
	
	public final String[] getTags() {
		return tags;
	}
	
	public final String getTitle() {
		return title;
	}
	
}
